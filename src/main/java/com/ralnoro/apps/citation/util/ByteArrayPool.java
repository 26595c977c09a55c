package com.ralnoro.apps.citation.util;

/**
 * Pool of byte arrays that all have one fixed length; only arrays of exactly that length are
 * accepted back.
 */
public class ByteArrayPool extends AbstractPool {

  private int _arraySize;
  
	public ByteArrayPool( int arraySize ) {
		super("ByteArrayPool size(" + arraySize + ")");
    _arraySize = arraySize;
	}

  /**
   * Return the byte array to the caller, maybe null if the byte array is not available.
   */
	public byte[] getArray() {
		return (byte[])getObj();
	}

	public void returnArray( byte[] bytes ) {
		returnObj( bytes );
	}

  // public - override visbility issues
  public void setNewMaxSize( int max ) {
    super.setMaxSize( max );
  }

  // public - override visbility issues
  public void setMaxOutstanding( int maxOutstanding ) {
    super.setMaxOutstanding( maxOutstanding );
  }

  // public - override visbility issues
  public String toString() {
    return super.toString();
  }

  protected void sanitize( Object obj ) {
		// no-op
	}

	/**
	 * Every new array is exactly _arraySize long, which is the length isClassAcceptable later
	 * demands.
	 */
	protected Object createNewObj() {
		return new byte[ _arraySize ];
	}

	/**
	 * Rejects any array whose length differs from _arraySize, so a pool never holds mixed sizes.
	 */
	protected boolean isClassAcceptable( Object obj ) {
    boolean rval = false;
    if( obj instanceof byte[] ) {
      byte[] candidate = (byte[]) obj;
      rval = (candidate.length == _arraySize);
    }
    return rval;
  }
}
