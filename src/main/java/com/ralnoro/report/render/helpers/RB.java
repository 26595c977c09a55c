package com.ralnoro.report.render.helpers;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Allows live messages and exceptions to be read from property files, allowing
 * clients to communicate in their local language and culture.  
 *
  */
public final class RB extends RBBase
{

    /**
     * One shared instance backs every static lookup, so it is built when the class loads.
     */
    private static RB rb = new RB();

    public RB()
    {
        // Lookups are made against the bundle base name "Resources".
        super("Resources");
    }

    /**
     * The class name and string id are joined with no separator, so the caller must put any dot in
     * one of them.
     */
    public static String getStringResource(String className, String stringId)
    {
        return rb._getStringResource(className + stringId);
    }

    public static String getStringResource(String className, String stringId, Locale locale)
    {
        return rb._getStringResource(className + stringId, locale);
    }

    public static String getStringResource(String stringId)
    {
        return rb._getStringResource(stringId);
    }

    public static String getStringResource(String stringId, Locale locale)
    {
        return rb._getStringResource(stringId, locale);
    }

    public static ResourceBundle getResources()
    {
        return rb._getResources();
    }

}
