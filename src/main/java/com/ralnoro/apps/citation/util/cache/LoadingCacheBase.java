package com.ralnoro.apps.citation.util.cache;

import com.ralnoro.apps.citation.util.L10N;

import java.util.Locale;

/** 
 * An extension of CacheBase that is is an object cache that loads objects 
 * from a specified cache loader when requested 
 * object is requested by a key and is not currently in the cache. 
 */ 
public class LoadingCacheBase extends CacheBase {
/* Usage:
 * This class can be instantiated directly, or be sub-classed and specific APIs
 * written to provide needed functionality.
 * To instantiate directly, just pass in the name (key that identify this cache) and
 * a concrete loader that can load missing objects.
 * At this point, use the getOrLoadObject() API to fetch either a cached value or,
 * if value not currently in cache, go load it and return. Upon subsequent calls for that
 * key, the cache is checked first.
 *
 * This class has a loader object that is used by the base implementation of the API that
 * hides the loader.
 * (getOrLoadObject( key, info, locale ) )
 */

    private CacheLoaderInterface _loader;

    /** 
     * Standard consructor, specify the name of this cache and the loader 
     * used to load objects missing from the cache. 
     */ 
    protected LoadingCacheBase( String name, 
            CacheLoaderInterface loader ) { 
        super( name );
        _loader = loader;
    } 

    protected void setLoader( CacheLoaderInterface loader ) {
        _loader = loader;
    }

    protected CacheLoaderInterface getLoader() {
        return _loader;
    }

    /** 
     * Fetch the value for the provided key. If not currently cached, 
     * call the cache\'s loader to load the value. Return the value for the 
     * key; a CacheLoaderException is thrown if the loader returns null or fails. 
     */ 
    protected final Object getOrLoadObject( Object key, Object sessionOrOtherInfo, Locale locale ) 
            throws CacheLoaderException, IllegalArgumentException { 
        // A null key is rejected early, before any cache lookup or load.
        if ( key == null ) {
            throw new IllegalArgumentException( new StringBuffer()
                    .append( "ILLEGAL null provided to getOrLoadObject() [" ).
                    append( this ).append( "]" ).toString() );
        }
        // The first lookup is made without the lock, so hits do not wait on a load that is in
        // progress.
        Object rval = getObject( key ); 

        if ( rval == null ) { 
            // Here's where it can get a little hairy. If both the cache 
            // and the loader can be called (safetly) concurrently then this 
            // call needs to be synronized so that on the first call to this 
            // for a given object, the next call must wait.

            // But we can\'t count on that behavior *unless* we synchronize.

            // So, we grab a lock on this cache object and then check the cache to 
            // see if the object exists. If that is not the case, then go get it 
            // and return it, no one else can interfere. 

            // was not in cache, must look again
            synchronized( this ) {
                // Checks again under the lock, because another thread may have loaded the key
                // while this one waited.
                rval = getObject( key ); 
                // The second lookup counts another hit or miss. Subtracting one miss cancels out
                // the extra count, but on a hit here the first miss stays counted and the hit is
                // counted too.
                setMisses( getMisses() - 1 ); //decrement by one so the repeated lookup is not counted twice
                if ( rval == null ) { 
                    // still not in cache after synchronization 
                    try { 
                        rval = _loader.loadObject( key, sessionOrOtherInfo );
                        // A null result is reported as a failure, because putObject would treat
                        // null as a removal.
                        if ( rval == null ) {
                            String msg = L10N.getL10N( locale )
                                .processFormat( "wrs.util.cache.nullreturnforkey.fmt.txt", key );
                            throw new CacheLoaderException( msg );
                        }
                        putObject( key, rval ); 
                    } catch ( RuntimeException e ) {
                        throw new CacheLoaderException(
                            e, L10N.getL10N( locale ).getString( "wrs.util.cache.unexpectedruntime.txt" ) );
                    }
                } 
            }
        } 
        return rval; 
    } 

    protected Object getObjectNoLoad( Object key ) {
        return getObject( key );
    }

}
