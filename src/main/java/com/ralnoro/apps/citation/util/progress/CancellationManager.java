/*
 * Cancels a session's transactions through its Transactions object: all of them, all but the
 * caller's, or, after a delay on a pool thread, all but the report remembered from the delaying
 * caller, handing each cancel a QueryKiller as its optional cancel operation. A null session turns
 * every operation into a no-op that returns 0. The delayed path shares _cancelPending and
 * _msecToDelay between the requesting thread, the DelayedCanceller and
 * abortTheDelayedCancelAllOtherTransactions, which coordinate through the manager's own monitor.
 */
package com.ralnoro.apps.citation.util.progress;

import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.thread.ThreadPool;
import com.ralnoro.apps.citation.util.Log;

public class CancellationManager {

    // Class which controls what gets cancelled
    
    private SessionScopeManager _session;
    
    /**
     * Once set this is never cleared, so every later cancel of other transactions through this
     * manager excludes that report.
     */
    private ProgressReport _delayedCancellersProgressReport;
    private long _msecToDelay;
    private boolean _cancelPending;
    
    
    private static final boolean ONLY_OTHER_TRANSACTIONS = true;
    private static final boolean ALL_TRANSACTIONS = false;


    public CancellationManager(final SessionScopeManager sessionOrNull) {
        _session = sessionOrNull;
    }
    
    private class DelayedCanceller implements Runnable {

        public void run() {
            // Waits on the manager's monitor so that abortTheDelayedCancelAllOtherTransactions can
            // wake it; the loop absorbs spurious wakeups by re-checking the flag and the deadline.
            // For a 5 second delay, _msecToDelay is 5000 and the wait ends 5000 ms after entry
            // unless an abort clears _cancelPending first.
            synchronized (CancellationManager.this) {
                final long expireTime = System.currentTimeMillis() + _msecToDelay;
                try {
                    while (_cancelPending && System.currentTimeMillis() < expireTime) {
                        CancellationManager.this.wait(_msecToDelay);
                    }
                } catch (InterruptedException e) {
                }
            }
            // An interrupt ends the wait early and falls through to here, so the cancel still runs
            // unless an abort has already cleared the flag.
            if (_cancelPending) {
                cancelAllTransactions(ONLY_OTHER_TRANSACTIONS, new QueryKiller());
            }
        }
        
    }
    
    public void delayedCancelAllOtherTransactions(final int secToDelay) {
        // Remember the caller's ProgressReport so that it is excluded from cancellation,
        // then cancel the other transactions in another thread once the delay expires
        if (_session != null && secToDelay > 0) {
            final Transactions transactions = (Transactions)_session.getProgressUpdateInterface();
            // Looked up on the caller's thread before the handoff, so the excluded report is the
            // delaying caller's.
            _delayedCancellersProgressReport = transactions.getProgressReportByThread();
            _msecToDelay = 1000L * secToDelay;
            _cancelPending = true;
            ThreadPool.instance().executeAsynchronously(new DelayedCanceller());
        }
    }
    
    public synchronized void abortTheDelayedCancelAllOtherTransactions() {
        _cancelPending = false;
        notifyAll();
    }
    
    public int cancelAllOtherTransactionsAndKillQueries() {
        int rval = 0;
        // A RuntimeException from Transactions is logged as a warning, and the method then returns
        // 0.
        try {
            rval = cancelAllTransactions(ONLY_OTHER_TRANSACTIONS,new QueryKiller());
        } catch (RuntimeException e) {
            _session.getLog(this).log(Log.WARN, e);
        }
        return rval;
    }

    public int cancelAllTransactionsAndKillQueries() {
        int rval = 0;
        try {
            rval = cancelAllTransactions(ALL_TRANSACTIONS,new QueryKiller());
        } catch (RuntimeException e) {
            _session.getLog(this).log(Log.WARN, e);
        }
        return rval;
    }
    
    private class QueryKiller implements Runnable {
        public void run() {
            try {
                // Its own RuntimeExceptions are logged rather than thrown, so a failed query kill
                // does not escape into the cancelling code.
                ReportUtil.killAllQueriesForThisUser(_session,_session.getLog(this));
            } catch (RuntimeException e) {
                _session.getLog(this).log(Log.WARN, e);
            }
        }
    }
    
    private int cancelAllTransactions(final boolean onlyOtherTransactions
                                         ,final Runnable optionalCancelOperation) {
        if (_session == null) {
            return 0;
        }
        final Transactions transactions = getTransactions();
        int rval;
        // A remembered report is the one excluded when only other transactions are cancelled.
        if (onlyOtherTransactions && null != _delayedCancellersProgressReport) {
            rval = transactions.cancelAllExcept(_delayedCancellersProgressReport
                                                  ,optionalCancelOperation);
        } 
        else if (onlyOtherTransactions) {
            rval = transactions.cancelAllOtherTransactions(optionalCancelOperation);
        } 
        else {
            rval = transactions.cancelAllTransactions(optionalCancelOperation);
        }
        return rval;
    }
    
    public void clearAllCancels() {
        if (_session == null) {
            return;
        }
        getTransactions().clearAllCancels();
    }
    
    private Transactions getTransactions() {
        // The cancel path reaches Transactions through the inquiry interface, while
        // delayedCancelAllOtherTransactions uses the update interface; both are cast to
        // Transactions, so each must be one.
        return (Transactions)_session.getProgressInquiryInterface();
    }

}
