/*
 * Supplies localized message strings, such as the ResolveException texts the proxies build,
 * through static methods that all delegate to one shared instance bound to the "Resources" bundle.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.text;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase 
{
    private static RB rb = new RB();
    public RB() {
        super("Resources");
    }

    /**
     * The lookup key is rbKey followed directly by rbBuildKey with no separator, so "A.txt" and
     * "B" look up "A.txtB".
     */
    public static String getStringResource(String rbKey, String rbBuildKey) {
        return rb._getStringResource(rbKey + rbBuildKey);
    }

    public static String getStringResource(String rbKey, String rbBuildKey, Locale locale) {
        return rb._getStringResource(rbKey + rbBuildKey, locale);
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
