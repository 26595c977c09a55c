package com.ralnoro.report.render.view.html.actions;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Provides access to string resources
 *
 */
public final class RB extends RBBase {

   /**
    * Loads the "Resources" bundle. Every static accessor goes through the single shared instance.
    */
   public RB() {
       super("Resources");
   }

   /**
    * The key is the plain concatenation of the two parts, with no separator added.
    */
   public static String getStringResource(String classKey, String subKey){
        return rb._getStringResource(classKey + subKey);
   }

   public static String getStringResource(String classKey, String subKey, Locale locale){
	   return rb._getStringResource((classKey + subKey), locale);
   }
   /**
    * Convenience method to simplify resource access
    *
    * @param key The resource to access
    *
    * @return The String representation of the resource
    */
   public static String getStringResource (String key){
        return rb._getStringResource(key);
    }


   public static String getStringResource (String key, Locale locale){
       return rb._getStringResource(key, locale);
   }
   
   public static ResourceBundle getResources(){
       return rb._getResources();
   }

   private static RB rb = new RB();
}
