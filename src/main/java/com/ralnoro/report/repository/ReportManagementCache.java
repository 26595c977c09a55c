package com.ralnoro.report.repository;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A cache for repository objects.
 *
 */
//-----------------------------------------------------------------------
//
// This class handles the caching of the objects
// that this repository deals with.  We weak-reference register these
// objects so that we will discard the entries when they are no longer
// referenced elsewhere.  We manage them by holding them in a hashmap
// keyed by a string name.
//
//-----------------------------------------------------------------------
class ReportManagementCache {

    //****************************************************************
    // private static class WeakRef
    //
    // A private class which implements a weak reference to a given
    // object.  A WeakReference will not protect an object from
    // being GCed.
    //*****************************************************************
    private static class WeakRef extends WeakReference {
        /**
         * The key that we've used to hash to the map.
         */
        private final String myKey;
        
        
        /**
         * Constructor.  Given a new object to cache.
         * @param key The key value in the hashmap.
         */
        public WeakRef(String key, Object cachedObj, ReferenceQueue q) {
            // Registering with the queue makes the reference enqueued once its referent is
            // collected.
            super(cachedObj, q);
            // The key is kept here because the referent is gone by the time the reference is
            // dequeued.
            myKey = key;
        }
        
        /**
         * Return the key (name) of the object in the hashtable.
         * @return myKey The name of the object in the system.
         */
        public String getKey() {
            return myKey;
        }
    }

    /**
     * Create total stats for gets and hits.  The totalCacheGets will be
     * the number of times that the cache is queried, and the totalCacheHits
     * will be a counter of how many times the cache has been successfully
     * queried (its ref didn't get GC'd).
     */
    private static long totalCacheGets = 0;
    /**
     * Statistics are static, so they are shared by every cache instance.
     */
    private static long totalCacheHits = 0;

    /**
     * The underlying hashtable that will hold our cache.
     * The key of the hashtable is a string naming the cached object.
     * Each object is stored in the hashtable via
     * a WeakReference mechanism.
     */
    private Map myHashMap;
    
    /**
     * The Reference Queue that receives cleared references so that we
     * won't be stuck with a WeakReference forever.
     */
    private ReferenceQueue myRefQueue;

    /*
     * Number of accesses between periodic purges.
     */
    private final int myPurgeFrequency;
    /**
     * Counter used by runPurgePeriodically; put and get call runPurge instead.
     */
    private int myAccessCount;

    //*****************************************************************
    //  ReportManagementCache( int )
	//
    // Create a new empty cache that is purged periodically after the
    // given number of accesses.
    //*****************************************************************
    public ReportManagementCache(int purgeFrequency) {
        myPurgeFrequency = purgeFrequency;
        myHashMap = new HashMap();
        myRefQueue = new ReferenceQueue();
    }
    
    /**
     * Create a new empty cache with a default purge frequency.
     */
    public ReportManagementCache() {
        // Default frequency of 50 accesses between periodic purges.
        this(50);
    }

    //*****************************************************************
    // put( String, Object )
    //
    // Add a new object to the cache.  Store in a weak reference, so that
    // we don't stop the GC from removing it from the heap in the end.
    //
    // NOTE: both the key and the object must not be null, or else
    // put() will throw an IllegalArgumentException.  
    //*****************************************************************
    public synchronized void put(String key, Object obj) {
        if (key == null) {
            throw new IllegalArgumentException(RB.getStringResource("ReportManagementCacheNullKey.txt")); //$NON-NLS-1$
        }
        
        if (obj == null) {
            throw new IllegalArgumentException(RB.getStringResource("ReportManagementCacheNullKey.txt")); //$NON-NLS-1$
        }
        
        // Drains collected references before inserting, so the map does not keep growing with dead
        // entries.
        runPurge();

        // A later put with the same key replaces the earlier reference.
        WeakRef ref = new WeakRef( key, obj, myRefQueue );
        
        // add it to our hashtable...
        myHashMap.put(key, ref);   
    }

    //*****************************************************************
    // get( String )
    //
    // Retrieve a given object from the cache.
    //*****************************************************************
    public synchronized Object get(String key) {
        // Counted on every call, including misses and null keys.
        totalCacheGets++;
        
        runPurge();
        
        // get references to the hashtable and weakref objects...
        WeakRef ref = (WeakRef)myHashMap.get(key);
        if( ref == null )
            return null;
        
        // The referent can be cleared before the reference reaches the queue, so a mapped
        // reference may still yield null.
        Object cachedObj = ref.get();
        if( cachedObj == null ) {
            // Drops the dead mapping immediately instead of waiting for the queue.
            myHashMap.remove(key);
            return null;
        }
        
        totalCacheHits++;
        return cachedObj;
    }

    //*****************************************************************
    // remove( String )
    //
    // Remove the given entry from the cache
    //*****************************************************************
    public synchronized void remove(String key) {
        myHashMap.remove(key);
    }

    //*****************************************************************
    // removeBelow( String )
    //
    // Remove the entries below the given folder (their keys begin with its
    // path, less its type, and a slash): a rename changes their locations.
    //*****************************************************************
    public synchronized void removeBelow(String key) {
        String below = (key.endsWith(")") ? key.substring(0, key.lastIndexOf('(')) : key) + "/";
        for (Iterator itor = myHashMap.keySet().iterator(); itor.hasNext();)
            if (((String) itor.next()).startsWith(below)) itor.remove();
    }

    //*****************************************************************
    // clearCache
    //
    // Call to reset and clear our local cache...
    //****************************************************************/
    public synchronized void clearCache() {
        // Entries still alive get their cached path URL invalidated before the map is emptied.
        Iterator  itor = myHashMap.values().iterator();
        while( itor.hasNext() ) {
            WeakRef ref = (WeakRef)itor.next();
            if( ref != null ) {
                Object obj = ref.get();
                if( obj instanceof Entry ) {
                    Entry entry = (Entry)obj;
                    if( entry != null ) {
                        entry.invalidatePathUrl();
                    }
                }
            }
        }
    	myHashMap.clear();	
    }  
    
    //*****************************************************************
    // toString()
    //
    // For debugging, produce a somewhat pretty printed representation of this
    // cache...
    //*****************************************************************    
    public String toString() {
        // Drains the queue first so the dump shows fewer dead entries.
        removeUnreferencedEntries();
        int ndx = 1;
        StringBuffer buf = new StringBuffer();
        buf.append("===== Report Repository Object Cache [");  //$NON-NLS-1$
        buf.append(super.toString());
        buf.append("=====\n"); //$NON-NLS-1$
        Iterator itor = myHashMap.entrySet().iterator();
        while( itor.hasNext() ) {
            Map.Entry entry = (Map.Entry)itor.next();
            String key = (String)entry.getKey();
            buf.append(ndx++);
            buf.append(" : "); //$NON-NLS-1$
            buf.append(key);
            WeakRef ref = (WeakRef)entry.getValue();
            if( ref != null ) {
                Object obj = ref.get();
                if( obj != null ) {
                    buf.append(" ==> [");  //$NON-NLS-1$
                    buf.append(obj.getClass());
                    buf.append("] "); //$NON-NLS-1$
                    buf.append(obj);
                } else {
                    buf.append( "  <<<ref.get() == null>>>" );  //$NON-NLS-1$
                }
            } else {
                buf.append( "  <<< ref == null >>>"); //$NON-NLS-1$
            }
            buf.append( "\n" ); //$NON-NLS-1$
        }
        buf.append( "==========================================\n" ); //$NON-NLS-1$
        
        /*
         * Print the cache hit rate...
         */
        buf.append("Cache hit rate: "); //$NON-NLS-1$
        buf.append(totalCacheHits);
        buf.append(" / "); //$NON-NLS-1$
        buf.append(totalCacheGets);
        // Guards against dividing by zero before any get has happened.
        if( totalCacheGets > 0 ) {
            buf.append(" = "); //$NON-NLS-1$
            // Multiplying before dividing keeps precision with integer division, e.g. 3 hits of 4
            // gets gives 300/4 = 75%.
            buf.append( (100L*totalCacheHits) / totalCacheGets);
            buf.append("%\n"); //$NON-NLS-1$
        }
        
        return buf.toString();
    }

   /**
    * Run the purge if necessary.  The purge is run every so often.  (The purge interval is given
    * by the cache's frequency).
    *
    */
   private void runPurgePeriodically() {
       myAccessCount++;   // increment the access count...
       
       // if we are above the frequency, purge, then reset the access count..
       if( myAccessCount > myPurgeFrequency ) {
           removeUnreferencedEntries(); 
           myAccessCount = 0;
       }       
   }
   
   /**
    * Run the purge.  The purge is run at every call...
    */
   private void runPurge() {
       removeUnreferencedEntries(); 
   }

   /**
    * Drain the reference queue of references whose objects have been GC'd
    * and remove their keys from the cache.
    */
   private void removeUnreferencedEntries() {
       WeakRef ref;
       // poll does not block; the loop ends once the queue is empty.
       while( (ref = (WeakRef)myRefQueue.poll()) != null ) {
           myHashMap.remove(ref.getKey());
       }       
   }
}
