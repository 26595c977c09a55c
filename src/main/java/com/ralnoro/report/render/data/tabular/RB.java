/*
 * Static helpers that forward string and bundle lookups to one shared instance, built with the
 * base name "Resources" when the class loads.
 */
package com.ralnoro.report.render.data.tabular;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase {

    private static RB rb = new RB();

    public RB() {
        super("Resources");
    }

    /**
     * Keys are joined with no separator, so classKey "Chart" and subKey ".title" look up
     * "Chart.title".
     */
    public static String getStringResource(String classKey, String subKey) {
        return rb._getStringResource(classKey + subKey);
    }

    /**
     * Joins the keys the same way, then looks up the result for the given locale.
     */
    public static String getStringResource(String classKey, String subKey, Locale locale) {
        return rb._getStringResource(classKey + subKey, locale);
    }

    public static String getStringResource(String key) {
        return rb._getStringResource(key);
    }

    public static String getStringResource(String key, Locale locale) {
        return rb._getStringResource(key, locale);
    }

    public static ResourceBundle getResources() {
        return rb._getResources();
    }

}
