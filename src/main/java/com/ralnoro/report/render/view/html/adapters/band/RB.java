/*
 * Looks up strings in the "Resources" bundle through one shared static instance.
 */
package com.ralnoro.report.render.view.html.adapters.band;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

final public class RB extends RBBase
{


    private static RB rb = new RB ();


    public RB()
    {
        super ("Resources");
    }


    /**
     * The class key and sub key are joined with no separator, so "Foo" and ".bar" look up
     * "Foo.bar".
     */
    public static String getStringResource(String classKey, String subKey)
    {
        return rb._getStringResource(classKey + subKey);
    }


    public static String getStringResource(String classKey, String subKey, Locale locale)
    {
        return rb._getStringResource(classKey + subKey, locale);
    }


    public static String getStringResource(String key)
    {
        return rb._getStringResource(key);
    }

    public static String getStringResource(String key, Locale locale)
    {
        return rb._getStringResource(key, locale);
    }


    public static ResourceBundle getResources()
    {
        return rb._getResources();    
    }


}
