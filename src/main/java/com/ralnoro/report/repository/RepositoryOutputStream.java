package com.ralnoro.report.repository;

import java.io.BufferedOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A RepositoryOutputStream is a FilterOutputStream over a BufferedOutputStream
 * that internally tracks the stream's close status and notifies an optional
 * listener when it is closed.
 *
 */
class RepositoryOutputStream extends FilterOutputStream {
    private boolean myCloseMethodCalled;
    /**
     * The raw, unbuffered stream; this is the object passed to the listener, not the buffered
     * wrapper.
     */
    private OutputStream myStream;
    private String myName;
    private RepositoryStreamListener myClosingListener;

    /**
     * Creates a new RepositoryOutputStream with the given name that buffers
     * the specified OutputStream.
     */
    public RepositoryOutputStream(String name, OutputStream out) {
        super(new BufferedOutputStream(out));
        myName = name;
        myStream = out;
        myCloseMethodCalled = false;
    }

    /**
     * Uses an empty name.
     */
    public RepositoryOutputStream(OutputStream out) {
        this("", out);
    }

    public void setClosingListener(RepositoryStreamListener listener) {
        myClosingListener = listener;
    }

    /**
     * Closes this stream, marks that it has been closed and notifies the
     * closing listener.
     */
    public void close() throws IOException {
        // The closed flag is set before super.close, so the stream counts as closed even if
        // flushing fails. The listener is told only after a successful close, and its errors come
        // back as IOException with the original cause.
        myCloseMethodCalled = true;
        super.close();
        notifyListener();
    }

    private void notifyListener() throws IOException {
        if (myClosingListener != null) {
            try {
                myClosingListener.streamClosing(myName, myStream);
            } catch (Exception e) {
                IOException ioe = new IOException( e.toString() );
                ioe.initCause( e );
                throw ioe;
            }
        }
    }

    /**
     * Indicates whether or not the close method has been called on this stream.
     *
     * @return true if this stream has been closed.
     */
    public boolean isClosed(){
        return myCloseMethodCalled;
    }

    /**
     * Indicates whether or not this stream can be used.
     *
     * @return true if this stream is open (i.e., close() has not been called)
     */
    public boolean isOpen(){
        return !myCloseMethodCalled;
    }


}
