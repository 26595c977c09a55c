package com.ralnoro.apps.citation.util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stream that caches written data in a pooled byte array, switching to a file (supplied or
 * temporary) once the data no longer fits in memory. The data can then be read back.
 */
public class CachingIOStream {

	private static final String TRACK_USAGE_PROP = "wrs.CachingIOStream.trackUsage";  
	private static final boolean TRACK_USAGE = PropertyHelper.getPropertyAsBool( 
        TRACK_USAGE_PROP, false);

  private static UsageTracker Tracker = new UsageTracker();
  private static int _nextId = 0;
  /**
   * Ids come from an unsynchronized static counter, so concurrent construction can give two
   * streams the same id.
   */
  private int _id = _nextId++;
    

  private static final String UTF8 = "UTF-8";

  private MemMgr _memMgr; // max buffer size, as well
	private File _suppliedFile;  // if supplied, use it
  private File _tmpFile;

	public CachingIOStream( ByteArrayPoolManager.Size sizeHint ) {
		_memMgr = new MemMgr( sizeHint );
		// Called before _suppliedFile is assigned, so reset cannot clear the file given to the
		// File constructor.
		reset();
    Tracker.noteConstruction( this );
	}
  
	public CachingIOStream() {
    this( ByteArrayPoolManager.MEDIUM );
	}



	/**
	 * constructor that will allow a caller to direct the data in this stream to a file
	 */
	public CachingIOStream( File suppliedFile ) {
    // The supplied file must be set after this() because the delegated constructor runs reset,
    // which nulls _suppliedFile.
    this();
		_suppliedFile = suppliedFile;
	}

  // if some temp resources exist, this will dispose of them
	private void reset() {
		// _tmpFile is cleared without deleting it; disposeTempResources queues deletion first and
		// only then calls this.
		_suppliedFile = null;
    _tmpFile = null;
    _memMgr.disposeTempResources();
	}

  /**
	 * CODE REVIEW Q: we haven't error'd the outstream (would seem weird w/ the IO issues in the
	 * constructor that we'd have a null output stream...implies re-entrancy...that I'm not willing
	 * to 'fix' just yet)
	 * 
	 * <p>
	 * NOTE: if <code>disposeTempResources</code> is called, all the results have dissappeared
	 * 
	 * 
	 * @return an output stream
	 */
	public OutputStream getOutputStream() throws FileNotFoundException {
		return new OutStream();
	}
  
  
  /**
   * gets a writer that uses itself as backing store, for example
   *  <code>
   *        CachingIOStream stream = new CachingIOStream();
   *        PrintWriter wrtr = new PrintWriter( stream.getWriter()  );
   *        wrtr.println("-- I'm here");
   *        wrtr.flush();
   *        wrtr.close();
   *  </code>
   *  This would be wasted, therefore, but for example only.
   *  CODE REVIEW Q: consider using PrintWriter as a return type
   *
   * @throws FileNotFoundException if the backing file cannot be opened
   */
  public Writer getWriter() throws FileNotFoundException {
    // ugly, ugly, ugly...throwing unchecked exceptions
    try {
      return new OutputStreamWriter( getOutputStream(), "UTF-8" );
    }
    catch( UnsupportedEncodingException e ) {
      throw new RuntimeException( "Impossible Exception", e );
    }
  }
  

	/**
	 * Gets an input stream (from an entirely new object) from this data.
	 */
	public InputStream getInputStream() {
		InputStream rval;
		// A supplied or temporary file takes priority over any bytes held in memory.
		File fileInUse = getFileOrNull(); // supplied OR tmp.
		if( fileInUse != null ) {
			try {
				rval = new FileInputStream( fileInUse );
			}
			catch( FileNotFoundException e ) {
				throw new RuntimeException( "temp file invalid", e );
			}
		}
		else {
      // _currentLen is -1 until an in-memory OutStream is closed, so reading before close fails
      // while an empty close gives 0.
      if( _memMgr.getCurrentLen() >= 0 ) {  // need to (includes 0 size)
        rval = new ByteArrayInputStream( _memMgr.getBuffer(), 0, _memMgr.getCurrentLen() );
      }
      else {
        throw new IllegalStateException("Output Stream has not been closed");
      }
		}
		return rval;
	}
  
  /**
   * see getWriter() for comments...needs a little scrutiny to improve API.
   */
  public Reader getReader() {
    // ugly, ugly, ugly...throwing unchecked exceptions
    try {
      return new InputStreamReader( getInputStream(), UTF8 );
    }
    catch( UnsupportedEncodingException e ) {
      throw new RuntimeException( "Impossible Exception", e );
    }
  }
  

	/**
	 * Call in advance of any garbage collection to dispose of your temp files, etc.
	 */
	public void disposeTempResources() {
    if( _tmpFile != null ) {
      // The file is handed to FileCleanup to delete and is not removed here.
      FileCleanup.getInstance().deleteSoon( _tmpFile );
      _tmpFile = null;
    }
		reset();
    Tracker.noteDispose( this );
	}


  /**
   * adds tracking info to the end of the suppied string buffer.
   */
  public static void appendTrackingData( StringBuffer buf ) {
    Tracker.appendDetailedOutstandingItems( buf );
  }


  /**
   * returns the number of "outstanding" (constructed but not disposed) CachingIOStream items,
   * or -1 if tracking has been turned off.
   * used for error checking...
   */
  public static int getNumOutstandingStreams() {
    return Tracker.getNumOutstanding();
  }

	// returns the results as a string - test only method for ease of unit testing
	String internalGetResultsAsString() {
    String rval = null;
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream(1000);
      CommonUtils.copy( getInputStream(), bytes );
      rval = bytes.toString( UTF8 );
      return rval;
    }
    catch( IOException e ) {
      // totally shouldn't happen.
      throw new RuntimeException( "impossible exception", e );
    }
	}

	// common code...the file in use is either supplied or tmp
	private File getFileOrNull() {
		return (_suppliedFile==null) ? _tmpFile : _suppliedFile;
	}

	/**
	 * returns a file for service results, either the file supplied at construction time, or a
	 * temporary file.
	 */
	private File getFile()  {
		File rval = getFileOrNull();
		if( rval == null )
    {
      // The file is created lazily, only once memory overflows and no file was supplied.
      rval = FileCleanup.getInstance().newTemporaryFile( 1, "wrsCachingStream", "tmp" );
      _tmpFile = rval;
    }
    
		return rval;
	}


  public String toString() {
    return new StringBuffer().append( "CachingIOStream # " ).append( _id )
                             .append( ' ' )
                             .append( _memMgr )
                             .toString();
  }
  


  private static class UsageTracker {

    // key = id, value = Holder
    private Map _trackData = 
            Collections.synchronizedMap( new LinkedHashMap() );

    public void noteConstruction( CachingIOStream stream ) {
      // With tracking off nothing is recorded, and getNumOutstanding reports -1.
      if( !TRACK_USAGE )
        return;
        
      Integer id = new Integer( stream._id );
      // The exception is created only to capture the constructing stack for the report.
      Exception stackSource = new Exception("For stack trace only");
      Holder h = new Holder( id, stackSource, CommonUtils.now() );
      _trackData.put( id, h );
    }

    public void noteDispose( CachingIOStream stream ) {
      if( !TRACK_USAGE )
        return;
        
      _trackData.remove( new Integer( stream._id ) );
    }

    public int getNumOutstanding() {
      return (!TRACK_USAGE) ? -1 : _trackData.size();
    }

    public void appendDetailedOutstandingItems( StringBuffer buf ) {
      buf.append( "\n** CachingIOStream Tracking: " );
      
      if( !TRACK_USAGE ) 
        buf.append(" DEACTIVATED: property (")
           .append( TRACK_USAGE_PROP )
           .append(")");
      else if ( getNumOutstanding() == 0 )
        buf.append(" -- NO OUTSTANDING STREAMS (this is good) --\n");
      else {
        // Iterating a synchronizedMap's view requires holding the map's own lock.
        synchronized(_trackData) {
          buf.append(" There are currently (").append( getNumOutstanding() )
             .append(") OUTSTANDING streams \n\t(0 is desired, but transient needs are acceptable).  DETAILS:");

          int num = 1;
          for( Iterator iter = _trackData.values().iterator(); iter.hasNext(); ) {
            Holder h = (Holder) iter.next();
            buf.append( "\n********* " ).append( num ).append(" *********\n").append( h );
            num++;
          }
        }
      }
      
      buf.append("\nA total of (").append( _nextId ).append(") streams have been used\n");
    }


    private static class Holder {
      private Integer _cacheId;
      private Exception _stackSource;
      private long _creationTimestamp;
      Holder( Integer cacheId, Exception stackSource, long creationDate ) {
        _cacheId = cacheId;
        _stackSource = stackSource;
        _creationTimestamp = creationDate;
      }

      public String toString() {
        StringBuffer rval = new StringBuffer(400);
        rval.append( "CachingIOStream # " ).append( _cacheId )
            .append( ", created at (" ).append( new Date( _creationTimestamp ) )
            .append( "\n\tshort stack trace\n" );

        CitationException.generateShortStackTraceWOLookingForRootException
                       ( rval, _stackSource, 10 );

        return rval.toString();
      }
    }
  }


  private class MemMgr {
    ByteArrayPoolManager.Size _sizeHint;
    private byte[] _memBasedStorage;
    private int _currentLen = -1;
    
		MemMgr( ByteArrayPoolManager.Size sizeHint ) {
      _sizeHint = sizeHint;
		}
    
    void disposeTempResources() {
      // The array goes back to the pool and the length falls to -1, so any later getInputStream
      // without a file throws.
      if( _memBasedStorage != null ) {
        ByteArrayPoolManager.instance().returnBytes( _memBasedStorage ); 
        _memBasedStorage = null;
        _currentLen = -1; 
      }
    }
    
    byte[] getBuffer() {
      if( _memBasedStorage == null )
        _memBasedStorage = ByteArrayPoolManager.instance().getBytes( _sizeHint ); 
      return _memBasedStorage;
    }
    
    // as of right now, is identical w/ the buffer's len
    int getMaxLen() {
      // Calling this allocates a buffer if none is held, including from toString.
      return getBuffer().length;
    }
    
    void setCurrentLen( int len ) {
      // good place to do a sanity check that the buffer is greater than the final count
      if( len > getMaxLen() )
        throw new IllegalStateException("CODE BUG: CachingIOStream setCurrentLen("+len+") > maxLen("+getMaxLen()+")");
      
      _currentLen = len;
    }
    
    int getCurrentLen() {
      return _currentLen;
    }

    public String toString() {
      return new StringBuffer() .append("max/current len: ")
                                .append( getMaxLen() )
                                .append("/")
                                .append( getCurrentLen() )
                                .toString();
    }

  }
  

	/**
	 * Writes into the pooled array until it would overflow, then copies the bytes to a file and
	 * goes on there.
	 */
	private class OutStream extends OutputStream {

		private OutputStream _fileOutputStream;
		private SharableByteArrayOutputStream _memOutputStream;

		OutStream() throws FileNotFoundException {
			// sets up the 'backing store' for it.
			File currentFile = getFileOrNull();
			if( currentFile != null ) {
				// With a file present the memory buffer is never used, so getInputStream reads
				// only the file.
				_fileOutputStream = new BufferedOutputStream( new FileOutputStream( currentFile ) );
			}
			else {
				createMemOutputStream();
			}
		}

		private final void createMemOutputStream() {
			_memOutputStream = new SharableByteArrayOutputStream( _memMgr.getBuffer() );
		}

		public void flush() {
			try {
				if( _memOutputStream != null ) {
					_memOutputStream.flush();
				}
				else if( _fileOutputStream != null ) {
					_fileOutputStream.flush();
				}
			}
			catch( IOException e ) { /* swallow */
			}
		}

		public void close() throws IOException {
			if( _memOutputStream != null ) {
				_memOutputStream.close();
        // Recording the length makes the in-memory data readable; the file path needs no length.
        _memMgr.setCurrentLen( _memOutputStream.size() );
				_memOutputStream = null;
			}
			else if( _fileOutputStream != null ) {
				_fileOutputStream.close();
				_fileOutputStream = null;
			}
		}

		public void write( byte[] b, int off, int len ) throws IOException {
			convertIfNecessary( len );
			getCurrentStream().write( b, off, len );
		}

		public void write( int b ) throws IOException {
			convertIfNecessary( 1 );
			getCurrentStream().write( b );
		}

		private OutputStream getCurrentStream() {
			return (_memOutputStream != null) ? (OutputStream) _memOutputStream : _fileOutputStream;
		}

		// switches to a file once the data no longer fits in the memory buffer
		private void convertIfNecessary( int byteCount ) throws IOException {
			if( _memOutputStream != null ) {
				// For example, with a 25000-byte buffer holding 24990 bytes, a 20-byte write
				// converts because 24990 + 20 > 25000.
				if( _memOutputStream.size() + byteCount > _memMgr.getMaxLen() ) {
					convertToFileBackingStore();
				}
			}
		}

		private void convertToFileBackingStore() throws IOException {
			File file = getFile();
			_fileOutputStream = new BufferedOutputStream( new FileOutputStream( file ) );
			// The buffered bytes must be copied before the array is returned to the pool, or they
			// would be lost or overwritten.
			_memOutputStream.writeTo( _fileOutputStream );
			_memOutputStream = null;
      // The array goes back to the pool only after its contents were written to the file.
      _memMgr.disposeTempResources();
		}
	}
}
