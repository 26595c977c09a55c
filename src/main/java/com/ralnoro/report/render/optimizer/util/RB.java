package com.ralnoro.report.render.optimizer.util;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/*
 * ===========================================================================
 *
 * Simple Class for Resource Strings
 *
 * ===========================================================================
 */
public final class RB extends RBBase
{
   /**
    * Each package's RB passes the same base name "Resources" to RBBase, so which bundle is read
    * depends on how RBBase resolves that name for this subclass.
    */
   public RB ( ) { super ( "Resources" ); }

   /**
    * Every static lookup in this class goes through this one shared instance.
    */
   private static RB rb = new RB ( );

   /**
    * @description
    *    Get a resource string for a class/key combination.
    * @param clazz
    *    The class part of the key.
    * @param key
    *    The key part of the key.
    * @return
    *    The value of the resource string for the given class/key combination.
    */
   public static String getStringResource ( String clazz, String key )
   {
      // The lookup key is the class part followed directly by the key part with no separator, so
      // "Foo" and "Bar" look up "FooBar".
      return rb._getStringResource ( new StringBuffer ( ).append ( clazz )
                                                         .append ( key )
                                                         .toString ( ) );
   }


   /**
    * Same concatenated key as the two-argument form, looked up for the given locale.
    */
   public static String getStringResource ( String clazz, String key, Locale locale )
   {
      return rb._getStringResource ( new StringBuffer ( ).append ( clazz )
                                                         .append ( key )
                                                         .toString ( ), locale );
   }


   /**
    * @description
    *    Get a resource string for a key.
    * @param key
    *    The key part of the key.
    * @return
    *    The value of the resource string for the given key.
    */
   public static String getStringResource ( String key )
   {
      return rb._getStringResource ( key );
   }


   public static String getStringResource ( String key, Locale locale )
   {
      return rb._getStringResource ( key, locale );
   }


   /**
    * Returns the bundle that RBBase holds for this instance.
    */
   public static ResourceBundle getResources ( )
   {
      return rb._getResources ( );
   }
}
