package com.ralnoro.report.render.imagehandling;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Allows live messages and exceptions to be read from property files, allowing clients to communicate in their local language and culture.
 * 
 */
public final class RB extends RBBase {

    /**
     * One shared instance serves every static lookup of this package's messages.
     */
    private static RB rb = new RB();

    public RB() {
        // Messages come from the bundle base name "Resources".
        super("Resources");
    }

    /**
     * Class name and string id are joined directly, so the separator must be supplied by the
     * caller.
     */
    public static String getStringResource(final String className, final String stringId) {
        return rb._getStringResource(className + stringId);
    }

    public static String getStringResource(final String className, final String stringId, final Locale locale) {
        return rb._getStringResource(className + stringId, locale);
    }

    public static String getStringResource(final String stringId) {
        return rb._getStringResource(stringId);
    }

    public static String getStringResource(final String stringId, final Locale locale) {
        return rb._getStringResource(stringId, locale);
    }

    public static ResourceBundle getResources() {
        return rb._getResources();
    }
}
