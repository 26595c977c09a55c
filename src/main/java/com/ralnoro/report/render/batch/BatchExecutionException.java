/*
 * Wraps an integer error code in a ReportRenderException; the code defaults to 0, can be reset
 * later, and the two-argument constructor attaches the cause through initCause.
 */
package com.ralnoro.report.render.batch;

import com.ralnoro.report.render.ReportRenderException;

public class BatchExecutionException extends ReportRenderException {
    private int _errorCode = 0;

    public BatchExecutionException(int errorCode) {
        super();
        _errorCode = errorCode;
    }

    public BatchExecutionException(Exception rt, int errorCode) {
        this(errorCode);
        this.initCause(rt);

    }


    public int getErrorCode() {
        return _errorCode;
    }

    public void setErrorCode(int errorCode) {
        _errorCode = errorCode;
    }
}
