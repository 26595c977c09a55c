package com.ralnoro.apps.citation.util.progress;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.thread.ThreadPool;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A set of <code>Thread</code>-specific transactions, indexed by progress report inquiry key.
 * This allows <code>ProgressReport</code> objects associated with a transaction to be retrieved by inquiry key for
 * progress update via {@link #getProgressReport(String)}, or by thread via 
 * {@link #getProgressReportByThread()} as cancels occur.
 * It also allows thread-specific transactions to implement the {@link ProgressUpdateInterface} by delegating 
 * to the transaction associated with the thread, and allows them to participate in cancels by "notifying the listener"
 * via the {@link #isCancelled()} method.
 *
 */
public class Transactions implements ProgressUpdateInterface, ProgressInquiryInterface {
    /** Flag to cancel the progress report in a separate thread. By default this is true, but can be faked out for tests by a property 'wrs.cancelInSeparateThread' */
    static final boolean CANCEL_IN_SEPARATE_THREAD = PropertyHelper.getPropertyAsBool("wrs.cancelInSeparateThread", true);

    /** For debug: are log cancels verbose by default? verbosity implies lots of recorded stack traces when they occur, more for cancel.
     *  defaults to false, change via 'wrs.debug.cancelIsVerbose' property */
    public static final boolean VERBOSE_LOG_CANCELS = PropertyHelper.getPropertyAsBool("wrs.debug.cancelIsVerbose", false);

    /** For debug: level at which verbose cancels are logged. Toggled by VERBOSE_LOG_CANCELS */
    public static final int VERBOSE_CANCEL_LOG_LEVEL = VERBOSE_LOG_CANCELS ? Log.ERROR : Log.INFO;

    /** Flag to log cancels. By default this is false, but can be faked out for tests by a property 'wrs.debug.cancelIsLogged' */
    public static final boolean CANCEL_IS_LOGGED = PropertyHelper.getPropertyAsBool("wrs.debug.cancelIsLogged", false);

    /** Maximum number of terminated transactions to track.
     *  @see {@link #_terminatedTransactions}*/
    static final int _MAX_TERMINATED_TRANSACTIONS = PropertyHelper.getPropertyAsInt("webreportstudio.progress.max_terminated_transactions", 5);

    /** Miliseconds to wait for transactions, when inquired, to be created asynchronously. */
    private static final long _NEW_TRANSACTION_TIMEOUT_MILLISECONDS = PropertyHelper.getPropertyAsInt("webreportstudio.progress.new_transaction_timeout_sec", 2) * 1000L;

    /** Used for naming of thread keys. These are not used in progress inquiry, so their value is not important.
     * {@link #getKeyByThread()} */
    static int _nextKeyNumber = 0;

    // attributes of an instance
    /** The key (per thread) for transactions by thread. The name of this key means nothing, it only has to be consistent within an object. */
    private ThreadLocal _threadKey = new ThreadKey();

    private SessionScopeManager _session;

    /** Indexes in-progress transactions by thread.
     *  {@link #getProgressReportByThread()}, {@link #getKeyByThread()} */
    private Map _transactionsByThread;
    /** Indexes in-progress transactions by progress report inquiry key.
     *  {@link #getProgressReport(String)} */
    private Map _transactionsByInquiryKey;
    /** Tracks transactions that have ended, in case their cancel status is needed after deletion from {@link #_transactionsByInquiryKey}.
     *  {@link #getProgressReport(String)}, {@link #_MAX_TERMINATED_TRANSACTIONS} */
    private Map /*<String, ProgressReport>*/ _terminatedTransactions;

    /** Flag indicating a GUI cancel has been initiated.
     *  {@link #isGUICancelInProgress()} */
    private boolean _isGUICancelInProgress;

    /**
     * Constructor.
     */
    public Transactions(SessionScopeManager session) {
        _session = session;
        _transactionsByThread = Collections.synchronizedMap(new HashMap());
        _transactionsByInquiryKey = Collections.synchronizedMap(new HashMap());
        // The extra slot of capacity leaves room for the entry put just before removeEldestEntry
        // trims it. The access-order flag (true) makes lookups from getProgressReport count as
        // use, so the eviction drops the least recently read key rather than the oldest insert.
        _terminatedTransactions = new TerminatedTransactionsMap(_MAX_TERMINATED_TRANSACTIONS + 1, 1f, true);
    }

    /** Keys transactions by thread. */
    private Object getKeyByThread() {
        return _threadKey.get();
    }

    /** The progress report associated with the thread executing this method, or null if none. */
    ProgressReport getProgressReportByThread() {
        return (ProgressReport)_transactionsByThread.get(getKeyByThread());
    }

    /** Attempt to get a progress report available by the input inquiry key. If no in-progress report is found,
     *  recently terminated transactions are searched.
     **/
    private ProgressReport getProgressReportByInquiryKey(String inquiryKey) {
        ProgressReport report = (ProgressReport)_transactionsByInquiryKey.get(inquiryKey);

        if( null == report ) {
            synchronized(this) {
                report = (ProgressReport)_terminatedTransactions.get(inquiryKey);
            }
        }

        return report;
    }

    /** Indicate a transaction has begun, associating it with the thread that called this method.
     * <p>Transaction end pairs must be matched with call to {@link #endTransaction(String)}. </p> */
    public synchronized void beginTransaction(String key) {
        ProgressReport report = new ProgressReport();

        // The new report replaces any report this thread still had without an endTransaction. The
        // old report stays only under its own inquiry key.
        _transactionsByThread.put(getKeyByThread(), report);
        _transactionsByInquiryKey.put(key, report);
        // This wakes callers of getProgressReport that are blocked in wait() for this inquiry key
        // to appear.
        notifyAll();
    }

    /** Indicate transaction is ending. */
    public synchronized void endTransaction(String key) {
        getLog().log(Log.INFO, "<==== End Transaction: ", key);
        // Removal by thread assumes endTransaction runs on the same thread that called
        // beginTransaction. Otherwise the caller's own entry, not the transaction's, is removed.
        _transactionsByThread.remove( getKeyByThread() );
        Object removedReport = _transactionsByInquiryKey.remove(key);

        if( null != removedReport ) {
            // The ended report is kept so a late progress inquiry can still see its final state,
            // including whether it was cancelled.
            _terminatedTransactions.put(key, removedReport);

            try {
                ProgressReport report = (ProgressReport)removedReport;
                // flush notification to client
                report.forceNotifications();
            } catch( RuntimeException error ) {
                getLog().log(Log.INFO, "Ignoring UNEXPECTED exception in progress", error);
            }
        }
    }

    /** {@inheritDoc} */
    public synchronized boolean isCancelled() {
        ProgressReport report = getProgressReportByThread();
        // A thread with no active transaction is never treated as cancelled.
        boolean rval = report == null ? false : report.isCancelled();

        if( rval ) {
            getLog().log(Log.INFO, "**\n** >> CANCEL << has been noticed.");
            // A noticed cancel forces pending notifications out so the client sees the cancelled
            // state promptly.
            report.forceNotifications();
        }

        return rval;
    }
    
    /** Return true if a GUI cancel is in progress */
    public boolean isGUICancelInProgress() {
        return _isGUICancelInProgress;
    }

    /** Set flag indicating a GUI cancel is in progress */
    public void setGUICancelInProgress(boolean inProgress) {
        _isGUICancelInProgress = inProgress;
    }

    /** {@inheritDoc} */
    public synchronized void throwIfCancelled() throws CancelledException {
        if( isCancelled() ) {
            // The message appends the current thread's report, whose string form is whatever
            // ProgressReport.toString gives.
            throw new CancelledException( new StringBuffer().append(L10N.getL10N(_session).getString("wrs.util.progress.cancelled.txt")).append(getProgressReportByThread()).toString());
        }
    }

    /** Get a copy of the progress report associated with the passed-in inquiry key. 
     *  If no report is found after waiting briefly for the transaction to begin, a copy of a new, empty report is returned. 
     * */
    public ProgressReport getProgressReport(String inquiryKey) {
        getLog().log(Log.DEBUG, "    getProgressReport: ", inquiryKey, "...");

        long now = timeNow();
        // This first lookup is made without the instance lock, so the common case where the
        // transaction already exists does not contend with begin and end.
        ProgressReport originalReport = getProgressReportByInquiryKey(inquiryKey);

        if( null == originalReport ) {
            // the transaction may be begun asynchronously, so wait a short time for it to appear
            long delayEnd = now + _NEW_TRANSACTION_TIMEOUT_MILLISECONDS;

            synchronized(this) {
                // The lookup is repeated under the lock because beginTransaction may have run and
                // called notifyAll between the unlocked check and taking the lock.
                originalReport = getProgressReportByInquiryKey(inquiryKey);

                // The loop re-checks after every wake-up or spurious return. The time left shrinks
                // each pass: with the default of 2 s, a wake at 1.5 s waits only 0.5 s more. An
                // interrupt is swallowed, so the thread just loops until the deadline.
                while( null == originalReport && now < delayEnd ) {
                    try {
                        // delayEnd - now is always positive here because of the loop guard, so
                        // wait is never called with 0, which would mean wait forever.
                        wait(delayEnd - now);
                    } catch( InterruptedException ignored ) {
                    }

                    now = timeNow();
                    originalReport = getProgressReportByInquiryKey(inquiryKey);
                }
            }
        }

        // An unknown key still yields a report, an empty one, so callers never receive null.
        ProgressReport report = null == originalReport ? new ProgressReport() : originalReport;
        ProgressReport rval;

        // The copy is taken while holding the report's monitor so the snapshot is consistent.
        // Callers get a copy, never the live report.
        synchronized(report) {
            rval = new ProgressReport(report);
        }

        getLog().log(Log.INFO, "...getProgressReport(", inquiryKey, ")-> ", rval);
        return rval;
    }

    private long timeNow() {
        return System.currentTimeMillis();
    }

    /** Cancel all transactions.
     * @param optionalCancelOperation if not null will be run on the same thread after cancel. If launching in a separate thread, use a runnable to run notification that waits!
     * @return number of (active) transactions cancelled
     */
    int cancelAllTransactions(Runnable optionalCancelOperation) {
        int logLevel = Log.INFO;

        if( getLog().willLog(logLevel) ) {
            // This count covers only reports indexed by thread. cancelAllExcept also collects
            // reports by inquiry key, so the number actually cancelled can differ.
            getLog().log(logLevel, new StringBuffer().append("CANCEL ALL initiated, cancelling (").append(_transactionsByThread.size()).append(") transactions.").toString());
        }

        return cancelAllExcept(null, optionalCancelOperation);
    }

    /** Cancel all transactions except this one.
     * @param optionalCancelOperation if not null will be run on the same thread after cancel. If launching in a separate thread, use a runnable to run notification that waits!
     * @return number of (active) transactions cancelled
     */
    int cancelAllOtherTransactions(Runnable optionalCancelOperation) {
        // If the calling thread has no transaction, this is null and every transaction is
        // cancelled.
        ProgressReport thisTransaction = getProgressReportByThread();
        return cancelAllExcept(thisTransaction, optionalCancelOperation);
    }

    /** Sets all transactions' progress reports to not be cancelled. */
    public synchronized void clearAllCancels() {
        // A set is used because one report is usually in both maps. The set makes sure each report
        // is cleared once.
        Set/*<ProgressReport>*/ allReports = new HashSet();
        allReports.addAll(_transactionsByThread.values());
        allReports.addAll(_transactionsByInquiryKey.values());

        if( getLog().willLog(VERBOSE_CANCEL_LOG_LEVEL) ) {
            getLog().log(VERBOSE_CANCEL_LOG_LEVEL, new StringBuffer().append("CANCEL DEBUG: *CLEAR* all cancels results in ").append(allReports.size()).append(" clears:").toString(), allReports);
            getLog().logShortStackTrace(VERBOSE_CANCEL_LOG_LEVEL, "CANCEL DEBUG: CLEAR ", 5);
        }

        Iterator reports = allReports.iterator();

        while( reports.hasNext() ) {
            ProgressReport report = (ProgressReport)reports.next();
            report.clearCancelTransaction();
        }
    }

    /** @param doNotCancelThisOne report from another transaction to consider unrelated -- will not be cancelled. Undefined behavior if not a report for an active transaction.
     *  @param optionalCancelOperation if not null will be run on the same thread after cancel. If launching in a separate thread, use a runnable to run notification that waits!
     * @return number of (active) transactions cancelled
    */
    int cancelAllExcept(ProgressReport doNotCancelThisOne, Runnable optionalCancelOperation) {
        int rval = 0;

        /* Copy the reports under the lock, so the cancel itself can run outside it, possibly in another thread. */
        Set/*<ProgressReport>*/ pendingCancel = new HashSet();

        synchronized(this) {
            // Both indexes are merged because a report may be reachable by inquiry key after its
            // thread entry is gone, or the reverse.
            pendingCancel.addAll(_transactionsByThread.values());
            pendingCancel.addAll(_transactionsByInquiryKey.values());

            if( null != doNotCancelThisOne ) {
                pendingCancel.remove(doNotCancelThisOne);
            }
        }

        if( getLog().willLog(VERBOSE_CANCEL_LOG_LEVEL) ) {
            getLog().log(VERBOSE_CANCEL_LOG_LEVEL, "CANCEL DEBUG: cancelAllExcept (", doNotCancelThisOne, new StringBuffer().append(") results in ").append(pendingCancel.size()).append(" cancels:").toString(), pendingCancel);
            getLog().logShortStackTrace(VERBOSE_CANCEL_LOG_LEVEL, "CANCEL DEBUG: stack trace", 10);
        }

        if( !pendingCancel.isEmpty() ) {
            // The returned count is the number of reports scheduled. In separate-thread mode they
            // may not be cancelled yet when this returns.
            rval = pendingCancel.size();

            if( CANCEL_IN_SEPARATE_THREAD ) {
                ThreadPool.instance().executeAsynchronously(new ThreadedCancel(pendingCancel, optionalCancelOperation));
            } else {
                cancelTheseNow(pendingCancel, optionalCancelOperation);
            }

            try {
                // hopefully runners in the background pick up the cancel quick
                Thread.sleep(50);
            } catch( InterruptedException keepGoing ) {
            }
        }

        return rval;
    }

    /** Stores past {@link #_MAX_TERMINATED_TRANSACTIONS}, so that interim calls to {@link Transactions#getProgressReport(String)} still find data 
     *  even the actual transaction has already been ended, up to the last {@link #_MAX_TERMINATED_TRANSACTIONS} we allow.
     * */
    private static final class TerminatedTransactionsMap extends LinkedHashMap {
        private static final long serialVersionUID = 42000L;

        private TerminatedTransactionsMap(int capacity, float factor, boolean order) {
            super(capacity, factor, order);
        }

        protected boolean removeEldestEntry(Map.Entry eldest) {
            // This runs after each put. With the default of 5, the sixth terminated key evicts the
            // least recently accessed one, so at most five ended reports stay readable by inquiry
            // key.
            return size() > _MAX_TERMINATED_TRANSACTIONS;
        }
    }

    /** Assigns each thread its own transaction key. */
    private static final class ThreadKey extends ThreadLocal {
        /* @see ThreadLocal#initialValue() */
        public synchronized Object initialValue() {
            // ThreadLocal calls this once per thread, on that thread's first get. The lock is on
            // this ThreadKey instance, and each Transactions builds its own ThreadKey. So two
            // instances can race on the shared static counter and hand out the same number, but
            // each key is only compared within its own instance's maps.
            return new Integer(_nextKeyNumber++);
        }
    }

    /** Runs a cancel without blocking the caller. */
    private static class ThreadedCancel implements Runnable {
        private Collection _reportsPendingCancel;
        private Runnable _optionalCancelOperation;

        private ThreadedCancel(Collection pendingCancel, Runnable optionalCancelOperation) {
            _reportsPendingCancel = pendingCancel;
            _optionalCancelOperation = optionalCancelOperation;
        }

        public void run() {
            cancelTheseNow(_reportsPendingCancel, _optionalCancelOperation);
        }
    }

    /** Sets all to cancel, runs the optional cancel operation with it afterwards */
    private static void cancelTheseNow(Collection pendingCancel, Runnable optionalCancelOperation) {
        Iterator reports = pendingCancel.iterator();

        // bulk cancel ASAP, regardless of op
        while( reports.hasNext() ) {
            ProgressReport report = (ProgressReport)reports.next();
            // Every report is flagged before optionalCancelOperation runs, so that operation
            // already sees all of them cancelled.
            report.cancelTransaction();
        }

        if( null != optionalCancelOperation ) {
            optionalCancelOperation.run();
        }
    }
    
    /** @return The logger 'for this instance' - if it has session context, returned log has session context, else uses session-less default */
    private Log getLog() {
        // The logger is fetched on every call. It carries session context only when this instance
        // was built with a session.
        return null != _session ? _session.getLog(this) : SessionScopeManager.getLogWOSession(this);
    }
}
