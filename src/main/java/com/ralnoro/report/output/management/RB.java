package com.ralnoro.report.output.management;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Provides access to a Resource bundle which contains the strings used by the top level classes.
 *
 */
public final class RB extends RBBase
{

    /**
     * A single shared instance backs all the static lookups.
     */
    private static RB rb = new RB();

    public RB()
    {
        super("Resources");
    }

    /**
     * Gets the string resource with the given key from the underlying resource bundle.
     * 
     * @param classKey The name of the class which is using this string resource (exp. StoredProcessExporter).
     * @param subKey   The key used to identify the resource to read using this resource bundle.
     * @return A String resource read from the resource bundle.
     */
    public static String getStringResource(String classKey, String subKey)
    {
        // The key is built by plain joining, with no separator. The class key must already end
        // with any delimiter.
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
