package com.ralnoro.apps.citation.util.progress;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.ralnoro.apps.citation.util.Log;

/**
 * A data object holding information about an ongoing transaction.  As later
 * steps of the transaction occur, the progress report will be updated.
 * Also supports cancellation of the associated transaction.
 * 
 */
public class ProgressReport {
    
    /**
     * Shared counter advanced only in verbose mode and without synchronization.
     */
    private static int _NEXT_IDENT_NUM = 1;

    private boolean _cancelled;
    
    private List _listeners;
    
    private int _identNum;


    ProgressReport() {
        _cancelled = false;
        if (Transactions.VERBOSE_LOG_CANCELS) {
            _identNum = _NEXT_IDENT_NUM++;
        }
        // I don't know if this wait lock is necessary
        forceNotifications();
    }
    
    ProgressReport(final ProgressReport source) {
        // I don't know if this synch is necessary
        synchronized (source) {
            // Copy constructor carries over only the cancelled flag; listeners are not copied.
            _cancelled = source._cancelled;
        }
        // I don't know if this wait lock is necessary
        forceNotifications();
    }

    /* Wakes any threads waiting on this object. Kept as a precaution since
       the usage of this class as a wait target is not known here.
   */
    synchronized void forceNotifications()
    {
        notifyAll();
    }

    synchronized void registerCancelListener(final CancellationListenerInterface listener) {
        if (_listeners == null) {
            _listeners = new ArrayList();
        }
        _listeners.add(listener);
    }
    
    synchronized void deregisterCancelListener(final CancellationListenerInterface listener) {
        if (_listeners != null) {
            _listeners.remove(listener);
        }
    }

    /**
     * @return true if the transaction has been cancelled
     */
    boolean isCancelled() {
        // Reads the flag without the lock, so a cancel from another thread may be seen late.
        if (_cancelled && (Transactions.VERBOSE_LOG_CANCELS || Transactions.CANCEL_IS_LOGGED)) {
            SessionScopeManager.getLogWOSession(this)
                .log(Log.WARN,"  CANCEL DEBUG: caller NOTICED CANCEL: ",this);
        }
        return _cancelled;
    }
    
    /**
     * causes the transaction associated with this progress report to be cancelled
     */
    void cancelTransaction() {
        if (Transactions.VERBOSE_LOG_CANCELS) {
            SessionScopeManager.getLogWOSession(this)
                .log(Transactions.VERBOSE_CANCEL_LOG_LEVEL
                     ,"  CANCEL DEBUG: Individual transaction being cancelled: ",this);
        }

        // Listeners are copied under the lock and called outside it, so a listener can deregister
        // or take other locks during the callback without deadlock or
        // ConcurrentModificationException.
        List listenersCopy = null;

        synchronized (this) {
            // I don't know if this wait lock is necessary
            _cancelled = true;
            forceNotifications();
            if (_listeners != null && ! _listeners.isEmpty()) {
                listenersCopy = new ArrayList(_listeners);
            }
        }

        if (listenersCopy != null) {
            final Iterator iter = listenersCopy.iterator();
            while (iter.hasNext()) {
                final CancellationListenerInterface listener =
                    (CancellationListenerInterface)iter.next();
                
                try {
                    // A failing listener is ignored so the remaining listeners are still notified.
                    listener.operationHasBeenCancelled();
                } catch (RuntimeException e) {
                    // just squalch it
                }
            }
        }
    }
    
    /**
     * clears the cancel setting on this transaction
     */
    synchronized void clearCancelTransaction() {
        // Listeners are not told about the clear; only the flag is reset.
        _cancelled = false;
    }
    /**
     * {@inheritDoc}
     */
    public String toString() {

        final StringBuffer rval = new StringBuffer(200);
        rval.append("ProgressReport: ")
            .append(" cancelled(").append(_cancelled).append(")");

        if (Transactions.VERBOSE_LOG_CANCELS) {
            rval.append(", ReportIDENT (").append(_identNum).append(")");
        }
        rval.append(".");
        return rval.toString() ;
    }
    
} // end public class ProgressReport
