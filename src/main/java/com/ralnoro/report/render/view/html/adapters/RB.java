package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This Class encapsulates the Resources Resource Bundle in order to provide easy access to the
 * string resources for this package.
 * 
 * <br>
 * NOTE : Any package that includes this class must have a Resources.properties file. For Further
 * Information see java.util.ResourceBundle
 */
public final class RB extends RBBase {

    /**
     * A single shared instance backs all the static lookups, which read from the "Resources"
     * bundle.
     */
    private static RB rb = new RB();

    public RB() {
        super("Resources");
    }

    /** Fully qualified: class + str */
    public static String getStringResource(String classKey, String subKey) {
        // The two parts are joined with nothing in between, so classKey has to include any
        // separator the key needs.
        return rb._getStringResource(classKey + subKey);
    }

    /** Fully qualified: class + str and specified Locale */
    public static String getStringResource(String classKey, String subKey, Locale locale) {
        return rb._getStringResource(classKey + subKey, locale);
    }

    /** Get the String for a Key */
    public static String getStringResource(String key) {
        return rb._getStringResource(key);
    }

    /** Get the String for a Key and specified locale */
    public static String getStringResource(String key, Locale locale) {
        return rb._getStringResource(key, locale);
    }

    public static ResourceBundle getResources() {
        return rb._getResources();
    }
}
