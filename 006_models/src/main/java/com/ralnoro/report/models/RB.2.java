package com.ralnoro.report.models;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Class for the handling of string resources used throughout the report
 * components.
 */
public final class RB extends RBBase {

    /**
     * Resource bundle
     */
    private static RB rb = new RB();

    /**
     * Constructor
     */
    public RB() {
        // Bundle base name handed to RBBase.
        super("Resources");
    }

    /**
     * Returns the string resource associated with the specified <tt>containerName</tt> and 
     * <tt>localResource</tt>. The string resource key is <tt>containerName</tt> directly
     * followed by <tt>localResource</tt>.
     *
     * @param containerName	name of container
     * @param localResource	local reference
     * @return	the string resource.
     */
    public static String getStringResource(String containerName, String localResource) {
        // The key is the two strings joined with no separator, for example "Table" and "title"
        // make "Tabletitle".
        StringBuffer resource = new StringBuffer();
        resource.append(containerName).append(localResource);
        return rb._getStringResource(resource.toString());
    }

    /**
     * Returns the string resource associated with the specified <tt>containerName</tt> and 
     * <tt>localResource</tt>. The string resource key is <tt>containerName</tt> directly
     * followed by <tt>localResource</tt>.
     *
     * @param containerName	name of container
     * @param localResource	local reference
     * @param locale 	the locale to use to get the string resource
     * @return	the string resource.
     */
    public static String getStringResource(String containerName, String localResource,
            Locale locale) {
        // Same key rule as the two-argument form, looked up in the given locale.
        StringBuffer resource = new StringBuffer();
        resource.append(containerName).append(localResource);
        return rb._getStringResource(resource.toString(), locale);
    }

    /**
     * Returns the string resource associated with the specified <tt>resource</tt>.
     *
     * @param resource	the key to lookup
     * @return	value
     */
    public static String getStringResource(String resource) {
        return rb._getStringResource(resource);
    }

    /**
     * Returns the string resource associated with the specified <tt>resource</tt>.
     *
     * @param resource	the key to lookup
     * @param locale 	the locale to use to get the string resource
     * @return	value
     */
    public static String getStringResource(String resource, Locale locale) {
        return rb._getStringResource(resource, locale);
    }

    /**
     * Returns the current ResourceBundle
     * @return the current ResourceBundle
     */
    public static ResourceBundle getResources() {
        // Returns the bundle held by the shared instance.
        return rb._getResources();
    }

}
