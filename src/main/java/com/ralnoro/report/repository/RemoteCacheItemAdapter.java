package com.ralnoro.report.repository;

import com.ralnoro.io.InputStreamAdapter;
import com.ralnoro.io.OutputStreamProxy;
import com.ralnoro.io.RemoteInputStreamInterface;
import com.ralnoro.io.RemoteOutputStreamInterface;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * RemoteCacheItemAdapter is an adapter class for CacheItem objects accessed
 * via RMI. RemoteCacheItemAdapter delegates access to the backing cache item
 * to an underlying remote cache item.
 *
 */
public class RemoteCacheItemAdapter implements CacheItemInterface {

	/**
	 * This field has package visibility, not private, so other classes in this package can reach
	 * the remote reference.
	 */
	RemoteCacheItemInterface myRemoteItem;
	
	public RemoteCacheItemAdapter(RemoteCacheItemInterface remoteCacheItem) {
		myRemoteItem = remoteCacheItem;
	}
	
	/** 
     * Gets the parent cache.
     */
    public CacheInterface getParentCache() throws RepositoryException {
    	
    	try {
    		RemoteCacheInterface rci = myRemoteItem.getParentCache();
    		return new RemoteCacheAdapter(rci);
    	} catch (Exception e) {
    		throw (RepositoryException)
    		new RepositoryException(e.getMessage()).initCause(e);
    	}
    }

    /**
     * Gets the contentLocation.  The contentLocation is a string which
     * indicates where the content for this cache item is located within the repository.
     */
    public String getContentLocation() throws RepositoryException {
		try {
		return myRemoteItem.getContentLocation();
		} catch (Exception e) {
	    		throw (RepositoryException)
	    		new RepositoryException(e.getMessage()).initCause(e);
	    }
	}

    /**
     * Deletes this CacheItemInterface and associated contents.
     *
     * @throws RepositoryLockedException If the cache item is locked.
     */
    public void delete() throws RepositoryLockedException, RepositoryException, SecurityException  {
		try {
			 myRemoteItem.delete();
		} catch (Exception e) {
			if (e instanceof RepositoryLockedException) throw (RepositoryLockedException) e;
	    		throw (RepositoryException)
	    		new RepositoryException(e.getMessage()).initCause(e);
	    }
	}

    /**
     * Deletes the content for this cache item.  The meta data for this cache item will remain.
     *
     * @throws RepositoryLockedException
     */
    public void deleteContent() throws RepositoryLockedException, RepositoryException, SecurityException  {
		try {
				myRemoteItem.deleteContent();
		} catch (Exception e) {
			if (e instanceof RepositoryLockedException) throw (RepositoryLockedException) e;
	    		throw (RepositoryException)
	    		new RepositoryException(e.getMessage()).initCause(e);
	    }
    }

    /** 
     * Gets the parent entry for this cache item.
     */
    public EntryInterface getParentEntry() throws RepositoryNotFoundException, RepositoryException, SecurityException  {
		try {
			RemoteEntryInterface rei = myRemoteItem.getParentEntry(); 
			return new RemoteEntryAdapter(rei);
		} catch (Exception e) {
			if (e instanceof RepositoryNotFoundException) throw (RepositoryNotFoundException) e;
	    		throw (RepositoryException)
	    		new RepositoryException(e.getMessage()).initCause(e);
	    }
    }

    /**
     * Gets the cache item name.
     *
     * @return Cache item name
     */
    public String getName() {
		try {
			return myRemoteItem.getName();
		} catch (Exception e) {
	    		// getName declares no checked exceptions, so remote failures are rethrown as an
	    		// unchecked IllegalStateException.
	    		throw (IllegalStateException)
	    		new IllegalStateException(e.getMessage()).initCause(e);
	    }
    }

    /**
     * Gets a stream for reading this cache item's content.
     */
    public InputStream getInputStream() throws RepositoryIOException, SecurityException {
    	try {
    		RemoteInputStreamInterface rmtInpStream = myRemoteItem.getInputStream();
    		// The adapter makes the remote stream usable as an ordinary InputStream, so every read
    		// call may be a network call.
    		return new InputStreamAdapter(rmtInpStream);
    	} catch (Exception e) {
    		throw (RepositoryIOException)
    		new RepositoryIOException(e.getMessage()).initCause(e);
    	}
    }

    /**
     * Gets an output stream for this cache item's content.
     */
    public OutputStream getOutputStream() throws SecurityException, RepositoryIOException {
    	try {
    		RemoteOutputStreamInterface rmtOptStream = myRemoteItem.getOutputStream();
    		return new OutputStreamProxy(rmtOptStream);
    	} catch (Exception e) {
    		throw (RepositoryIOException)
    		new RepositoryIOException(e.getMessage()).initCause(e);
    	}
    }

	public int read(InputStream stream, byte[] data) throws RepositoryIOException {
		int nBytes = 0;
		try {
			// This returns -1 at end of stream, following the InputStream contract. It may also
			// return fewer bytes than data.length.
			nBytes = stream.read(data);
		} catch (Exception e) {
    		throw (RepositoryIOException)
    		new RepositoryIOException(e.getMessage()).initCause(e);
		}
		
		return nBytes;
	} 
    
	public int write(OutputStream stream, byte[] data, int len) throws RepositoryIOException {
		try {
			// len must be between 0 and data.length. Otherwise the exception from write is
			// reported as a RepositoryIOException.
			stream.write(data, 0, len);
		} catch (Exception e) {
    		throw (RepositoryIOException)
    		new RepositoryIOException(e.getMessage()).initCause(e);
		}
		
		// This returns the requested length, because OutputStream.write either writes everything
		// or throws.
		return len;
	}    

	public void close(OutputStream stream) throws RepositoryIOException {
		try {
			// Closing the stream ends the write. Content written through getOutputStream may not
			// be complete until this is called.
			stream.close();
		} catch (Exception e) {
    		throw (RepositoryIOException)
    		new RepositoryIOException(e.getMessage()).initCause(e);
		}
	}      
	    
    public boolean isEmpty() throws RepositoryException {
    	try {
    		return myRemoteItem.isEmpty();
    	} catch (Exception e) {
    		throw (RepositoryException)
    		new RepositoryException(e.getMessage()).initCause(e);
    	}
    }

	public long getSizeOfContent() throws RepositoryException {
    	try {
    		return myRemoteItem.getSizeOfContent();
    	} catch (Exception e) {
    		throw (RepositoryException)
    		new RepositoryException(e.getMessage()).initCause(e);
    	}
    }

    // Attributes are not available over the remote interface.
    public Iterator getAttributes() throws RepositoryException, SecurityException {
    	// Attributes are never transferred, so this always returns an empty iterator.
    	return Collections.EMPTY_LIST.iterator();
    }

	/**
	 * Attribute changes are silently discarded. No exception is thrown.
	 */
	public void setAttributes(Map attributes) throws RepositoryException {
	}

    public Object getAttribute(String attribName) {
		return null;
	}

    public void setAttribute(String attribName, Object value) throws RepositoryException {
	}	
    
    /** 
     * Gets the underlying metadata object.
     */
    public Object getMetadataObject() {
    	// There is no metadata object on this side, so callers always get null.
    	return null;
    }
    
    /**
     * An UnsupportedOperationException raised remotely reaches the caller wrapped in a
     * RepositoryException.
     */
    public void lock() throws RepositoryException {
        try {
            myRemoteItem.lock();
        } catch (Exception e) {
    		throw (RepositoryException)
    		new RepositoryException(e.getMessage()).initCause(e);
    	}
    }

    public void unlock() throws RepositoryException {
        try {
            myRemoteItem.unlock();
        } catch (Exception e) {
    		throw (RepositoryException)
    		new RepositoryException(e.getMessage()).initCause(e);
    	}
    }
}
