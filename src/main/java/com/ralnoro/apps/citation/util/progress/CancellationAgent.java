/*
 * Answers whether the current operation should stop by combining a system-set flag, the session's
 * progress interface and an optional debug flag file, and turns a positive answer into a
 * ReportCancelledException. The session passed in supplies the progress interface, the log and the
 * localized text once, at construction. AsyncCancellableHelper uses the package-private accessors
 * to reach the calling thread's ProgressReport and the session.
 */
package com.ralnoro.apps.citation.util.progress;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.report.render.CancellationInterface;
import com.ralnoro.report.render.ReportCancelledException;

import java.io.File;

/** 
 * This class is supposed to be the 'central authority' allowing
 * a consumers of {@link ProgressUpdateInterface} use a 
 * standard and consistent mechanism for determing whether cancellation
 * has been reqeusted.
 *
 */

public class CancellationAgent implements CancellationInterface {

    private static final String DEBUG_FNAME_TO_FORCE_CANCEL =
        PropertyHelper.getProperty("wrs.cancellationAgent.debugFnameToForceCancel", null);

    private ProgressUpdateInterface _progress;
    private Log _log;
    private SessionScopeManager _session;
    
    // a mechanism for the system to 'initiate a cancel operation' without requiring that there
    // be a user initiated cancel operation
    private boolean _systemInitiatedCancel;

    /**
     * The session must be non-null, since it is dereferenced at once; its progress interface and
     * log are captured here and reused for the agent's life.
     */
    public CancellationAgent(final SessionScopeManager session) {
        _progress = session.getProgressUpdateInterface();
        _log = session.getLog(this);
        _session = session;
    }

    public boolean isCancelled() {
        
        // Short-circuit order matters: the debug flag file is only checked, and so only renamed,
        // when neither the system flag nor the progress interface reports a cancel.
        final boolean rval = ( _systemInitiatedCancel 
                               || _progress.isCancelled() 
                               || debugForcedCancel());
        // Every true answer logs a localized warning, so repeated polling after a cancel logs each
        // time.
        if (rval) {
            _log.log(Log.WARN
                     ,_session.getL10N().getString("wrs.util.progress.user.cancelled.txt")
                     ,this);
        }
        return rval;
    }

    public void throwIfCancelled()
        throws ReportCancelledException {

        if (isCancelled()) {
            throw new ReportCancelledException("User Cancelled Report Render");
        }
    }

    private boolean debugForcedCancel() {
        if (DEBUG_FNAME_TO_FORCE_CANCEL == null) {
            return false;   // for speed 
        } else {
            // When the file exists it is renamed with a suffix, so one placed file cancels one
            // check: with the property set to stop.flag, the file becomes stop.flag_completed. Any
            // exception is logged as a warning, and the value found so far is returned.
            boolean rval = false;
            try {
                final File forceCancelFile = new File(DEBUG_FNAME_TO_FORCE_CANCEL);
                rval = forceCancelFile.exists();
                if (rval) {
                    final File rename = new File(
                                                 new StringBuffer()
                                                 .append(DEBUG_FNAME_TO_FORCE_CANCEL)
                                                 .append("_completed")
                                                 .toString()
                                                 );
                    _log.log(Log.WARN
                             ,"** DEBUG FORCE CANCEL IN FORCE, Canceling current operation & Renaming 'flag' file to ["
                             ,rename
                             ,"]");
                    forceCancelFile.renameTo(rename);
                }
            } catch (Exception e) {
                _log.log(Log.WARN,"** DEBUG FORCE CANCEL PROBLEM: ",e);
            }
            return rval;
        }
    }

    public void initiateCancellation() {
        // Nothing in this class clears this flag, so every later isCancelled call on this agent
        // returns true.
        _systemInitiatedCancel = true;
        _log.logShortStackTrace(Log.ERROR, new StringBuffer().append("**\n**\nDEBUG - initiateCancellation() ").append(this).toString(),30);
    }

    ProgressReport getThisThreadsProgressReport() {
        // the progress update interface is the session's Transactions object
        final Transactions transactions = (Transactions)_progress;
        return transactions.getProgressReportByThread();
    }

    SessionScopeManager getSession() {
        return _session;
    }
}
