package com.ralnoro.report.render.view.html.batch;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Static access point for this package's string resources; every lookup goes through the single
 * instance created when the class is loaded.
 */
public final class RB extends RBBase {

    /**
     * Cached resource bundle
     */
    private static RB rb;

    /**
     *  Constructor
     */
    public RB() {
        super("Resources");
    }

    /**
     * Retrieves a string resource
     *
     * @param classKey A string with fully qualified class name containing
     *                 string resource
     * @param subKey Specifies sub-key within the class namespace
     *
     * @return A string obtained from the set of string resources
     */
    public static String getStringResource(String classKey, String subKey) {
        // The two keys are joined with no separator, so "A.b" plus ".txt" looks up "A.b.txt";
        // callers must supply any dot themselves.
        return rb._getStringResource(classKey+subKey);
    }

    /**
     * Retrieves the locale-specific string from the resource
     *
     * @param classKey A string with fully qualified class name containing
     *                 string resource
     * @param subKey Specifies sub-key within the class namespace
     * @param locale The requested locale
     *
     * @return A string obtained from the set of string resources
     */
    public static String getStringResource(String classKey, String subKey,
                                                 Locale locale) {
        return rb._getStringResource(classKey+subKey, locale);
    }

    /**
     * Retrieves a string resource
     *
     * @param key The resource key
     *
     * @return A string obtained from the set of string resources
     */
    public static String getStringResource(String key) {
        return rb._getStringResource(key);
    }

    /**
     * Retrieves the locale-specific string from the resource
     *
     * @param key The resource key
     * @param locale The requested locale
     *
     * @return A string obtained from the set of string resources
     */
    public static String getStringResource(String key, Locale locale) {
        return rb._getStringResource(key, locale);
    }

    /**
     * Retrieves a resource bundle
     *
     * @return A resource bundle
     */
    public static ResourceBundle getResources() {
        return rb._getResources();
    }

    static {
        // Runs once at class load, so the static getters never see a null instance unless this
        // constructor throws.
        rb = new RB();
    }

}
