package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This is a Resource Bundle for the Report Component.
 *
 *
 * @see java.util.ResourceBundle
 */
public final class RB
extends RBBase
{
    // All the objects are immutable so we setup a single instance
    // to return on subsequent requests.
    private static RB rb = new RB();

    /**
     * Constructs an RB.
     */
    public RB()
    {
        // Every lookup goes through the bundle base name "Resources".
        super ("Resources");
    }

    /**
     * Retrieves the string at the key made of classId followed by key
     * from the Resource Bundle.
     * @param classId The prefix of the key.
     * @param key The rest of the key to lookup in the resource bundle.
     * @return The string value in the resource bundle.
     */
    public static String getStringResource(String classId, String key)
    {
        // The key is the plain concatenation of classId and key, with no separator between them.
        return rb._getStringResource(classId + key);
    }

    /**
     * Retrieves the string at the key made of classId followed by key
     * from the Resource Bundle.
     * @param classId The prefix of the key.
     * @param key The rest of the key to lookup in the resource bundle.
     * @return The string value in the resource bundle.
     */
    public static String getStringResource(String classId, String key, Locale locale)
    {
        return rb._getStringResource(classId + key, locale);
    }

    /**
     * Retrieves the string at the given key from the Resource Bundle.
     * @param key The key to lookup in the resource bundle.
     * @return The string value in the resource bundle.
     */
    public static String getStringResource(String key)
    {
        return rb._getStringResource(key);
    }

    /**
     * Retrieves the string at the given key from the Resource Bundle.
     * @param key The key to lookup in the resource bundle.
     * @return The string value in the resource bundle.
     */
    public static String getStringResource(String key, Locale locale)
    {
        return rb._getStringResource(key, locale);
    }

    /**
     * Retrieves the ResourceBundle for applications that require it.
     * @return The requested ResourceBundle
     */
    public static ResourceBundle getResources()
    {
        return rb._getResources();
    }

}
