/*
 * Gives static access to string resources from the bundle named Resources through one shared
 * instance; lookup and locale handling come from RBBase.
 */
package com.ralnoro.report.render.view.html;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase {

    private static RB rb = new RB();

    /** Constructor */
    public RB() {
        super("Resources");
    }

    /**
     * The class key and resource key are joined with no separator, so any dot between them must be
     * part of a key.
     */
    public static String getStringResource(String classKey, String resourceKey) {
        return rb._getStringResource(classKey + resourceKey);
    }

    public static String getStringResource(String classKey, String resourceKey, Locale locale)
    {
        return rb._getStringResource(classKey + resourceKey, locale);
    }

    public static String getStringResource(String classkey) {
        return rb._getStringResource(classkey);
    }

    public static String getStringResource(String classkey, Locale locale) {
        return rb._getStringResource(classkey, locale);
    }


    public static ResourceBundle getResources() {
        return rb._getResources();
    }
}
