package com.ralnoro.report.render.style;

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
    * The base name matches the other RB classes; RBBase determines which package's bundle is
    * loaded.
    */
   public RB ( ) { super ( "Resources" ); }

   /**
    * All static methods delegate to this one instance.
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
      // The lookup key is clazz immediately followed by key; nothing is placed between the two
      // parts.
      return rb._getStringResource ( new StringBuffer ( ).append ( clazz )
                                                         .append ( key )
                                                         .toString ( ) );
   }


   /**
    * Same concatenated key as the two-argument form, resolved for the given locale.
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
    * Returns the bundle that RBBase holds for the shared instance.
    */
   public static ResourceBundle getResources ( )
   {
      return rb._getResources ( );
   }
}
