package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.ralnoro.report.render.ReportRenderException;

/**
 * Exception that is thrown when there is a problem occurring with obtaining
 * data for a report
 */
public class DataException extends ReportRenderException {
    
    /**
     * Default constructor
     */
    public DataException() {
    }

    /**
     * Constructor that takes a message
     * @param msg
     */
    public DataException(String msg) {
        super(msg);
    }

    /**
     * Constructor that takes a cause and message
     * @param cause
     * @param msg
     */
    public DataException(Throwable cause, String msg) {
        super(cause, msg);
    }

}
