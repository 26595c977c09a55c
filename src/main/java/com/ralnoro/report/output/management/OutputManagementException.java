package com.ralnoro.report.output.management;

import com.ralnoro.util.ChainedException;

/**
 * Failure of output management: generating, bursting or distributing report output.
 */
public class OutputManagementException extends ChainedException {

    public OutputManagementException() {
        super();
    }

    public OutputManagementException(String message) {
        super(message);
    }

    /**
     * The cause comes first, then the message, unlike java.lang.Exception's constructors.
     */
    public OutputManagementException(Throwable cause, String message) {
        super(cause, message);
    }
}
