package com.ralnoro.report.render.view.html.style;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Static class for the resource bundle for strings owned by the style classes.
 */
public final class RB extends RBBase
{

    /**
     * One shared instance serves all static lookups.
     */
    private static RB rb = new RB();


    /** 
     * Creates the resource bundle accessor for the "Resources" files.
     */
    public RB() {
    super("Resources");
    }

    /**
     * Looks up the string for the key built from the class key and the sub key.
     * 
     * @param classKey   The first part of the key.
     * @param subKey     The second part of the key.
     * @return      A string matching the key in the current locale Resources file.
     */
     
     public static String getStringResource(String classKey, String subKey)
     {
     // The key is the plain concatenation of both parts with no separator, e.g. "Foo." and "bar"
     // give "Foo.bar".
     return rb._getStringResource(new StringBuffer().append(classKey).append(subKey).toString());
     }
     
     
     public static String getStringResource(String classKey, String subKey, Locale locale)
     {
     return rb._getStringResource(new StringBuffer().append(classKey).append(subKey).toString(), locale);
     }

     /**
      * Used by the style classes for their ClassCastException message formats.
      */
     public static String getStringResource(String key)
     {
    return rb._getStringResource(key);
    }

    /**
     * This method is used to search the correct locale sensitive text file for 
     * the key provided. The key must be unique per key for one file (i.e.Resources)
     * for this to work.
     * 
     * @param key   This key should be unique throughout the entire Resources file.
     * @param locale  The locale we are looking for.
     * @return      A string matching the key in the given locale Resources file.
     */
    public static String getStringResource(String key, Locale locale)
    {
    // The key must be unique across the whole Resources file since no class prefix is added.
    return rb._getStringResource(key, locale);
   }


    public static ResourceBundle getResources()
    {
    return rb._getResources();
    }
}
