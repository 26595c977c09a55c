package com.ralnoro.apps.citation.util.cache;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for caches.
 * This class is extensible to provide a cache that can be weighted i.e. so
 * entries can contribute a value to a control used to limit the size of the
 * cache - as well as to ensure that older entries are removed - if they
 * have been in the cache for too long.
 * A cache is a synchronized collection of (key, value) entries with optional weight
 * values associated with each entry.
 *
 * To change the way the weight is calculated for any entry, a sub-class needs to implement
 * correct logic in the calcWeightForEntry() function.
 *
 * To do anything other than a cache that is size-limited, in which the oldest entries
 * are removed first, sub-classes need to override either putObject() or ensureCacheIsNotOversized().
 *
 * Once created, a cache is empty and is limited to a default maximum number of entries
 * (property citation.cache.defaultMaxSize).
 * Later, depending on which API is called, some or all current cache entries can be
 * removed. The rules to determine which entries are removed are:
 * When a MAX SIZE is set (with setMaxSize), only enough oldest entries are removed so
 * the size of the cache is reduced its max size.
 * When a MAX WEIGHT is set (with setMaxWeightedSize), only enough oldest entries are removed
 * so that the total WEIGHT of the cache is reduced to (and stays at or below) its MAX WEIGHT.
 *
 * Additionally, because a cache entry holds a value that should be considered for eventual
 * garbage collection, each cache can also set a maximum age, in seconds, for any entry.
 * If not set, or set to 0, then there is no maximum age,
 * and any entry can stay in the cache indefinitely. However, if an entry is accessed and has been
 * in the cache for longer than the max age, then that entry is removed from the cache and not
 * returned. Also, specifying a non-zero max age will cause entries to be removed should they
 * age before they are accessed or deleted explicitly. This behavior is accomplished by having each
 * entry hold a time at which it expires and should be removed, and determining if any entry is
 * expired when they are accessed, or when the next scheduled next entry scan time occurrs -
 * in which case all entries are scanned and expired entries removed and behavior as
 * described in the previous paragraph applied. All caches default to having a maximum age of 0
 * (no maximum age), but this value can be changed with setMaxAgeSec().
 *
 * To have additional or custom behavior when an entry is automatically removed from the cache,
 * along with the behavior described above, then implement a CacheListenerInterface that will be
 * notified when entries are removed, and register this listener with the cache.
 */

public abstract class CacheBase {

    private static final int DEFAULT_MAX_SIZE;
    private static final boolean LOG_ACTIONS;
    static {
		DEFAULT_MAX_SIZE = PropertyHelper.getPropertyAsInt("citation.cache.defaultMaxSize", 100);
		LOG_ACTIONS = PropertyHelper.getPropertyAsBool( "citation.cache.logActions", false );
    }
    private String      _name;
    private Map         _cache;
    private List        _listeners;
    private int         _hits                 = 0;
    private int         _misses               = 0;
    private int         _maxSize              = DEFAULT_MAX_SIZE;
    private int         _maxWeightedSize      = 0;
    private int         _currentWeightedSize;
    private int         _maxAgeSec            = 0;
    /**
     * Epoch milliseconds after which the next full stale-entry scan runs. Starts at 0, so the
     * first scan with a positive max age is due at once. Volatile because it is read outside the
     * cache lock.
     */
    private volatile long _nextStaleEntryScanDue;

    private final static long ONE_SEC_IN_MSEC = 1000;

    /**
     * Standard constructor, define a name for this cache.
     */
    protected CacheBase( String name ) {
        _name = name;
        // Access-ordered LinkedHashMap (third argument true): every get moves the entry to the
        // end, so iteration starts at the least recently used entry, and that is the "oldest"
        // entry that eviction removes. Compound operations on it must hold the lock of the wrapped
        // map.
        _cache = Collections.synchronizedMap( new LinkedHashMap( 11, 0.75f, true ) );
    }

    /**
     * Returns the maximum number of entries in this cache.
     */
    protected int getMaxSize() {
        return _maxSize;
    }

    /**
     * Set the maximum number of entries allowed in this cache.
     * If the cache has more current entries than specified, they are removed,
     * starting with the oldest (only enough entries are removed to reach specified maximum).
     */
    protected void setMaxSize( int maxSize ) {
        // Setting the same value again skips the trim entirely.
        if ( maxSize != _maxSize ) {
            _maxSize = maxSize;
            ensureCacheIsNotOversized();
        }
    }

    /**
     * Returns the maximum total weight of all entries in this cache.
     */
    protected int getMaxWeightedSize() {
        return _maxWeightedSize;
    }

    /**
     * Set the maximum total weight of all entries allowed in this cache.
     * If the total weight of the current entries exceeds the specified value, entries are removed,
     * starting with the oldest (only enough entries are removed to reach specified maximum).
     */
    protected void setMaxWeightedSize( int maxWeightedSize ) {
        // Zero or a negative value turns weight limiting off. The running total is then left as it
        // was, so it is recomputed when the limit is turned back on.
        _maxWeightedSize = maxWeightedSize;
        if ( maxWeightedSize > 0 ) {
            calcCurrentWeightedSize();
            ensureCacheIsNotOversized();
        }
    }

    private void calcCurrentWeightedSize() {
        // While weighting is off, _currentWeightedSize is not kept accurate and only put and
        // remove adjust it.
        if ( _maxWeightedSize <= 0 )
            return;
        int result = 0;
        synchronized ( _cache ) {
            for ( Iterator iter = _cache.values().iterator(); iter.hasNext(); ) {
                Holder holder = (Holder) iter.next();
                result += holder.getWeight();
            }
            _currentWeightedSize = result;
        }
    }

    /**
     * Returns the weight of the entry. The weight of the entry is used to determine how may entries should be
     * in a cache when a limit is set. This calculation is disabled by default - to turn on, then override this
     * method to return appropriate values, and call setMaxWeightedSize.
     */
    protected int calcWeightForEntry( Object o ) {
        // The default gives every value weight 0, so a weight limit has no effect until a subclass
        // overrides this.
        int rval = 0;
        if ( o == null ) {
            rval = 0;
        }
        return rval;
    }

    /**
     * Returns the maximum age of any entry in this cache.
     */
    protected int getMaxAgeSec() {
        return _maxAgeSec;
    }

    /**
     * Set the maximum age of any entry in this cache.
     * If set to 0 (the default) then no age checking is satisfied on any entry in the cache.
     * If set to non zero, then any entry requested that has been in the cache longer than that
     * non-zero value in seconds, is deleted from the cache and is not returned. It is given
     * the chance to lose the reference and be eligible for garbage collection.
     * @param sec maximum age in seconds
     */
    protected void setMaxAgeSec( int sec ) {
        _maxAgeSec = sec;
        if ( sec > 0 ) {
            // Only pulls the scan time earlier, never later. For example, with now = 10000 ms and
            // sec = 30, the scan is due by 40000 ms.
            final long newExpireTime = now() + (ONE_SEC_IN_MSEC * sec);
            _nextStaleEntryScanDue = Math.min( _nextStaleEntryScanDue, newExpireTime );
            //adjust expire time of any existing entries...
            try {
                if ( !_cache.isEmpty() ) {
                    synchronized ( _cache ) {
                        for ( Iterator iter = _cache.values().iterator(); iter.hasNext(); ) {
                            Holder holder = (Holder) iter.next();
                            // Existing entries may only get shorter lives. An entry with
                            // _expireTime 0 (no expiry) gets now plus the new max age.
                            holder._expireTime = holder._expireTime == 0 ? newExpireTime
                                    : Math.min( holder._expireTime, newExpireTime );
                        }
                        removeStaleEntries();
                    }
                }
            } catch ( RuntimeException e ) {}
        }
    }

    public String toString() {
        StringBuffer rval = new StringBuffer( 300 );
        rval.append( _name )
                .append( " (hit(s): " ).append( _hits ).append( ", miss(es): " ).append( _misses );
        rval.append( "\n\t Size current(" ).append( _cache.size() );
        if ( getMaxSize() > 0 )
            rval.append( "), max(" ).append( getMaxSize() );
        if ( getMaxWeightedSize() > 0 ) {
            calcCurrentWeightedSize();
            rval.append( "),\n\t WEIGHTED Size Current(" ).append( _currentWeightedSize ).append( "), Max(" ).append( getMaxWeightedSize() );
        }
        rval.append( ")." );
        return rval.toString();
    }

    public String toStringDetailed() {
        return new StringBuffer().append( toString() ).
                append( ":\n" ).append( _cache ).toString();
    }

    /**
     * Removes all the cached objects. If a listener exists, it will be notified of each object as
     * it is removed.
     */
    public void clear() {
        // Without listeners the map is cleared in one call. With listeners, a snapshot is taken
        // under the lock and listeners are called after the lock is released.
        if ( !haveListeners() ) {
            _cache.clear();
        } else {
            Map removedEntries = null;
            synchronized ( _cache ) {
                if ( !_cache.isEmpty() ) {
                    removedEntries = new HashMap( _cache );
                    _cache.clear();
                }
            }
            notifyRemovingObjects( removedEntries );
        }
        // The weight total is reset even though weighting may be off, which matches an empty
        // cache.
        _currentWeightedSize = 0;
    }

    /**
     * Returns the number of entries in this cache.
     */
    public int size() {
        return _cache.size();
    }

    /**
     * Returns the value for the given key.
     * This method does not load objects. See also getOrLoadObject( key, locInfo, locale )
     * for subclasses that do load objects.
     * @param Object key
     * @return Object associated with key
     */
    protected Object getObject( Object key ) {
        Object rval = getRealValue( key );
        // A stored value is never null, because putObject turns null into a remove, so null always
        // means absent or expired.
        if ( rval == null ) {
            _misses++;
            if ( LOG_ACTIONS )
                getLog().log( Log.INFO,
                        "cache MISS for ",
                        key,
                        " [", this, "]" );
        } else {
            _hits++;
            if ( LOG_ACTIONS )
                getLog().log( Log.DEBUG,
                        "cache HIT for ",
                        key,
                        " [", this, "]" );
        }
        return rval;
    }

    /**
     * Same a getObject, except that statistics are not updated as a result of the call,
     * no logging done either.
     */
    private Object getRealValue( Object key ) {
        Object rval = null;
        Holder holder = (Holder) _cache.get( key );
        if ( holder != null ) {
            // An expired entry is dropped when it is read, and listeners hear of it through
            // removeObject. That removal returns null because the holder has expired.
            if ( holder.isExpired() ) {
                holder = null;
                removeObject( key );
            }
            if ( holder != null ) {
                rval = holder.getValue();
            }
        }
        return rval;
    }

    /**
     * Store a key value pair in the cache. If a value currently exists, it is replaced
     * (no listener notification). Returns the previous object for this key, null if none.
     * @param Object key
     * @param Object value
     * @return Object previous value for key
     */
    protected Object putObject( Object key, Object value ) {
        Object rval;
        // A null value is treated as a removal, and listeners are notified in that case.
        if ( value == null ) {
            rval = removeObject( key );
        } else {
            int weight = calcWeightForEntry( value );
            Holder holder = new Holder( _maxAgeSec, value, weight );
            // The new weight is added before the put and the replaced entry's weight is subtracted
            // after it, so the total stays consistent on replacement. Replacing an entry does not
            // notify listeners.
            _currentWeightedSize += weight;

            Holder previous = (Holder) _cache.put(
                    key,
                    holder );
            rval = null;
            if ( previous != null ) {
                _currentWeightedSize -= previous.getWeight();
                rval = previous.getValue();
            }

            // Runs after every insert, so the new entry itself can be evicted if it alone exceeds
            // the weight limit.
            ensureCacheIsNotOversized();
        }
        if ( LOG_ACTIONS )
            getLog().log( Log.INFO,
                    "Cache put, key [", key, "] value [", value, "]" );
        return rval;
    }

    /**
     * Removes an object from the cache. If a listener is registered, it is notified
     * of the object\'s removal. The removed object is returned, or null if not found.
     * @param Object key
     */
    protected Object removeObject( Object key ) {
        Object rval = removeObjectNoNotify( key );
        // Nothing is returned or notified when the key is missing or the entry has expired, but an
        // expired entry is still removed.
        if ( rval != null ) {
            getLog().log( Log.DEBUG,
                    "Removing from cache, key (",
                    key, ")" );
            if ( haveListeners() ) {
                for ( Iterator listeners = _listeners.iterator(); listeners.hasNext(); ) {
                    CacheListenerInterface listener = (CacheListenerInterface) listeners.next();
                    listener.removingCacheObject( key, rval );
                }
            }
        }
        return rval;
    }

    /**
     * Same as removeObject, but does not notify removal.
     */
    protected Object removeObjectNoNotify( Object key ) {
        Object rval = null;
        Holder holder = (Holder) _cache.remove( key );
        if ( holder != null ) {
            _currentWeightedSize -= holder.getWeight();
            // The weight is subtracted even for an expired holder, because the holder has left the
            // map either way.
            if ( !holder.isExpired() ) {
                rval = holder.getValue();
            }
        }
        return rval;
    }

    private boolean haveListeners() {
        return _listeners != null && !_listeners.isEmpty();
    }

    public void addListener( CacheListenerInterface listener ) {
        if ( _listeners == null )
            _listeners = new ArrayList( 1 );
        _listeners.add( listener );
    }

    public void removeListener( CacheListenerInterface listener ) {
        if ( _listeners != null )
            _listeners.remove( listener );
    }

    private void notifyRemovingObjects( Map removedEntries ) {
        // Listener exceptions are swallowed one entry at a time, so a failing listener does not
        // stop the remaining notifications.
        if ( removedEntries != null && !removedEntries.isEmpty() && haveListeners() ) {
            for ( Iterator listeners = _listeners.iterator(); listeners.hasNext(); ) {
                CacheListenerInterface listener = (CacheListenerInterface) listeners.next();
                for ( Iterator entryIter = removedEntries.entrySet().iterator(); entryIter.hasNext(); ) {
                    try {
                        Map.Entry entry = (Map.Entry) entryIter.next();
                        Holder holder = (Holder) entry.getValue();
                        listener.removingCacheObject( entry.getKey(), holder.getValue() );
                    } catch ( RuntimeException e ) {}
                }
            }
        }
    }

    protected void ensureCacheIsNotOversized() {
        Map removedEntries = null;
        int numRemoved = 0;

        final int max = getMaxSize();
        // A negative maximum turns off the count limit and also skips the stale scan. A maximum of
        // 0 empties the cache.
        if ( max >= 0 ) {
            synchronized ( _cache ) {
                //before adding entry, scan for and remove any stale ones
                numRemoved += removeStaleEntries();

                if ( _cache.size() > max ) {
                    int numToRemove = _cache.size() - max;
                    if ( numToRemove > 0 ) {
                        boolean haveListeners = haveListeners();
                        if ( haveListeners )
                            removedEntries = new HashMap( numToRemove );
                        Log log = getLog();
                        log.log( Log.DEBUG, "Cache is oversized, removing: ",
                                log.toString( numToRemove ), " entries..." );
                        // Iteration goes in access order, so the least recently used entries go
                        // first. For example, with size 105 and max 100, the first 5 entries are
                        // removed.
                        for ( Iterator entryIter = _cache.entrySet().iterator(); ( numToRemove-- > 0 ) && entryIter.hasNext(); ) {
                            Map.Entry entry = (Map.Entry) entryIter.next();
                            if ( haveListeners )
                                removedEntries.put(
                                        entry.getKey(),
                                        entry.getValue() );
                            numRemoved++;
                            log.log( Log.INFO, "Oversized cache REMOVING [", entry, "] (", this, ")" );
                            entryIter.remove();
                        }
                    }
                }
            }
        }

        if ( _maxWeightedSize > 0 ) {
            // The evictions above did not adjust the running weight, so it is recomputed from the
            // remaining entries.
            if ( numRemoved > 0 ) { // recalc actual value rather than try and figure out
                calcCurrentWeightedSize();
            }
            if ( _currentWeightedSize > _maxWeightedSize ) {
                boolean haveListeners = haveListeners();
                if ( haveListeners && removedEntries == null )
                    removedEntries = new HashMap();
                synchronized ( _cache ) {
                    // Entries are removed from the oldest until the total is at or below the
                    // limit, or until the map is empty.
                    for ( Iterator entryIter = _cache.entrySet().iterator(); ( _currentWeightedSize > _maxWeightedSize ) && entryIter.hasNext(); ) {
                        Map.Entry entry = (Map.Entry) entryIter.next();
                        if ( haveListeners )
                            removedEntries.put(
                                    entry.getKey(),
                                    entry.getValue() );
                        Holder holder = (Holder) entry.getValue();
                        _currentWeightedSize -= holder.getWeight();
                        entryIter.remove();
                    }
                }
            }
        }

        // Listeners are called once, after all locks are released.
        if ( removedEntries != null )
            notifyRemovingObjects( removedEntries );
    }

    public int removeStaleEntries() {
        // Does nothing unless a max age is set and the scan time has passed, so calling it often
        // is cheap.
        if ( !nextScanIsDue() )
            return 0;

        int rval = 0;
        Map removedEntries = null;
        final boolean haveListeners = haveListeners();
        // The next scan is due at the earliest remaining expiry, and at most one max-age from now.
        long nextScanDue = now() + (_maxAgeSec * ONE_SEC_IN_MSEC);
        synchronized ( _cache ) {
            for ( Iterator entryIter = _cache.entrySet().iterator(); entryIter.hasNext(); ) {
                Map.Entry entry = (Map.Entry) entryIter.next();
                Holder holder = (Holder) entry.getValue();
                if ( holder.isExpired() ) {
                    if ( haveListeners ) {
                        if ( removedEntries == null ) {
                            removedEntries = new HashMap();
                        }
                        removedEntries.put( entry.getKey(), holder );
                    }
                    entryIter.remove();
                    rval++;
                } else {
                    // An entry with no expiry (0) would set the next scan time to 0, which makes
                    // every later call scan again.
                    nextScanDue = Math.min( nextScanDue, holder.expireTime() );
                }
            }
        }
        _nextStaleEntryScanDue = nextScanDue;
        if ( haveListeners )
            notifyRemovingObjects( removedEntries );
        return rval;
    }

    private boolean nextScanIsDue() {
        return getMaxAgeSec() > 0 && now() > _nextStaleEntryScanDue;
    }

    protected Collection getKeys() {
        // Returns a copy, so the caller can iterate it while the cache changes. The copy is taken
        // without holding the cache lock.
        return new ArrayList( _cache.keySet() );
    }

    /**
     * Returns the cache hits. This value is the count of all <code>getXXXX()</code> calls
     * on this cache that found an existing entry.
     */
    public int getHits() {
        return _hits;
    }

    /**
     * Sets the cache hits to the given value.
     */
    protected void setHits( int hits ) {
        _hits = hits;
    }

    /**
     * Returns the cache misses. This value is the count of all <code>getXXXX()</code> calls
     * that did not find an existing entry.
     */
    public int getMisses() {
        return _misses;
    }

    /**
     * Sets the cache misses to the given value.
     */
    protected void setMisses( int misses ) {
        _misses = misses;
    }

    private Log getLog() {
        return SessionScopeManager.getLogWOSession( this );
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    protected final boolean isAging() {
        return getMaxAgeSec() > 0;
    }

    /**
     * Holds an object and it's time to live.
     */
    private static class Holder {
        /**
         * Epoch milliseconds. Set only when the max age is positive when the holder is created.
         */
        private long _expireTime; // = 0 if expiration date is indefinite
        private Object _value;
        private int  _weight;

        Holder( int maxAge, Object value, int weight ) {
            if ( maxAge > 0 )
                _expireTime = now() + ( ONE_SEC_IN_MSEC * maxAge);
            _value = value;
            _weight = weight;
        }

        long expireTime() {
            return _expireTime;
        }

        boolean isExpired() {
            // 0 means the entry never expires.
            return _expireTime != 0 &&
                   now() > _expireTime;
        }

        Object getValue() {
            return _value;
        }

        int getWeight() {
            return _weight;
        }

        public String toString() {
            return _value == null ? "" : _value.toString();
        }
    }

}
