package com.ralnoro.report.repository;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A RepositoryInputStream is a FilterInputStream over a BufferedInputStream
 * that internally tracks the stream's close status.
 *
 */
class RepositoryInputStream extends FilterInputStream {
    /**
     * Set only by close, and never cleared afterwards.
     */
    private boolean closeMethodCalled;

    /**
     * Creates a new RepositoryInputStream that buffers the specified
     * InputStream.
     */
    public RepositoryInputStream(InputStream out) {
        super(new BufferedInputStream(out));
        closeMethodCalled = false;
    }
    
    /**
     * Closes this stream and marks that it has been closed.
     */
    public void close() throws IOException {
        // The finally block marks the stream closed even when closing the underlying stream
        // throws.
        try {
            super.close();
        } finally {
            closeMethodCalled = true;
        }
    }
    
    /**
     * Indicates whether or not the close method has been called on this stream.
     *
     *  @return true if this stream has been closed.
     */
    public boolean isClosed(){
        return closeMethodCalled;
    }

    /**
     * Indicates whether or not this stream can be used.
     *
     *  @return true if this stream is open (i.e., close() has not been called)
     */
    public boolean isOpen(){
        return !closeMethodCalled;
    }    
}
