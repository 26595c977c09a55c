package com.ralnoro.report.render.models;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Resources file for the report model.
 */
final public class RB extends RBBase
{

    // shared instance of this RB
    private static RB rb = new RB();


    public RB()
    {
        super("Resources");
    }


    /**
     * This retrieves the localized string specified by key.
     */
    public static String getStringResource(String classKey, String subKey)
    {
        // The two keys are joined with no separator, so subKey must carry any "." it needs.
        return rb._getStringResource(classKey + subKey);
    }


    /**
     * This retrieves the localized string specified by key.
     */
    public static String getStringResource(String classKey, String subKey, Locale locale)
    {
        return rb._getStringResource(classKey + subKey, locale);
    }


    /**
     * This retrieves the localized string specified by key.
     */
    public static String getStringResource(String key)
    {
        return rb._getStringResource(key);
    }


    /**
     * This retrieves the localized string specified by key.
     */
    public static String getStringResource(String key, Locale locale)
    {
        return rb._getStringResource(key, locale);
    }


    public static ResourceBundle getResources()
    {
        return rb._getResources();
    }

}
