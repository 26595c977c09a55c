package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.util.CancellableRunnable;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.thread.ThreadPool;
import com.ralnoro.apps.citation.util.thread.Throttle;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AsyncTaskManager
{
   /**
    * Both limits come from properties; the defaults are 5 concurrent tasks and a 120 second delay.
    */
   private static final int THROTTLE_SOFT_LIMIT = PropertyHelper.getPropertyAsInt("wrs.util.asyncTaskManager.maxTasks",5);
   private static final int THROTTLE_SOFT_DELAY = PropertyHelper.getPropertyAsInt("wrs.util.asyncTaskManager.throttleDelaySec",120);
   
   private static final AsyncTaskManager _instance = new AsyncTaskManager();
   public static AsyncTaskManager instance() { return _instance; }
   
   /**
    * Contains one entry per session which has at least one executing task.  
    * When a session finishes its final task, it is removed from this map.
    */
   private Map _sessionsWithTasks = Collections.synchronizedMap(new HashMap());
   
   private Throttle _throttle = new Throttle(THROTTLE_SOFT_LIMIT, "AsyncTaskManager", THROTTLE_SOFT_DELAY );
   
   private Log _sessionlessLog = SessionScopeManager.getLogWOSession(this);
   private AsyncTaskManager() {}
   //-------------------------------------------------------------------------------
   /**
    * Registers the task with the session's holder in _sessionsWithTasks and 
    * runs it on the thread pool, wrapped in a new Taxi object.  When control 
    * flow returns to the caller, the session *has* an outstanding task.
    * 
    * The Taxi intercepts the completion of the work in order to remove the 
    * task from the session's holder, and to log off the session if a deferred
    * logout was requested and this was its last outstanding task.
    */
   public void executeAsynchronously(SessionScopeManager session,
                                     CancellableRunnable work)
   {
      // Holding the session's logoff lock while registering means a logoff that takes the same
      // lock sees the task already recorded, never a gap between registering and starting.
      synchronized(session.getLocks().getLogoffLock())
      {
         synchronized(_sessionsWithTasks)
         {
            SessionHolder holder = getOrCreateHolder(session);
            holder.newTask(work);
         }
         new Taxi(session, work).executeAsynchronously();
      }
   }
   //-------------------------------------------------------------------------------
   /**
    * Each Taxi object places itself on a multi-threaded thread, then transports
    * its passenger, the work runnable.
    */
   private class Taxi implements Runnable
   {
      private SessionScopeManager _session;
      private CancellableRunnable _work;
      private Taxi(SessionScopeManager session, CancellableRunnable work)
      {
         _session = session;
         _work = work;
      }
      void executeAsynchronously()
      {
         ThreadPool.instance().executeAsynchronously(this);
      }
      
      public void run()
      {
         long startTime = now();
         long haveThrottleTime;
         try
         {
            // Blocks here while the throttle is full, so the time until haveThrottleTime is the
            // wait before the work could start.
            _throttle.register();
            haveThrottleTime = now();
            _work.run(); // this does the work, which may or may not take a while
         }
         finally
         {
            // Runs even when the work throws, so the throttle slot and the session's task entry
            // are always released.
            _throttle.deregister();
            SessionHolder holder;
            // Locking the synchronized map makes the completion check and the removal one step
            // against other threads adding tasks.
            synchronized(_sessionsWithTasks)
            {
               holder = getOrCreateHolder(_session);
               holder.taskComplete(_work);
               if(holder.hasActiveTasks())
               /**
                * This session had multiple tasks, they're not all done yet.
                * Continue waiting for more to come.
                */
               {
                   // A null holder after this block means the session must not be logged off here.
                   holder = null;
               }
               /**
                * No more tasks forthcoming from this session.
                * Is anyone waiting to know when the session can log out?
                */
               else
               {
                  if(!holder.isLogoutPending())
                  {
                     holder = null;
                  }
                  // The entry goes away with the last task, so hasOutstandingAsyncTasks and
                  // hasActiveTasks turn false once every session is idle.
                  _sessionsWithTasks.remove(_session);
               }
            }
            // Logoff runs outside the map lock so the map is not held during logoff.
            if(holder != null)
            {
               // a non-null holder signals that some other thread thought that
               // logout of this session had better be postponed.  Since we're the
               // last known task which was running we'll have to act as agent of
               // the session and log it off now.
               _session.logoff();
            }
         }
         // This part is skipped if the work throws, because the exception leaves run before
         // logging.
         Log log = getLog(_session);
         // Milliseconds spent waiting; e.g. 7300 ms is over the 5000 ms threshold and logs as 7
         // sec, since the integer division drops the remainder.
         long throttleDelay = haveThrottleTime - startTime;
         if(  throttleDelay > 5000 
           && log.willLog(Log.INFO)
           )
         {
            log.log(Log.INFO, 
                    "Async task was delayed (throttled) "
                    + (throttleDelay /1000) 
                    + " sec before it could begin. ["+_work+"]"
                   );
         }
         if(log.willLog(Log.DEBUG))
         {
            long totalTimeSec = (now() - startTime)/1000;
            log.log(Log.DEBUG, 
                    "Async task total time("
                    + totalTimeSec
                    + "), throttleDelay("+ (throttleDelay /1000)
                    +"), task (" + _work +")."
                    );
         }
      } // end of run
      private long now()
      {
         return System.currentTimeMillis();
      }
   } // end of Taxi
   //-------------------------------------------------------------------------------
   public void cancelAllOutstandingTasks()
   {
      // The map must be locked by hand while iterating its values view; the synchronized wrapper
      // does not cover iteration.
      synchronized(_sessionsWithTasks)
      {
         Iterator iter = _sessionsWithTasks.values().iterator();
         while(iter.hasNext())
         {
            SessionHolder holder = (SessionHolder)iter.next();
            holder.cancelAllOutstandingTasks();
         }
      }
   }
   public boolean hasActiveTasks()
   {
      // True while any session has at least one task still running.
      return !_sessionsWithTasks.isEmpty();
   }
   //------------------------------------------------------------------------------
   /**
    * Initiate a "deferred logout".  This indicates that when this session
    * finishes its last asynchronous task it is to be logged out.
    * 
    * @return false means that the subject session has no tasks outstanding,
    *         it may therefore be safely logged out.
    *         true means that this session is being deferred.  Upon completion
    *         of the final task, logout will occur.
    */
   boolean initiateDeferredLogout(SessionScopeManager session)
   {
      boolean rval = false;
      // No holder means no running tasks, so the caller can log the session out now.
      SessionHolder holder = getHolderOrNull(session);
      if(holder == null)
      {
         return rval;
      }
      try
      {
         // Locking _sessionsWithTasks makes setting the flag one step against a finishing task's
         // completion check and removal of the holder.
         synchronized(_sessionsWithTasks)
         {
            if(holder.hasActiveTasks())
            {
               holder.setLogoutPending(true);
               rval = true;
            }
         }
      }
      catch(RuntimeException ex)
      {
         // if we couldn't set this we can't ask when its OK to log out
         // so there must be no tasks
      }
      return rval;
   }
   //-------------------------------------------------------------------------
   private SessionHolder getOrCreateHolder(SessionScopeManager session)
   {
      SessionHolder rval = (SessionHolder)_sessionsWithTasks.get(session);
      if(rval == null)
      {
         rval = new SessionHolder(session);
         _sessionsWithTasks.put(session, rval);
      }
      return rval;
   }
   private SessionHolder getHolderOrNull(SessionScopeManager session)
   {
      return (SessionHolder)_sessionsWithTasks.get(session);
   }
      
   private Log getLog(SessionScopeManager session)
   {
      // A session that is no longer logged on has no log of its own, so the sessionless log is
      // used.
      return session.isLoggedOn()? session.getLog(this) : _sessionlessLog;
   }
   boolean hasOutstandingAsyncTasks(SessionScopeManager session)
   {
      return _sessionsWithTasks.get(session)  != null;
   }
   //-------------------------------------------------------------------------
   /**
    * This simple class allows an async. session to know if tasks it
    * started are still running. This supports checking for logout during async tasks.
    */
   private static class SessionHolder
   {
      /**
       * Tasks are kept by equality, so two equal runnables count as one and the first completion
       * removes both.
       */
      private Set _tasks = Collections.synchronizedSet(new HashSet(4));
      private boolean _logoutPending;
      
      SessionHolder(SessionScopeManager session)
      {
      }
      void cancelAllOutstandingTasks()
      {
         // Iterating a synchronized set requires locking it by hand.
         synchronized(_tasks)
         {
            Iterator iter = _tasks.iterator();
            while(iter.hasNext())
            {
               try
               {
                  CancellableRunnable task = (CancellableRunnable)iter.next();
                  task.cancel();
               }
               catch(RuntimeException ex)
               {
                  // cancel not supported
               }
            }
         }
      }
      void newTask(CancellableRunnable work)
      {
         _tasks.add(work);
      }
      
      void taskComplete(CancellableRunnable work)
      {
         _tasks.remove(work);
      }
      int getNumTasks() { return _tasks.size(); }
      
      boolean hasActiveTasks() { return !_tasks.isEmpty(); }
      
      boolean isLogoutPending() { return _logoutPending; }
      
      /**
       * Never reset to false; the holder is removed together with its last task.
       */
      void setLogoutPending(boolean pending) { _logoutPending = pending; }
      
   } // end of SessionHolder
}
