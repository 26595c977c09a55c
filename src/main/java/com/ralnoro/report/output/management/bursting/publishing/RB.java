package com.ralnoro.report.output.management.bursting.publishing;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Implements the RB.
 */

public final class RB extends RBBase {

    /**
     * Single shared instance backing all the static lookups.
     */
    private static RB rb = new RB();

    /** Standard constructor. */
    public RB() {
        // Looks up strings in the bundle named "Resources".
        super("Resources");
    }

/**
* Return the classKey and subKey argument as a single resource bundle resource.
* @param classKey classKey
* @param subKey subKey
* @return The resource bundle contents of the compound key.
*/
    public static String getStringResource(String classKey, String subKey) {
        // The two parts are concatenated with no separator, so classKey must carry any needed
        // delimiter, e.g. "A." plus "b" gives "A.b".
        return rb._getStringResource(classKey + subKey);
    }
    /**
    * Return the classKey and subKey argument as a single resource bundle resource.
    * @param classKey classKey
    * @param subKey subKey
    * @param locale locale
    * @return The resource bundle contents of the compound key.
    */
    public static String getStringResource(String classKey, String subKey, Locale locale) {
        // Same compound key as above, resolved for the given locale.
        return rb._getStringResource(classKey + subKey, locale);
    }
    /**
      * Return the given resource.
      * @param key key
      * @return The resource bundle contents of the key.
      */
    public static String getStringResource(String key) {
        return rb._getStringResource(key);
    }
    /**
      * Return the given resource.
      * @param key key
      * @param locale locale
      * @return The resource bundle contents of the key.
      */
    public static String getStringResource(String key, Locale locale) {
        return rb._getStringResource(key, locale);
    }

    /**
     * Answers the resources for this object.
     *
     * @return the resources for this object
     */
    public static ResourceBundle getResources()
    {
        // Exposes the underlying bundle of the shared instance.
        return rb._getResources();
    }
}
