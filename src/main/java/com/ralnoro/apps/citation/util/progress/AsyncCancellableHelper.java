package com.ralnoro.apps.citation.util.progress;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.ContainerCapabilities;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.thread.ThreadPool;
import com.ralnoro.report.render.CancellationInterface;
import com.ralnoro.report.render.ReportCancelledException;

/** The AsycnCancellableHelper proxies a 'task' from deciding what 
    'threading policy' to use (executed in a independent thread or 
    executed immediately in the caller's thread) to waiting for 
    the task to complete (up to a timeout) at which time the caller 
    gets the execution exception (if any).

    This class is only intended for one-of usage, but it is a team player
    when used in a 'highly parallel' situation.
 */
public final class AsyncCancellableHelper implements CancellationInterface, CancellationListenerInterface 
{

    // could prob be externalized into an org-wide "Configuration" class;
    private static final boolean CONTAINER_ALLOWS_THREADED_RENDER 
        = ContainerCapabilities.instance().threadedRenderOK();

    /**
     * Read once at class load; when false, every task runs in the caller's thread regardless of
     * operation type.
     */
    private static final boolean SHOULD_BE_MULTI_THREADED
        = PropertyHelper.getPropertyAsBool(
                                           "wrs.AsyncCancellableHelper.shouldBeMultiThreaded"
                                           ,true);

    // literal static for logging
    private static boolean _needToLogThreadingUse = true;
    /**
     * Only advanced when verbose cancel logging is on, so instances keep 0 otherwise; the
     * increment is not synchronized.
     */
    private static int _NEXT_IDENT_NUM = 1;




    /*
      The wait time and the object to wait on here follow this pattern:
      Object.wait() may return spuriously. So we implement a loop that
      checks whether the task is done or cancelled. If not, we recalculate
      the remaining time left to wait and call wait again on it, until 
      we either timeout or are notified that the task completed.

      The inner class accesses these instance variables directly; they must
      stay instance variables and not be turned into locals of the enclosing method.
    */

    private Object _waitObject;
    private Object _taskDescription;
    private Runnable _taskToExecute;
    private Class _taskToExecuteClass;

    private ProgressReport _progressReport ;
    private CancellationAgent _cancellationAgentToProxy;
    /**
     * Written by the worker thread and read by the waiting thread under the wait object's monitor;
     * wakeMeUp() is what makes the change visible.
     */
    boolean _isDone;
    private boolean _hasBeenCancelled;


    private Exception _executionException;

    private Runnable _myInternalRunnable;

    private long _startTime;
    private long _endTime;


    /**
     * Set only after a timeout in execAsyncAndWait, so throwIfCancelled picks the timeout message
     * instead of the user-cancel one.
     */
    private boolean _timeoutInitiatedCancel ;

    private ProgressReport _progress;

    /**
     * When set, isCancelled() reports false even after a real cancel, which also keeps
     * throwIfCancelled from throwing.
     */
    private boolean _forceIsCancelledFalse;

    private int _identNum;


    public static final int IS_RENDER_OP = 1;
    public static final int IS_NON_RENDER_OP = 2;

    public AsyncCancellableHelper(final CancellationAgent cancellationAgentToProxy
                                  ,final Runnable taskToExecute
                                  ,final Object taskDescription) {

        _cancellationAgentToProxy = cancellationAgentToProxy;
        // The progress report is captured from the constructing thread, so it must be built on the
        // thread whose transaction should drive cancellation.
        _progressReport = cancellationAgentToProxy.getThisThreadsProgressReport();

        _taskToExecute = taskToExecute;
        // The class is kept separately because _taskToExecute is nulled when the task finishes,
        // and toString still reports it.
        _taskToExecuteClass = taskToExecute.getClass();
        _taskDescription = taskDescription;

        if (Transactions.VERBOSE_LOG_CANCELS) {
            // Identifiers are only allocated in verbose mode; otherwise every helper reports 0.
            _identNum = _NEXT_IDENT_NUM++;
        }
    }

    private ProgressReport getProgressReport() {
        return _progressReport;
    }

    public void setIsCancelledForcedToFalse(final boolean forceIsCancelledFalse) {
        _forceIsCancelledFalse = forceIsCancelledFalse;
    }

    /**
     * True once a listener callback arrives or the thread's progress report is cancelled; a null
     * report counts as not cancelled.
     */
    public boolean isCancelled() {
        final boolean rval ;
        if (_forceIsCancelledFalse) {
            rval = false;
        } else {
             rval = _hasBeenCancelled ||
                         _progressReport != null && _progressReport.isCancelled();
        }

        if (Transactions.VERBOSE_LOG_CANCELS && rval) {
            final Log log = getLog();
            if (log.willLog(Transactions.VERBOSE_CANCEL_LOG_LEVEL)) {
                final StringBuffer msg = new StringBuffer(300);
                msg.append("Caller notices isCancelled(): ").append(toString(true));
                log.logShortStackTrace(Transactions.VERBOSE_CANCEL_LOG_LEVEL
                                       ,msg.toString()
                                       ,10 );
            }
        }
        return rval;
    }

    public void throwIfCancelled()
        throws ReportCancelledException {

        if (isCancelled()) {
            final String tag = _timeoutInitiatedCancel
                ? "wrs.util.progress.asyncCancellableHelper.timeoutCancel.txt"
                : "wrs.util.progress.asyncCancellableHelper.userCancel.txt" ;

            throw new ReportCancelledException(getL10n().getString(tag));
        }
    }

    /**
     * Called from ProgressReport.cancelTransaction outside its lock; waking the waiter lets
     * execAsyncAndWait return at once instead of sleeping until the timeout.
     */
    public void operationHasBeenCancelled() {
        _hasBeenCancelled = true;
        // need to wake up the tasks waiting paraphanalia, if it is pending
        wakeMeUp() ;
    }

    
    /**
     * Waits at most secToWait seconds; zero or less waits with no deadline. Returns the exception
     * the task threw, or null.
     */
    public Exception waitForDoneOrCancel(final int secToWait
                                         ,final Object synchronizationObject
                                         ,final int operationType)
        throws ReportCancelledException {
        
        return waitForDoneOrCancel(secToWait,synchronizationObject, true, operationType);
    }

    /**
     * Runs the task on the pool and returns at once; if threading is not allowed it still runs
     * inline in the caller's thread.
     */
    public void execAsyncDoNotWait(final Object synchronizationObject
                                         ,final int operationType)
        throws ReportCancelledException {
        
        waitForDoneOrCancel(0,synchronizationObject, false, operationType);
    }

    /**
     * Only one call per instance: the internal runnable doubles as the "already started" flag.
     */
    private Exception waitForDoneOrCancel(final int secToWait
                                         ,final Object synchronizationObject
                                         ,final boolean shouldWait
                                         ,final int operationType)
        throws ReportCancelledException {
        

        // register handy target for internals use here ... ;
        _waitObject = synchronizationObject;

        // The wait object is assigned before this check, so a second call still replaces it before
        // throwing.
        if (_myInternalRunnable != null) {
            throw new IllegalStateException("this method can only be called once");
        }
        if (synchronizationObject == null) {
            throw new IllegalArgumentException("synchronizationObject must be non-null");
        }
        _timeoutInitiatedCancel = false;

        _myInternalRunnable = new MyRunnable();

        // Registering before the task starts ensures a cancel during the run reaches this helper
        // and wakes the waiter.
        _startTime = now();

        // - - - - -
        registerForCancel(true);
        // - - - - -

        doLogging(shouldWait, secToWait ) ;

        final boolean asyncAllowed = (SHOULD_BE_MULTI_THREADED 
                                      && operationIsAllowedToBeMultiThreaded(operationType));

        if (! shouldWait && asyncAllowed) {
            // fire 'n forget
            ThreadPool.instance().executeAsynchronously(_myInternalRunnable);
        } else if (asyncAllowed) {
            execAsyncAndWait( secToWait);
        } else {
            _myInternalRunnable.run();
        }


        // we (possibly made it through) or (gave up waiting) or (were interrupted)
        // either way, we've ended if not before right now
        _endTime = now();
        // A cancelled task surfaces as ReportCancelledException even if it completed; otherwise
        // any task exception is returned, not thrown.
        throwIfCancelled();
        return getExecutionException();
    }

    private static boolean operationIsAllowedToBeMultiThreaded(final int operationType) {

        // Operation types are bit flags, so a value with the render bit set counts as a render op
        // even if other bits are set.
        final boolean isARenderOp = ((operationType & IS_RENDER_OP) == IS_RENDER_OP);

        /*
         * The container tells us explicitly whether threaded rendering is 
         * (in)valid. Operations that are not render operations may always
         * be multi-threaded.
         */
        final boolean operationIsAllowedToBeMultiThreaded
            = CONTAINER_ALLOWS_THREADED_RENDER || ! isARenderOp;
        return operationIsAllowedToBeMultiThreaded;
    }

    private void doLogging(final boolean shouldWait, final int secToWait ) {

        final int logLevel = Transactions.VERBOSE_CANCEL_LOG_LEVEL;

        Log log = getLog();
        // The threading-enabled message is logged once per class load, through a session-less log;
        // the flag is not synchronized, so parallel first calls may log it twice.
        if (_needToLogThreadingUse) {
            _needToLogThreadingUse = false;
            log = SessionScopeManager.getLogWOSession(AsyncCancellableHelper.class);
            log.log(logLevel
                       ,"-threaded- report rendering " 
                       ,(SHOULD_BE_MULTI_THREADED ? "IS " : "is NOT ")
                       ,"enabled.");
            
        }

        if (log.willLog(logLevel)) {
            final String timeDesc;
            if (SHOULD_BE_MULTI_THREADED) {
                // The description reflects only the property, not the container's render
                // restriction, so a render op may be logged as threaded but run inline.
                timeDesc = shouldWait ?

                    new StringBuffer().append("threaded, will wait (").append(secToWait).append(") seconds").toString()
                    : "threaded, will NOT wait";
            } else {
                timeDesc = "unthreaded (run IN caller's thread)";
            }

            log.log(logLevel,"Current task " , timeDesc, " - ", this);
        }
    }

    private void execAsyncAndWait(final int secToWait) {
        // Example: secToWait 30 gives a deadline 30000 ms after start; secToWait 0 means wait
        // forever.
        final long endBefore = secToWait > 0 ? _startTime + (1000L * secToWait) : Long.MAX_VALUE;

        // The object being used for synchronization is the object handed to this instance (even if it is 'this')
        final Object waitObject = getWaitObject();
        synchronized (waitObject) {
            // The task is submitted while holding the monitor, so its final notifyAll cannot fire
            // before this thread is inside wait() and be lost.
            ThreadPool.instance().executeAsynchronously(_myInternalRunnable);

            try {
                long remainingMsec = endBefore - now();
                while (true) {
                    if (isCancelled() || isDone()) {
                        return;
                    }
                    if (remainingMsec > 0) {
                        waitObject.wait(remainingMsec);
                    }

                    // possible spurious wakeup; recalculate the time left
                    remainingMsec = endBefore - now();
                    // Under 25 ms left counts as timed out, avoiding a near-zero wait that
                    // Object.wait would treat as no timeout when zero.
                    if (remainingMsec < 25) {
                        break;
                    }
                }
                // timed out waiting
                final String msg = getL10n().getString("wrs.model.asynccancellablehelper.timeout.txt");
                
                _cancellationAgentToProxy.getSession().getLog(this).log(Log.ERROR,msg);
                // A timeout cancels the whole thread transaction via its progress report; the flag
                // is set afterwards so the message says timeout.
                initiateCancel();
                _hasBeenCancelled = true;
                _timeoutInitiatedCancel = true;
            } catch (InterruptedException e) {
                // restore the interrupt and treat the wait as cancelled
                Thread.currentThread().interrupt();
                initiateCancel();
                _hasBeenCancelled = true;
            }
        }
    }

    private void registerForCancel(final boolean isRegister) {
        getSession().registerAsyncCancellableHelper(isRegister, this);

        final ProgressReport progress = getProgressReportForCancellation();
        if (progress != null) {
            if (isRegister) {
                // Uses the cached _progress so deregistration from the worker thread targets the
                // same report the caller registered on.
                _progress.registerCancelListener(this);
            } else {
                _progress.deregisterCancelListener(this);
            }
        }
    }

    private ProgressReport getProgressReportForCancellation() {
        // Cached on first use so later calls, including from the worker thread, never see a
        // different report.
        if (_progress == null) {
            _progress = getProgressReport();
        }
        return _progress;
    }

    private L10N getL10n() {
        return _cancellationAgentToProxy.getSession().getL10N();
    }

 
    public void initiateCancel() {
        final ProgressReport report = getProgressReport();
        if (report != null) {
            report.cancelTransaction();
        }
    }

    public int getElapsedSec() {
        // While still running, elapsed time is measured to now; integer division drops fractions,
        // so 1999 ms reads as 1 second.
        final long end = _endTime == 0 ? now() : _endTime;
        final long elapsed = end - _startTime;
        return (int)(elapsed / 1000);
    }

    private void wakeMeUp() {
        final Object waitObject = getWaitObject();
        synchronized(waitObject){
            waitObject.notifyAll();
        }
    }

    private Object getWaitObject() {
        return _waitObject ;
    } 

    private boolean isDone() {
        return _isDone;
    }

    public Exception getExecutionException() {
        return _executionException;
    }


    public String toString() {
        return toString(isCancelled());
    }

    private String toString(final boolean isCancelledValue) {
        final StringBuffer rval = new StringBuffer(500);

        rval.append("AsyncCancellableHelper: ");
        
        if ( _taskDescription != null) {
            rval.append(_taskDescription).append(", ");
        }

        rval.append("started (").append(_myInternalRunnable != null);
        rval.append("), done (").append(isDone());
        rval.append("), cancelled (").append(isCancelledValue);
        rval.append("), elapsed Sec (").append(getElapsedSec());
        rval.append("), client Runnable (").append(_taskToExecuteClass);
        rval.append(")");
        if (Transactions.VERBOSE_LOG_CANCELS) {
            rval.append(", HelperIDENT (").append(_identNum).append(")");
        }
        rval.append(".");

        return rval.toString() ;
    }

    private long now() {
        return System.currentTimeMillis();
    }

    private class MyRunnable implements Runnable {

        public void run() {
            try {
                _taskToExecute.run();
            } catch (Exception e) {
                // Only Exception is captured; an Error thrown by the task skips this and
                // propagates on the worker thread, though the finally still marks it done.
                _executionException = e;
            } finally {
                // Deregistering before marking done means no cancel callback should arrive after
                // the waiter has been released.
                registerForCancel(false);
                // The task reference is dropped so the helper does not keep the finished task
                // reachable.
                _taskToExecute = null;
                _isDone = true;
                // Must come last, after _isDone is set, so a woken waiter sees the task finished.
                wakeMeUp();
            }
        }
    }
    
    private SessionScopeManager getSession() {
        return _cancellationAgentToProxy.getSession();
    }

    private Log getLog() {
        return getSession().getLog(this);
    }

}
