package com.ralnoro.report.render.optimizer;

import com.ralnoro.util.ChainedException;

/**
 * The AnalyzingException class an exception that occurs during an analysis
 * process by the optimizer.
 *  
 */
public class AnalyzingException extends ChainedException {
    /**
     * Raised when query or section analysis fails.
     */
    public AnalyzingException() {
        super();
    }

    public AnalyzingException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause so the original error is not lost.
     */
    public AnalyzingException(Throwable cause, String message) {
        super(cause, message);
    }
}
