/*
 * Exception thrown by channel lookup and PDF publishing, carrying a message and optionally the
 * underlying cause.
 */
package com.ralnoro.report.render.publish;

import com.ralnoro.util.ChainedException;

public class PublishException extends ChainedException {
    public PublishException(String msg) {
		super(msg);
	}

    public PublishException(Throwable cause, String msg) {
        super(cause, msg);
    }
}
