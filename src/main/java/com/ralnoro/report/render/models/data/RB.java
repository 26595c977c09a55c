package com.ralnoro.report.render.models.data;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A resource bundle utility class. This class must be in the same package as 
 * the resources that it accesses in order to have correct locale lookup 
 * functionality.
 *
 */
public final class RB extends RBBase
{
    /**
     * One shared instance serves all static lookups, created when the class is first loaded.
     */
    private static RB rb = new RB();

    /**
     * Creates a resource bundle for the "Resources" property file.
     */
    public RB()
    {
        // The bundle base name is "Resources", resolved relative to this package, so it reads this
        // package's property files, not the conditions package's.
        super("Resources");
    }

    /**
     * Gets the desired string resource whose id is the class id followed by 
     * the key.
     * @param classid
     *          Id of the class or package with resources.
     * @param key
     *          Key for the string to be retrieved.
     * @return
     *          The desired string.
     */
    public static String getStringResource(String classid, String key)
    {
        // The id is plain concatenation with no separator, so classid "A" and key "B" look up
        // "AB"; a null classid would become the text "null".
        return rb._getStringResource(classid+key);
    }

    /**
     * Gets the desired string resource whose id is the class id followed by 
     * the key.
     * @param classid
     *          Id of the class or package with resources.
     * @param key
     *          Key for the string to be retrieved.
     * @param locale
     *          The locale to be used to perform the lookup
     * @return
     *          The desired string.
     */
    public static String getStringResource(String classid, String key, Locale locale)
    {
        // Same concatenated id as the two-argument form, but looked up for the given locale
        // instead of the default.
        return rb._getStringResource(classid+key, locale);
    }

    /**
     * Gets the desired string resource.
     * @param key
     *          Key for the string to be retrieved.
     * @return
     *          The desired string.
     */
    public static String getStringResource(String key) 
    {
        // The key is used unchanged, without any class id prefix.
        return rb._getStringResource(key);
    }

    /**
     * Gets the desired string resource.
     * @param key
     *          Key for the string to be retrieved.
     * @param locale
     *          The locale to be used to perform the lookup
     * @return
     *          The desired string.
     */
    public static String getStringResource(String key, Locale locale) 
    {
        // The key is used unchanged, looked up for the given locale.
        return rb._getStringResource(key, locale);
    }

    /**
     * Gets the resource bundle.
     * 
     * @return
     *          The internal resource bundle.
     */
    public static ResourceBundle getResources()
    {
        // Returns the bundle held by the shared instance, not a new one.
        return rb._getResources();
    }
}
