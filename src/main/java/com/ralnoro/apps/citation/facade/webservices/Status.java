/*
 * Status carries a numeric result code, the session id, an optional error text and an optional
 * exception back to a web service caller. isOk treats only code zero as success, and toString
 * builds a one-line summary that turns the code into a readable label through getStatusCodeStr.
 */
package com.ralnoro.apps.citation.facade.webservices;

import com.ralnoro.apps.citation.util.CommonUtils;

/** Data object passed back to the web service customer to encapsulate
 * complexity away from the user.
 *
 */
public class Status {
    //Standard Status codes
    public static final int STATUS_OK = 0;
    public static final int STATUS_ERROR_UNEXPECTED = 10;
    public static final int STATUS_ERROR_LOGON_FAILURE = 11;
    public static final int STATUS_ERROR_PERMISSION = 12;
    public static final int STATUS_ERROR_REPOSITORY_FAILURE = 13;
    public static final int STATUS_ERROR_REPOSITORY_ALREADY_EXISTS = 14;
    public static final int STATUS_ERROR_MISSING = 15;
    public static final int STATUS_ERROR_WRS_ROLE_DENY = 16;
    public static final int STATUS_ERROR_NOT_LOGGED_ON = 17;
    public static final int STATUS_WARN_NEED_PROMPT_ANSWERS = 18;
    /**
     * This code is a warning rather than a failure, yet isOk still returns false for it, so
     * callers must check for it before treating the status as an error.
     */
    public static final int STATUS_WARN_TASK_NOT_COMPLETE = 100; //Means a reference given out for later use

    private int _statusCode;
    private String _sessionId;
    private String _errorString;
    /**
     * The constructor does not set this, so it stays null until setException is called, and
     * toString leaves it out while it is null.
     */
    private Exception _exception;

    public Status(String sessionID, int statusCode, String errorStr) {
        _sessionId = sessionID;
        _statusCode = statusCode;
        _errorString = errorStr;
    }

    public String getSessionId() {
        return _sessionId;
    }

    public int getStatusCode() {
        return _statusCode;
    }

    public String getErrorStr() {
        return _errorString;
    }

    public void setException(Exception e) {
        _exception = e;
    }

    public Exception getException() {
        return _exception;
    }

    public boolean isOk() {
        return (getStatusCode() == STATUS_OK);
    }

    public String toString() {
        StringBuffer rval  = new StringBuffer(200);
        rval.append("Status: ")
            .append("Code(").append(_statusCode).append(") (").append(getStatusCodeStr())
            .append("), sessionId(").append(_sessionId);
        // When the error text is empty it is left out of the summary altogether.
        if (CommonUtils.isNotEmpty(_errorString)) {
            rval.append("), errorStr(").append(_errorString);
        }
        if (_exception != null) {
            rval.append("), exception(").append(_exception);
        }
        // This closes whichever parenthesis was opened last; for example, code 15 with no error
        // text and a null session id gives "Status: Code(15) (Requested file/item does not exist),
        // sessionId(null)."
        rval.append(").");
        return rval.toString();
    }


    private String getStatusCodeStr() {

        String rval;
        switch (_statusCode) {
            case STATUS_OK: rval = "OK"; break;
            case STATUS_ERROR_UNEXPECTED: rval = "Unexpected Error"; break;
            case STATUS_ERROR_LOGON_FAILURE: rval = "Logon Failure"; break;
            case STATUS_ERROR_PERMISSION: rval = "Repository Permission Problem"; break;
            case STATUS_ERROR_REPOSITORY_FAILURE: rval = "Repository Problem"; break;
            case STATUS_ERROR_REPOSITORY_ALREADY_EXISTS: rval = "File already exists"; break;
            case STATUS_ERROR_MISSING: rval = "Requested file/item does not exist"; break;
            case STATUS_ERROR_WRS_ROLE_DENY: rval = "WRS Enforced Roles do not allow report creation for this user"; break;
            case STATUS_ERROR_NOT_LOGGED_ON: rval = "NOT logged On"; break;
            case STATUS_WARN_NEED_PROMPT_ANSWERS: rval = "Prompted report needs input from user"; break;
            case STATUS_WARN_TASK_NOT_COMPLETE: rval = "Task is not yet completed"; break;
            // An unknown code still yields a label carrying its number instead of failing; for
            // example, 99 gives "Unrecognized status code (99) bug?".
            default: rval = new StringBuffer().append("Unrecognized status code (").append(_statusCode).append(") bug?").toString();
        }

        return rval;
    }
}
