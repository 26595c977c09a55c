/*
 * Funnels session registrations and remote logoff reports through one bounded queue that a small
 * pool of daemon threads drains. registerSession and remoteLogoffReported put RegisterData or
 * LogoffData items on the queue. Each processor thread takes an item and lazily creates the shared
 * callback object. For a registration it stores that callback as an attribute on the remote
 * session context, keyed by the local session number; for a logoff it looks up the local session
 * and logs it off. The callback, exported over RMI, turns state-change events from the remote side
 * back into logoff reports, and an interrupted processor sets the shutdown flag that refuses new
 * registrations.
 */
package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.services.session.RemoteSessionContextStateChangedListener;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionContextStateChangedEvent;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

class RemoteSessionLogoffHandler
{
   private final static int NUM_PROCESSING_THREADS = PropertyHelper.getPropertyAsInt
      (
         "wrs.RemoteSessionLogoffHandler.numProcessingThreads",
         3
      );

    /**
     * Capacity of the shared queue; once it holds this many items, put in both enqueue methods
     * blocks the caller until a processor takes one.
     */
    private final static int QUEUE_SIZE = PropertyHelper.getPropertyAsInt
      (
         "wrs.RemoteSessionLogoffHandler.queueSize",
         100
      );

    /**
     * When true, registerSession returns at once, so no callback is attached to remote sessions
     * and no remote logoff events arrive through this path.
     */
    private final static boolean SUPPRESS_REMOTE_LOGOFF_REGISTRATION
                                                         = PropertyHelper.getPropertyAsBool
                                                               (
                                                                    "wrs.RemoteSessionLogoffHandler.suppressRemoteLogoffRegistration", 
                                                                    false
                                                               );

   /**
    * When true, debugTimer returns a Time and both enqueueing and processing log elapsed times at
    * WARN; otherwise debugTimer returns null and logDebugTimer does nothing.
    */
   private final static boolean DEBUG_TRACK_TIMES = PropertyHelper.getPropertyAsBool
      (
        "wrs.RemoteSessionLogoffHandler.debugTrackTimes", 
        false
      );

    /**
     * Created eagerly at class load, so the processor threads start the first time the class is
     * used.
     */
    private static final RemoteSessionLogoffHandler _instance = new RemoteSessionLogoffHandler();

    /**
     * Raw-typed queue mixing RegisterData and LogoffData items; processors tell them apart with
     * instanceof.
     */
    private BlockingQueue _processingQueue = new ArrayBlockingQueue(QUEUE_SIZE);

    /**
     * Volatile because a processor thread sets it while caller threads read it in registerSession.
     */
    private volatile boolean _shutdownInProcess;

    /**
     * Created by whichever processor thread first finds it null, then shared; the same exported
     * object is attached to every remote session, which is why extractSessionId recovers the local
     * number from the attribute name.
     */
    private RemoteSessionLogoffCallback _theOneCallback;

    public static RemoteSessionLogoffHandler instance()
    {
        return _instance;
    }

    private RemoteSessionLogoffHandler()
    {
        // thread count is clamped to the range 1..10
        int nThreads = (NUM_PROCESSING_THREADS < 10) ? NUM_PROCESSING_THREADS : 10;
        // With the default 3 both steps leave 3; a configured 0 becomes 1 and 25 becomes 10.
        nThreads = (nThreads < 1) ? 1 : nThreads;

        for (int i = 1; i <= nThreads; i++)
        {
            // Daemon threads, so they do not keep the JVM alive; each loops until interrupted.
            new RemoteSessionLogoffProcessor(i).start();
        }
    }

    /**
     * Reached from the callback's contextStateChanged; it only enqueues, so the logoff itself runs
     * on a processor thread. If interrupted while waiting for queue space, the report is logged
     * and dropped.
     */
    void remoteLogoffReported(Integer sessionId)
    {
        Time time = debugTimer("remoteLogoffReported", sessionId);

        try
        {
            _processingQueue.put(new LogoffData(sessionId));
        }
        catch (InterruptedException e)
        {
            getLog().log(Log.ERROR, e);
        }

        logDebugTimer(time);
    }

    void registerSession(Integer localSessionID, SessionContextInterface remoteSession)
    {
        if (SUPPRESS_REMOTE_LOGOFF_REGISTRATION)
            return;

        if (_shutdownInProcess)
        {
            getLog().log
            (
                Log.WARN, 
                "new logon during shutdown, not registering for remote logoff notification: ", 
                localSessionID
            );

            return;
        }

        Time time = debugTimer("registerSession", localSessionID);

        // time is non-null only when DEBUG_TRACK_TIMES is set, so the capacity log follows the
        // timing flag; the cast holds because the field is created as an ArrayBlockingQueue.
        if (time != null)
        {
            int remaining = ((ArrayBlockingQueue) _processingQueue).remainingCapacity();
            getLog().log(Log.WARN, "DEBUG: processingQ Remaining Capacity = " + remaining);
        }

        try
        {
            // Blocks while the queue is full; an interrupt here drops the registration, so that
            // remote session gets no logoff callback.
            _processingQueue.put(new RegisterData(localSessionID, remoteSession));
        }
        catch (InterruptedException e)
        {
            getLog().log(Log.ERROR, "FAILED to register callback", e);
        }

        logDebugTimer(time);
    }

    private Time debugTimer(String methodName, Integer sessionID)
    {
        if (!DEBUG_TRACK_TIMES)
            return null;

        return new Time("DEBUG: "+methodName+"("+sessionID+")");
    }

    private void logDebugTimer(Time timer)
    {
        if (timer == null)
            return;

        getLog().log(Log.WARN, timer);
    }

    private Log getLog()
    {
        return SessionScopeManager.getLogWOSession(this);
    }

    /**
     * Queue item asking a processor to attach the callback to a remote session; the local id
     * becomes part of the attribute key.
     */
    private static class RegisterData
    {
        Integer _localSessionId;
        SessionContextInterface _remoteSession;

        RegisterData(Integer localSessionId, SessionContextInterface remoteSession)
        {
            _remoteSession = remoteSession;
            _localSessionId = localSessionId;
        }
    }

    /**
     * Queue item asking a processor to log off the local session with this id.
     */
    private static class LogoffData
    {
        Integer _localSessionId;

        LogoffData(Integer localSessionId)
        {
            _localSessionId = localSessionId;
        }
    }

    private class RemoteSessionLogoffProcessor extends Thread
    {
        private RemoteSessionLogoffProcessor(int id)
        {
            super("WRS_RemoteSessionLogoffProcessor("+id+")");
            setDaemon(true);
        }

        public void run()
        {
            while (true)
            {
                try
                {
                    // Blocks until an item arrives; instance() is this same enclosing object,
                    // since the handler is a singleton.
                    Object work = instance()._processingQueue.take();

                    try
                    {
                        // Creating the callback exports it over RMI and may throw; the failure is
                        // logged and processing of the item continues below.
                        if (_theOneCallback == null)
                            _theOneCallback = new RemoteSessionLogoffCallback();
                    }
                    catch (Exception e)
                    {
                        String msg = L10N.getDefaultL10N().processFormat("wrs.model.user.RemoteSessionLogoffHandler.callbackRegisterFailed.fmt.txt", e);
                        getLog().log(Log.WARN, msg, e);
                    }

                    if (work instanceof RegisterData)
                    {
                        RegisterData register = (RegisterData) work;

                        Time registerTime = debugTimer("remote registration call", register._localSessionId);

                        // A RemoteException from this remote call is caught by the outer handler,
                        // and the loop moves on to the next item.
                        _theOneCallback.registerYourself(register._localSessionId, register._remoteSession);

                        logDebugTimer(registerTime);
                    }
                    else
                        if (work instanceof LogoffData)
                        {
                            LogoffData logoff = (LogoffData) work;

                            Time logoffTime = debugTimer("processingRemoteLogoff",  logoff._localSessionId);

                            // The local session may already be gone by the time the remote event
                            // is processed; that case is only logged at DEBUG.
                            SessionScopeManager wrsSession = MultiSessionManager.instance().getActiveSession(logoff._localSessionId);

                            if (wrsSession == null)
                                getLog().log(Log.DEBUG, "DEBUG: Remote logoff for already terminated session: ", logoff._localSessionId);
                            else
                            {
                                String msg = L10N.getDefaultL10N().processFormat("wrs.model.user.RemoteSessionLogoffHandler.remotelyInitiatedLogoff.fmt.txt", logoff._localSessionId, wrsSession);
                                getLog().log(Log.WARN, msg);
                                wrsSession.logoff();

                            }

                            logDebugTimer(logoffTime);
                        }
                        else
                            getLog().log(Log.ERROR, "CODE Error, unexpected item in queue: ", work);
                }
                catch (RuntimeException e)
                {
                    // Failures of a single item are logged so the thread keeps serving the queue.
                    getLog().log(Log.WARN, e);
                }
                catch (InterruptedException e)
                {
                    getLog().log(Log.INFO, "RemoteSessionLogoffHandler terminates", e);
                    // Interruption counts as shutdown: this thread exits and later registerSession
                    // calls are refused, while other processor threads keep running.
                    _shutdownInProcess = true;
                    break;  
                }
                catch (RemoteException e)
                {
                    getLog().log(Log.ERROR, e);
                }
            }  // while (true)
        }  // run

        private Log getLog()
        {
            return SessionScopeManager.getLogWOSession(this);
        }

    }  // RemoteSessionLogoffProcessor

    private static class RemoteSessionLogoffCallback
         extends UnicastRemoteObject
      implements RemoteSessionContextStateChangedListener
    {
        /**
         * Prefix of attribute names the callback registers under; for local session 42 the key is
         * this prefix followed by 42.
         */
        private static final String MY_KEY = "WRS.Remote.Logoff.Monitor_";
        private static final int MY_KEY_LEN = MY_KEY.length();

        /**
         * UnicastRemoteObject's constructor exports the object, hence the RemoteException.
         */
        RemoteSessionLogoffCallback()
            throws RemoteException
        {
        }

        private void registerYourself(Integer localSessionID, SessionContextInterface remoteSession)
                           throws RemoteException, IllegalStateException
        {
            String key = encodeSessionId(localSessionID);
            remoteSession.setAttribute(key, this);
        }

        private String encodeSessionId(Integer wrsSessionId)
        {
            String idStr = wrsSessionId.toString();
            StringBuilder rval = new StringBuilder(MY_KEY_LEN + idStr.length());
            rval.append(MY_KEY).append(idStr);
            return rval.toString();
        }

        private Integer extractSessionId(String encoded)
        {
            Integer rval;

            try
            {
               // The prefix is skipped by length, not compared; names shorter than it or with a
               // non-numeric tail throw here and yield null.
               String intStr = encoded.substring(MY_KEY_LEN);
               rval = new Integer(intStr);
            }
            catch (RuntimeException e)
            {
                rval = null;  // this is OK for key other than those we generate
            }

            return rval;
        }

        /**
         * Implement this method to handle the case when the context state is changed on the remote server.
         * @param event the event representing the context state change.
         */
        public void contextStateChanged(SessionContextStateChangedEvent event)
                    throws RemoteException
        {
           int change = event.getStateChange();

           // Only state change 2 is acted on; any other value is logged at INFO.
           if (change == 2)
           {
              // The event name is the attribute key, so prefix followed by 42 yields 42; null
              // means the attribute is not one of ours and the event is ignored.
              Integer localSessionId = extractSessionId(event.getName());

              if (localSessionId != null)
                  RemoteSessionLogoffHandler.instance().remoteLogoffReported(localSessionId);
           }
           else
               getWRSLog().log
               (
                  Log.INFO, 
                  "Received unexpected remote event.  My object (", 
                  this, 
                  "), event (", 
                  event, 
                  ")"
               );
        }

        private Log getWRSLog()
        {
            return SessionScopeManager.getLogWOSession(this);
        }
    }
}
