package com.ralnoro.apps.citation.model.repository.reportinfo;

import com.ralnoro.apps.citation.util.PropertyHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Application-wide cache of information map modification timestamps, keyed by the map's
 * entity key. An entry is kept for a limited time so that map changes are still noticed.
 */
class InfoMapTimestampCache
{
   /**
    * Read once when the class loads. The default of 60 seconds gives 60000 ms.
    */
   private static final long MAX_AGE_MSEC = 1000L
      * PropertyHelper.getPropertyAsInt( "wrs.infoMapTimestampCache.maxAgeSeconds", 60 );

   private static final InfoMapTimestampCache _instance = new InfoMapTimestampCache();

   /** entity key -> { map timestamp, time of entry } */
   private final Map<String, long[]> _entries = new HashMap<String, long[]>();

   static InfoMapTimestampCache instance()
   {
      return _instance;
   }

   /**
    * @return the cached timestamp, or 0 if there is none or it has expired
    */
   synchronized long getTimestamp( String key )
   {
      long[] entry = _entries.get( key );
      if( entry == null )
         return 0;
      // Expired entries are dropped only when they are read. An entry that is never read again
      // stays in the map.
      if( System.currentTimeMillis() - entry[1] > MAX_AGE_MSEC )
      {
         _entries.remove( key );
         // 0 also stands for "no entry", so a real timestamp of 0 reads the same as a miss.
         return 0;
      }
      return entry[0];
   }

   synchronized void putTimestamp( String key, long timestamp )
   {
      // Replaces any earlier entry for the key and restarts its age.
      _entries.put( key, new long[] { timestamp, System.currentTimeMillis() } );
   }
}
