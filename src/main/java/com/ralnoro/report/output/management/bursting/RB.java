package com.ralnoro.report.output.management.bursting;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class retrieves string resources from properties files that belong to
 * the same package as this class ("com.ralnoro.report.output.management.bursting.Resources")
 *
 */
public final class RB extends RBBase {

    /**
     * Convenience reference used to call instance methods of RBBase.
     */
    private static RB rb = new RB();

    /**
     * Default constructor, not to be used by other classes.
     *
     */
    public RB() {
        // The bundle base name is resolved relative to this package by RBBase.
        super("Resources");
    }

    /**
     * Loads the resource with the given key from the resource bundle.
     *
     * @param classKey first part of the resource key
     * @param subKey second part of the resource key
     * @return String text stored at the resource string
     */
    public static String getStringResource(final String classKey, final String subKey) {
        // The two parts are joined with no separator, so the caller must include any dot, for
        // example "ByGroupSelection." plus "SectionIndex.txt".
        return rb._getStringResource( classKey + subKey );
    }

    /**
     * Same concatenation as above, looked up for the given locale.
     */
    public static String getStringResource(final String classKey, final String subKey, final Locale locale) {
        return rb._getStringResource( classKey + subKey, locale );
    }


    /**
     * Loads the resource with the given key from the resource bundle.
     *
     * @param key Key to the desired resource
     * @return String text stored at the resource string
     */
    public static String getStringResource(final String key) {
        return rb._getStringResource(key);
    }

    /**
     * Loads the resource with the given key from the resource bundle.
     *
     * @param key Key to the desired resource
     * @param locale Locale to get language specific strings
     * @return String text stored at the resource string
     */
    public static String getStringResource(final String key, final Locale locale) {
        return rb._getStringResource(key, locale);
    }

    /**
     * Returns a resource bundle
     * @return ResourceBundle
     */
    public static ResourceBundle getResources() {
        // Gives direct access to the bundle for callers that need more than single string lookups.
        return rb._getResources();
    }

}
