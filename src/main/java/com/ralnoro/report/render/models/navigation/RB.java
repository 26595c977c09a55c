package com.ralnoro.report.render.models.navigation;

import com.ralnoro.util.RBBase;

import java.util.Locale;

/**
 * Resource strings of this package (bundle "Resources", as in the other packages).
 */
public final class RB extends RBBase
{
   public RB ( ) { super ( "Resources" ); }

   private static RB rb = new RB ( );

   /** The resource string for the key. */
   public static String getStringResource ( String key )
   {
      return rb._getStringResource ( key );
   }

   /** The resource string for the key in the given locale. */
   public static String getStringResource ( String key, Locale locale )
   {
      return rb._getStringResource ( key, locale );
   }
}
