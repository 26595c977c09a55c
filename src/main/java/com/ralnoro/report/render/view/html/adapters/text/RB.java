package com.ralnoro.report.render.view.html.adapters.text;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Class to manage this bundle of resources
 */
public final class RB extends RBBase {
    /**
     * One shared instance is built when the class loads, so every static lookup uses the same
     * "Resources" bundle.
     */
    private static RB rb;
    static {
        rb = new RB();
    }

        public RB() {
                super("Resources");
        }

        /**
         * Get a string from the resource bundle
         *
         */
    public static String getStringResource(String className, String key) {
        // The key is the plain concatenation of both arguments: "Foo" and ".bar.txt" look up
        // "Foo.bar.txt", with no separator added.
        return rb._getStringResource(className + key);
    }

    /**
     * Get a string from the resource bundle
     *
     */
    public static String getStringResource(String className, String key, Locale l) {
        return rb._getStringResource(className + key,l);
    }


    /**
     * Get a string from the resource bundle
     */
    public static String getStringResource(String key) {
        // Callers in this package pass the full key, such as
        // "ExpressionAdapter.prepareData.getValue.txt".
        return rb._getStringResource(key);
    }

    /**
     * Get a string from the resource bundle
     */
    public static String getStringResource(String key, Locale l) {
        return rb._getStringResource(key,l);
    }

    /**
     * Get the resource bundle
     */
    public static ResourceBundle getResources() {
        return rb._getResources();
    }

}
