/*
 * Static lookups of localized text for the HTML rendering package, all served by a single instance
 * built at class load with the bundle name "Resources" passed to RBBase.
 */
package com.ralnoro.report.output.management.bursting.rendering.html;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Class : RB Description : Utility class to extract a localized string resource
 */
public final class RB extends RBBase {
    private static RB rb = new RB();

    public RB() {
        super("Resources");
    }

    /**
     * The parts are concatenated directly, for example "HtmlReportRender." plus
     * "writeByGroupSelection.IOException.txt"; the Locale overloads pass the locale on to the base
     * lookup.
     */
    public static String getStringResource(final String class_key,
            final String key) {
        return rb._getStringResource(class_key + key);
    }

    public static String getStringResource(final String class_key,
            final String key, final Locale locale) {
        return rb._getStringResource(class_key + key, locale);
    }

    public static String getStringResource(final String key) {
        return rb._getStringResource(key);
    }

    public static String getStringResource(final String key, final Locale locale) {
        return rb._getStringResource(key, locale);
    }

    public static ResourceBundle getResources() {
        return rb._getResources();
    }
}
