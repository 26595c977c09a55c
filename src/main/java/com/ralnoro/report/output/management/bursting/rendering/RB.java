/*
 * Gives static access to localized strings by routing every lookup through one shared instance,
 * created when the class loads, whose constructor hands the bundle name "Resources" to RBBase.
 */
package com.ralnoro.report.output.management.bursting.rendering;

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
     * Joins the two parts with no separator, so "ReportMerger." and "mergeReport.IOException.txt"
     * look up the same entry as the one-argument form given the joined key.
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
