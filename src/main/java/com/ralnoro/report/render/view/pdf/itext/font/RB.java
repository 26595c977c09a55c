/*
 * Looks up localized strings in the "Resources" bundle through one shared instance, with each
 * static method forwarding to the matching inherited RBBase lookup.
 */
package com.ralnoro.report.render.view.pdf.itext.font;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase {
    private static RB rb = new RB();

    /**
     * The two keys are joined with no separator, so "font." and "name" look up the single key
     * "font.name".
     */
    public static String getStringResource(String key0, String key1) {
        return rb._getStringResource(key0 + key1);
    }

    public static String getStringResource(String key0, String key1, Locale locale) {
        return rb._getStringResource(key0 + key1, locale);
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

    public RB() {
        super("Resources");
    }
}
