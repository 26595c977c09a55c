package com.ralnoro.report.render.imagehandling;

import java.io.Serializable;
import java.util.Comparator;

/**
 * This class compares the unique identifiers of ImageCacheKeys.
 * When comparing two keys with the same unique identifiers, the keys
 * are treated as being the same key.
 */
public class ImageCacheKeyComparator implements Comparator, Serializable

{
   
   private static final long serialVersionUID = 1L;

   /**
    * This compare implementation compares two keys on the basis
    * of their unique identifiers. This comparator method will
    * return 0 (the keys are equal) if the unique identifiers are
    * the same. If either object is not an ImageCacheKey or either
    * unique identifier is null, -1 is returned.
    *
    * @param   cacheKey1 The first key to be compared.
    * @param   cacheKey2 The second key to be compared.
    * @return  A positive number if the first key is greater,
    *          0 if they are equal and negative if the
    *          first is less than the second.
    */
   
   public int compare(Object cacheKey1, Object cacheKey2)
   {
      // Keys that are not both ImageCacheKeys, or that have a null identifier, always compare as
      // -1, even against themselves, so such keys never match in a sorted map or set.
      int returnInt = -1;      // default to -1.
      if( cacheKey1 instanceof ImageCacheKey &&
          cacheKey2 instanceof ImageCacheKey )
      {
         ImageCacheKey key1 = (ImageCacheKey)cacheKey1;
         ImageCacheKey key2 = (ImageCacheKey)cacheKey2;
         String uniqueIdentifier1 = key1.getUniqueIdentifier();
         String uniqueIdentifier2 = key2.getUniqueIdentifier();
         if( uniqueIdentifier1 != null && uniqueIdentifier2 != null )
         {
            // Plain String ordering, so identifiers that differ only in case are distinct keys.
            returnInt = uniqueIdentifier1.compareTo(uniqueIdentifier2);
         }
      }
      return returnInt;
   }
   
}
