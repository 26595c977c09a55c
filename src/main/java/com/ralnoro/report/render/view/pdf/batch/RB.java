/*
 * Static helper for the batch view that sends all of its lookups through one shared instance built
 * on the "Resources" bundle name.
 */
package com.ralnoro.report.render.view.pdf.batch;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/** An internationalized resource helper */
public final class RB extends RBBase {
    private static RB rb = new RB();

    public RB() {
        super("Resources");
    }

    /**
     * No separator is added between the two parts, so any dot has to be part of the class name or
     * the key. For example, "StaticPdfView" and ".err" look up "StaticPdfView.err".
     */
    public static String getStringResource(String className, String key) {
        return rb._getStringResource(className + key);
    }

    public static String getStringResource(String className, String key, Locale locale) {
        return rb._getStringResource(className + key, locale);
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
