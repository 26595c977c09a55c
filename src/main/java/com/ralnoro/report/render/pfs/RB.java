package com.ralnoro.report.render.pfs;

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
    * This uses the same base name "Resources" as the other RB classes; the bundle that gets loaded
    * is decided inside RBBase.
    */
   public RB ( ) { super ( "Resources" ); }

   /**
    * A single shared instance backs every static accessor.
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
      // The class part and key part are joined with no separator, so "Foo" and "Bar" form the key
      // "FooBar".
      return rb._getStringResource ( ( new StringBuffer ( ) )
                                                  .append ( clazz )
                                                  .append ( key )
                                                  .toString ( ) );
   }


   /**
    * The key is built the same way as in the two-argument form, then looked up for the given
    * locale.
    */
   public static String getStringResource ( String clazz, String key, Locale locale )
   {
      return rb._getStringResource ( ( new StringBuffer ( ) )
                                      .append ( clazz )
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
    * Returns the bundle held by the shared instance.
    */
   public static ResourceBundle getResources ( )
   {
      return rb._getResources ( );
   }
}
