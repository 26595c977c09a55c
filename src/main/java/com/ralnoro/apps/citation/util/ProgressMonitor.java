package com.ralnoro.apps.citation.util;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/** A simple progress monitor implementation. 
 * Generally 'non-predictive' throbbers are preferred over progress status for indicating work taking several seconds. 
 * The value in the progress <i>monitor</i> is providing 'read through' info from another system that has better access to progress 
 * information.
 */
public class ProgressMonitor  extends Thread implements ProgressMonitorInterface, Serializable {
	/** The runnable that represents the task being monitored. */
   private Runnable _task = null;
	/** The thread that represents the task being monitored. */
   private Thread _opThread = null;
   /** The latest progress message. */
   private String _progressMsg;
   /** The latest percent complete. */
   private Integer _progress;
   /** A property change support object used to fire change events to listeners. */
   private PropertyChangeSupport _propertySupport;
	/** Tracks whether this object is monitoring or not. */
   private boolean _bMonitorOn;
	/** Tracks whether this object has been canceled before for completion. */
   private boolean _taskCanceled;
   /**
    * Construct an instance of this class from the supplied <Task>
    * @param task the Runnable task we are monitoring the progress of
    */
   public ProgressMonitor(Runnable task) {
      // The task may be null here. run() then starts no thread, and only stopTask() ends the
      // monitoring.
      setTask(task);
       // Listeners receive this monitor, not the task, as the event source.
       _propertySupport = new PropertyChangeSupport(this);
      _bMonitorOn      = false;
      _taskCanceled    = false;
   }

   /**
    * Set the runnable task on this object.
    * @param task a runnable object
    */
   public void setTask(Runnable task) {
      _task = task;
   }

   /**
    * Return the runnable task associated with this thread.
    * @return Runnable the runnable object which this thread illustraes the progress of
    */
   private Runnable getTask() {
      return _task;
   }

   /**
    *  Allows a progress message other than %complete
    * @param msg a message describing the progress or complete state of this object.
    */
   public void setProgressMessage(String msg) {
       // PropertyChangeSupport fires nothing when the old and new messages are equal and not null,
       // so repeating a message sends no event.
       String oldValue = _progressMsg;
      _progressMsg = msg;
       _propertySupport.firePropertyChange("PROGRESS_MESSAGE", oldValue, _progressMsg);
   }

   /**
    * Get the Progress message associated with this thread
    * @return String the progressMsg
    */
   public String getProgressMessage() {
      return _progressMsg;
   }

   /** 
    * Set the percentage complete
    * @param amount the caller's definition of how much work has been done
    */
   public void setPercentComplete(int amount) {
       Integer oldValue = _progress;
      // The amount is stored as given; nothing keeps it between 0 and 100.
      _progress = new Integer(amount);
       _propertySupport.firePropertyChange("PERCENT_COMPLETE", oldValue, _progress);
   }

   /**
    * Returns the percentage complete, or 0 if it has not been set.
    * @return int the percent complete
    */
   public int getPercentComplete() {
      // The null check keeps unboxing from failing before the first setPercentComplete().
      return _progress == null ? 0 : _progress;
   }
   
   /**
    * Set whether the monitor should be turned on or off;
    * @param bOn if true, turn on otherwise off
    */
   private void setMonitorOn(boolean bOn) {
      _bMonitorOn= bOn;
   }

   /**
    * Returns the monitor state
    * @return <code>true</code> if the monitor is processing the task; <code>false</code> otherwise
    */
   public boolean isMonitorOn() {
      return _bMonitorOn;
   }

   /**
    * Returns whether the task is complete or not.
    * @return <code>true</code> if the task is complete; <code>false</code> otherwise
    */
   public boolean isComplete() {
      // False until run() has started the task's thread, and always false when there is no task.
      return ((_opThread!=null) ? !_opThread.isAlive() : false);
   }
   
   /**
    * Whether the task was canceled or not.
    * @return true if the task was canceled, otherwise false
    */
   public boolean isCanceled() {
      return _taskCanceled;
   }

   /**
    * Start the task/monitor
    */
   public void startTask() {
      // This is Thread.start(), so a second call throws IllegalThreadStateException; one monitor
      // runs its task once.
      start();
   }

   /**
    * Stop the task/monitor prior to it running its course
    */
   public void stopTask() {
      // This ends only the monitor's loop in run(); the task's own thread is not stopped.
      _taskCanceled = true;
      setMonitorOn(false);
   }

   public void run() {
      // A cancel flagged before the monitor thread ran is cleared here.
      _taskCanceled = false;
      setMonitorOn(true);

      Runnable task = getTask();
      if (task!=null){
         // A Thread task is started itself, so isComplete() watches that thread; any other
         // Runnable gets a new thread.
         _opThread = ((task instanceof Thread)? (Thread) task : new Thread(task));
         _opThread.start();
      }
      
      // Now wait for the operation to complete
      while (isMonitorOn() && !isComplete()) {
         try {
            // Polling every 250 ms means completion shows up to a quarter-second late. With no
            // task, isComplete() stays false and only stopTask() ends the loop.
            sleep(250); // quarter-second
         } 
         catch (InterruptedException e) {
            // An interrupt does not end the wait; polling goes on.
            e.printStackTrace();
         }
      }

      // Also reached when the task ends on its own, so isMonitorOn() is false after either way of
      // finishing.
      setMonitorOn(false);
   }

   /**
    * Add a property change listener.
    * @param listener The argument should implement this interface in order to receive change events.
    */
   public void addPropertyChangeListener(PropertyChangeListener listener) {
       _propertySupport.addPropertyChangeListener(listener);
   }

   /**
    * Remove a listener where the argument  no longer wishes to receive events 
    * @param listener The argument the PropertyChangeListener to be removed
    */
   public void removePropertyChangeListener(PropertyChangeListener listener) {
       _propertySupport.removePropertyChangeListener(listener);
   }
}
