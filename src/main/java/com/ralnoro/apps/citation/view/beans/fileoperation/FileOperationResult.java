package com.ralnoro.apps.citation.view.beans.fileoperation;

import org.apache.struts.action.ActionMessage;

/**
 * The outcome of a file operation: either what it produced (the new folder, the affected urls)
 * or the error to show with the repository's reason code.
 */
public class FileOperationResult {

    private final Object _result;
    private final ActionMessage _error;
    private final int _reasonCode;

    /** A successful operation and what it produced. */
    public FileOperationResult(Object result) {
        _result = result;
        _error = null;
        // A success carries reason code 0. A failure may carry 0 as well, so the code alone does
        // not show success.
        _reasonCode = 0;
    }

    /** A failed operation: the message to show and the repository's reason code. */
    public FileOperationResult(ActionMessage error, int reasonCode) {
        _result = null;
        _error = error;
        _reasonCode = reasonCode;
    }

    /** @return the error message, or null when the operation succeeded. */
    public ActionMessage getError() {
        return _error;
    }

    public boolean getOperationSuccessful() {
        // Success is judged by the error alone: a failure built with a null message counts as
        // successful.
        return _error == null;
    }

    public int getReasonCodeForError() {
        return _reasonCode;
    }
}
