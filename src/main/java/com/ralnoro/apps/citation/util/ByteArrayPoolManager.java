package com.ralnoro.apps.citation.util;

/**
 * Class to manage several isolated byte-pools to avoid repeatedly allocating byte arrays.
 * 
 * <p>
 * use via the static ByteArrayPoolManager.instance()
 * 
 * <p>
 * Pools are determined by array size (each configurable by property):
 * <ul>
 * <li>tiny: arrays of 200 bytes
 * <li>small: arrays of 2,000 bytes
 * <li>medium: arrays of 25,000 bytes
 * <li>large: arrays of 50,000 bytes
 * </ul>
 * 
 * Pooling is suppressed by default, in which case every request returns a new array.
 * 
 * Implementation is auto-tuning in determining number of byte[]'s to maintain in any of the
 * individual pools.
 */
public class ByteArrayPoolManager {

	private static ByteArrayPoolManager _instance;
    
    // never set; only keeps the private Size constructor referenced
    private static boolean _SILLY_ANALYSIS_REQUIRES_THIS = false;  

	/**
	 * Defaults to true, so unless the property is set every get allocates fresh and every return
	 * is dropped.
	 */
	private static final boolean SUPPRESS_POOLING = PropertyHelper.getPropertyAsBool(
        "wrs.bytearraypoolmanager.suppressPooling", true);

  // defaults
	private static final int DEFAULT_TINY_ARRAY_SIZE = 200;    
	private static final int DEFAULT_SMALL_ARRAY_SIZE = 2000;  
	private static final int DEFAULT_MEDIUM_ARRAY_SIZE = 25000; 
	private static final int DEFAULT_LARGE_ARRAY_SIZE = 50000; 
	private static final int DEFAULT_INITIAL_MAX_POOL_SIZE = 20; 

  // reevaluation constants
  private static final int DEFAULT_MISS_PERCENT_SHRINK = 1;
  private static final int DEFAULT_MISS_PERCENT_GROW = 5;
  private static final int DEFAULT_SHRINK_AMOUNT = 5;
  private static final int DEFAULT_GROW_AMOUNT = 10;

  // property names
	private static final String TINY_ARRAYSIZE_PROPNAME = "wrs.byteArrayPoolManager.arraySize.tiny"; 
	private static final String SMALL_ARRAYSIZE_PROPNAME = "wrs.byteArrayPoolManager.arraySize.small";
  private static final String MEDIUM_ARRAYSIZE_PROPNAME = "wrs.byteArrayPoolManager.arraySize.medium";
	private static final String LARGE_ARRAYSIZE_PROPNAME = "wrs.byteArrayPoolManager.arraySize.large";
	private static final String POOLSIZE_PROPNAME = "wrs.byteArrayPoolManager.poolSize.initialMax";
  private static final String MISS_PERCENT_SHRINK_PROPNAME = "wrs.bytearraypoolmanager.missShrinkPercent";
  private static final String MISS_PERCENT_GROW_PROPNAME = "wrs.bytearraypoolmanager.missGrowPercent";
  private static final String SHRINK_AMOUNT_PROPNAME = "wrs.bytearraypoolmanager.shrinkAmount";
  private static final String GROW_AMOUNT_PROPNAME = "wrs.bytearraypoolmanager.growAmount";

	private static final int TINY_ARRAY_SIZE = PropertyHelper.getPropertyAsInt(
			TINY_ARRAYSIZE_PROPNAME, DEFAULT_TINY_ARRAY_SIZE);

	private static final int SMALL_ARRAY_SIZE = PropertyHelper.getPropertyAsInt(
			SMALL_ARRAYSIZE_PROPNAME, DEFAULT_SMALL_ARRAY_SIZE);

	private static final int MEDIUM_ARRAY_SIZE = PropertyHelper.getPropertyAsInt(
			MEDIUM_ARRAYSIZE_PROPNAME, DEFAULT_MEDIUM_ARRAY_SIZE);

	private static final int LARGE_ARRAY_SIZE = PropertyHelper.getPropertyAsInt(
			LARGE_ARRAYSIZE_PROPNAME, DEFAULT_LARGE_ARRAY_SIZE);

	private static final int INITIAL_MAX_POOL_SIZE = PropertyHelper.getPropertyAsInt(
			POOLSIZE_PROPNAME, DEFAULT_INITIAL_MAX_POOL_SIZE);

	private static final int MISS_PERCENT_SHRINK = PropertyHelper.getPropertyAsInt(
			MISS_PERCENT_SHRINK_PROPNAME, DEFAULT_MISS_PERCENT_SHRINK);

	private static final int MISS_PERCENT_GROW = PropertyHelper.getPropertyAsInt(
			MISS_PERCENT_GROW_PROPNAME, DEFAULT_MISS_PERCENT_GROW);

  private static final int SHRINK_AMOUNT = PropertyHelper.getPropertyAsInt(
     SHRINK_AMOUNT_PROPNAME, DEFAULT_SHRINK_AMOUNT);

  private static final int GROW_AMOUNT = PropertyHelper.getPropertyAsInt(
    GROW_AMOUNT_PROPNAME, DEFAULT_GROW_AMOUNT);


  /**
   * Aliases so callers can write ByteArrayPoolManager.MEDIUM instead of
   * ByteArrayPoolManager.Size.MEDIUM.
   */
  public static final Size TINY = Size.TINY;
  public static final Size SMALL = Size.SMALL;
  public static final Size MEDIUM = Size.MEDIUM;
  public static final Size LARGE = Size.LARGE;
  
  // immutable size hint
  public static final class Size {
    /**
     * Indexes must stay dense from 0 to MAX_INDEX because they index _pools and drive the loops
     * over it.
     */
    public static final Size TINY = new Size(0);
    public static final Size SMALL = new Size(1);
    public static final Size MEDIUM = new Size(2);
    public static final Size LARGE = new Size(3);
    
    // note, this must stay in sync (and would get yucky if ever did anything but grow...)
    private static final int MAX_INDEX = Size.LARGE._index;
    
    private int _index;
    private Size( int index ) {
      _index = index;
    }
    int index() { return _index; }
    
    public String toString() {
      switch( _index ) {
        case 0: return "Tiny";
				case 1: return "Small";
				case 2: return "Medium";
				case 3: return "Large";
				default: return "UNKNOWN SIZE...CODE ERROR";
      }
    }
  }

  
  /**
   * One holder per Size; the length follows from MAX_INDEX, so adding a Size means adding a holder
   * in the constructor.
   */
  private PoolHolder _pools[] = new PoolHolder[ Size.MAX_INDEX + 1 ];
  private long _totalGets;  // for tracking
  private long _totalReturns;
  private int _recentGets;     
  private long _recentTimeBegins;   
  
	private ByteArrayPoolManager() {
    // NOTE:  in keeping with the pluralized class name, we had "pools".
    //        but these are more than just the underlying pool objects...more like pool holders

    _pools[ TINY.index() ] = new PoolHolder( TINY_ARRAY_SIZE, INITIAL_MAX_POOL_SIZE, false );
    // Tiny is the only pool created without a limit on outstanding arrays.
    _pools[ SMALL.index() ] = new PoolHolder( SMALL_ARRAY_SIZE, INITIAL_MAX_POOL_SIZE, true );
    _pools[ MEDIUM.index() ] = new PoolHolder( MEDIUM_ARRAY_SIZE, INITIAL_MAX_POOL_SIZE, true );
    _pools[ LARGE.index() ] = new PoolHolder( LARGE_ARRAY_SIZE, INITIAL_MAX_POOL_SIZE, true );
       
    
    _recentTimeBegins = now();
    
    if( _SILLY_ANALYSIS_REQUIRES_THIS )
        new Size(0); // assuage the compiler into thinking that this constructor is used.
  }

	/**
	 * Lazy creation is not synchronized; two threads racing here can each build a separate
	 * manager.
	 */
	public static ByteArrayPoolManager instance() {
		if (_instance == null) {
			_instance = new ByteArrayPoolManager();
		}
		return _instance;
	}
  
  private long now() { return System.currentTimeMillis(); }

  // standard unit-test only method
	static void unitTestReset() {
		_instance = null;
	}

	/**
	 * returns a byte array from the pool or a newly created array if the pool is empty (or dropped
	 * the array)
	 * 
	 * @param sizeHint should we need a big or small byte array
	 * 
	 * @return a byte array from the pool, or a new TINY array if no pool had one available
	 */
	public byte[] getBytes( Size sizeHint ) {
    
    // With pooling suppressed, the array matches the hinted size and no counters or reevaluation
    // are touched.
    if( SUPPRESS_POOLING ) {
      int bytes;
      switch( sizeHint.index() ) {
        case 0: bytes = TINY_ARRAY_SIZE; break;
				case 1: bytes = SMALL_ARRAY_SIZE; break;
				case 2: bytes = MEDIUM_ARRAY_SIZE; break;
				case 3: bytes = LARGE_ARRAY_SIZE; break;
				default: bytes = TINY_ARRAY_SIZE; break;
      }
      return new byte[bytes];
    }
    
    byte[] rval = null;

    _totalGets++;
    
    // going down...to hunt for awhile
    for( int i = sizeHint.index(), min = 0; (rval == null) && (i >= min); i-- ) {
      rval = _pools[i].getBytes();
    }

    // at this point we are at the end of the line, and would need to do a 'plain' new.
    if( rval == null ) {
      // After every pool misses, the fresh array is TINY-sized whatever the hint was, so callers
      // must check length.
      rval = new byte[ TINY_ARRAY_SIZE ];
    }
    
    // This runs after the array is chosen so the gets just counted are part of the evaluation.
    maybeReevaluatePoolSizes();

    return rval;
    
	}
  
  
  // only reevaluates once every 128 requests
  private void maybeReevaluatePoolSizes() {
    
    // this method is incremented every request, so we'll do the comparisons every 128 calls 
    if( ((_recentGets++) & 0x7F) == 0x7F ) 
      reevaluatePoolSizes();
  }
  

	// reevaluates after more than 1000 recent gets or once 5 minutes have passed
  private synchronized void reevaluatePoolSizes() {
    long now = now();
    // Because the check runs only every 128 gets, the 1000-get limit is first met at 1024 gets;
    // the 300000 ms window is five minutes.
    if( (_recentGets > 1000) || (now > _recentTimeBegins + 300000) ) {
      for( int i = 0; i <= Size.MAX_INDEX; i++ )
        _pools[i].reevaluatePoolSizes();
        
      // bookkeeping is everything
      _recentGets = 0;
      _recentTimeBegins = now;
    }
  }

	public void returnBytes( byte[] bytes ) {
    if( SUPPRESS_POOLING ) {
      return;
    }
    
    _totalReturns++;
    // Arrays whose length matches no pool are silently dropped and left to garbage collection.
    PoolHolder holder = findHolder( bytes );
    if( holder != null ) 
      holder.returnBytes( bytes );
    
	}
  

  // returns the pool that functions on these bytes, or null if not available.
  private PoolHolder findHolder( byte[] bytes ) {
    PoolHolder rval = null;
    // A null array throws NullPointerException here.
    int len = bytes.length;
    for( int i = 0; i <= Size.MAX_INDEX; i++ ) {
      if( _pools[i].isResponsibleFor( len ) ) {
        rval = _pools[i];
        break;
      }
    } 
    return rval;
  }

	public String toString() {
		StringBuffer rval = new StringBuffer(500);

		rval.append("ByteArrayPoolManager: total 'Gets/Returns' (").append(_totalGets).append('/')
				.append(_totalReturns).append(')');

		// NOTE start at 0, if enum constructor stays private and index assignments dense
		for ( int i = TINY._index; i <= Size.MAX_INDEX; i++ ) {
			rval.append("\n\t").append(_pools[i]);
		}

		// NOTE start at 0, if enum constructor stays private and index assignments dense
		for ( int i = TINY._index; i <= Size.MAX_INDEX; i++ ) {
			rval.append("\n--------\n\t").append( _pools[i]._pool );
		}
    
    if( SUPPRESS_POOLING ) 
        rval.append("\n**\n NOTE: POOLING has been suppressed for this class, the above numbers are meaningless.\n**");

		return rval.toString();
	}

  /**
   * Wraps one ByteArrayPool and resizes its maximum from the hit and miss counts gathered since
   * the last reevaluation.
   */
  private class PoolHolder {
    private ByteArrayPool _pool;
    private int _returnedByteArraySize;
    private int _initialMaxPoolSize;
    private int _currentMaxPoolSize;
    
    private boolean _limitMaxOutstanding;
    
    private int _recentGets;
    private int _recentMisses;
    private int _recentReturns;


    PoolHolder( int returnedByteArraySize,
                int initialMaxPoolSize,
                boolean limitMaxOutstanding 
               ) {
      _returnedByteArraySize = returnedByteArraySize; 
      _initialMaxPoolSize = initialMaxPoolSize;
      _currentMaxPoolSize = initialMaxPoolSize;
      _limitMaxOutstanding = limitMaxOutstanding;
      
      _pool = new ByteArrayPool( returnedByteArraySize );
      setMaxPoolSize( initialMaxPoolSize );
    }

    
    // percentage of misses based on recent gets/misses (hits don't count towards size)
    void reevaluatePoolSizes() {
      // returns are not considered
      
      int percentMiss = 0;
      if( (_recentMisses > 0) && (_recentGets > 0) )
        percentMiss = 100 * _recentMisses/_recentGets;
        
      // With no gets at all, percentMiss stays 0 and an idle pool shrinks.
      if( percentMiss <= MISS_PERCENT_SHRINK )
        // few misses: shrink the pool
        attemptMaxSize( _currentMaxPoolSize  - SHRINK_AMOUNT );
        
      else if( percentMiss >= MISS_PERCENT_GROW )
        // too many misses: grow the pool
        attemptMaxSize( _currentMaxPoolSize + GROW_AMOUNT );
        
      // no news is good news, we are happily in the middle.
      
      _recentReturns = 0;
      _recentMisses = 0;
      _recentGets = 0;

    }
    
    private void attemptMaxSize( int candidateMax ) {

      // CODE REVIEW Q:  I wonder if it would be better to do this weirdness here,
      //                 as opposed to setting maxSize in the underlying pool.                 
      
      // clamp between half and ten times the initial maximum
      int minAllowed = (int)(((float)_initialMaxPoolSize) * .5f);
      // With the default initial maximum of 20, the result is held between 10 and 200.
      if( candidateMax <= minAllowed )
        candidateMax = minAllowed; 
      else {
        int maxAllowed = _initialMaxPoolSize * 10;
        if( candidateMax >= maxAllowed )
          candidateMax = maxAllowed;
      }
      
      _currentMaxPoolSize = candidateMax;
      _pool.setMaxSize( candidateMax );   //  set the underlying pool to the new 'gold' standard
      
      // After a resize the outstanding limit is 125 percent of the new maximum, e.g. 200 gives
      // 250; this replaces the initial maximum-plus-20 rule.
      if( _limitMaxOutstanding ) {
        // limit the number of outstanding arrays to 125% of the new maximum
        int maxOutstanding = (int) (((float)candidateMax) * 1.25f); 
        _pool.setMaxOutstanding( maxOutstanding );
      }
      
    }
    
    // use to set a new 'gold-standard', and the boundaries that exist around it
    private void setMaxPoolSize( int currentMaxPoolSize ) {
      _pool.setNewMaxSize( currentMaxPoolSize );

      if( _limitMaxOutstanding ) {
        // allow 20 outstanding arrays beyond the maximum pool size
        int newLimit = currentMaxPoolSize + 20; 
        _pool.setMaxOutstanding( newLimit ); 
      }
    }


    byte[] getBytes() {
      byte[] rval = _pool.getArray();
      _recentGets++;
      // A null from the pool counts as a miss, and misses drive the grow and shrink decisions.
      if( rval == null )
        _recentMisses++;
        
      return rval;
    }
    
    void returnBytes( byte[] bytes ) {
      _recentReturns++;
      _pool.returnArray( bytes );
    }
    
    // not threadsafe...only for classifying, (not for anything that requires locking)
    boolean isResponsibleFor( int size ) {
      return (size == _returnedByteArraySize);
    }

		public String toString() {
			StringBuffer rval = new StringBuffer(100);

			rval.append("PoolHolder [").append(_returnedByteArraySize).append("] recent gets/returns/misses (")
					.append(_recentGets).append('/').append(_recentReturns).append('/').append(_recentMisses)
					.append(')');
			return rval.toString();
		}
  }
}
