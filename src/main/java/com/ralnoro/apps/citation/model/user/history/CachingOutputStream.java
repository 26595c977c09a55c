package com.ralnoro.apps.citation.model.user.history;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A ByteArrayOutputStream that writes its content through to another stream upon close
 * and afterwards serves that content as an input stream.
 * <p>
 * Note that a new instance of this class should be 
 * used each time {@link #close()} is called
 *  as it may not be used
 * after having been closed.
 *
 */
class CachingOutputStream extends ByteArrayOutputStream 
{
    /** non null until {@link #close()} has been called */
    OutputStream _proxyTo;

    private long _updateTime;

public CachingOutputStream(OutputStream proxyTo) 
    {
        if (proxyTo == null)
        {
            throw new NullPointerException( "proxyTo");
        }

        _proxyTo = proxyTo;
    }

    /**
     * Get the input stream.
     * @throws IllegalStateException if this stream has not been closed.
     */
    synchronized InputStream getInputStream()
    {
        // A non-null _proxyTo means close has not yet run, so the buffer may still grow.
        if (_proxyTo != null)
        {
            throw new IllegalStateException( "not valid until OutputStreamProxy.close() is called");
        }

        // the returned stream reads the cached bytes directly from the buffer
        return new ByteArrayInputStream( buf,0,size());
    }

    /**
     * @see #getInputStream()
     *
     */
    public synchronized void close() throws IOException 
    {
        if (_proxyTo != null)
        {
            // The buffered bytes must reach the target before it is closed; clearing _proxyTo
            // afterwards is what makes getInputStream usable and makes a second close do nothing.
            writeTo( _proxyTo);
            _proxyTo.close();
            _proxyTo = null;
            // Stamped only after a successful write and close, so a failed close leaves the time
            // at zero.
            _updateTime = System.currentTimeMillis();
        }
    }
    
    
    /** The System. currentTimeMillis() as of last update */
    public long getUpdateTime()
    {
        return _updateTime;
    }

}
