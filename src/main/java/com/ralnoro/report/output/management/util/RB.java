/*
 * Serves localized text from the "Resources" bundle through one shared instance made when the
 * class loads; each static method delegates to the inherited lookups on that instance, some taking
 * a locale.
 */
package com.ralnoro.report.output.management.util;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB
    extends RBBase
{

    private static RB rb = new RB();

    public RB()
    {
        super("Resources");
    }

    public static String getStringResource(String classKey, String subKey)
    {
        // Joins the two keys with no separator, so "ConnectionUtil." and
        // "assignLibname.exception.txt" look up "ConnectionUtil.assignLibname.exception.txt".
        return rb._getStringResource((new StringBuffer()).append(classKey).append(
            subKey).toString());
    }

    public static String getStringResource(String classKey, String subKey,
        Locale locale)
    {
        return rb._getStringResource((new StringBuffer()).append(classKey).append(
            subKey).toString(), locale);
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
