package com.ralnoro.report.render.optimizer;

import com.ralnoro.util.ChainedException;

/**
 * The OptimizationException class is an exception that occurs during an
 * optimization process by the optimizer.
 *  
 */
public class OptimizationException extends ChainedException {
    /**
     * Raised when optimizing a section or building its query fails.
     */
    public OptimizationException() {
        super();
    }

    public OptimizationException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause so the original error is not lost.
     */
    public OptimizationException(Throwable cause, String message) {
        super(cause, message);
    }
}
