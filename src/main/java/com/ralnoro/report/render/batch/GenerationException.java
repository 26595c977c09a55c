package com.ralnoro.report.render.batch;

import com.ralnoro.report.render.ReportRenderException;

/**
 * The GenerationException class represents an exception that occurs during the
 * generation process.
 */
public class GenerationException extends ReportRenderException {
    /**
     * Constructs a new GenerationException with no description.
     */
    public GenerationException() {
        super();
    }

    /**
     * Constructs a new GenerationException with
     * the specified detail message.
     *
     * @param msg The text of the exception
     */
    public GenerationException(String msg) {
        super(msg);
    }

    /**
     * Constructs a new GenerationException with
     * the specified detail message.
     *
     * @param rt The Throwable object that caused this error to occur.
     * @param msg The text of the exception
     */
    public GenerationException(Throwable rt, String msg) {
        // The cause comes first and the message second, which is the reverse of the order used by
        // java.lang.Exception's constructors.
        super(rt, msg);
    }

}
