package com.ralnoro.report.render.templating;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Resource bundle for the templating package.
 *
 */
public final class RB extends RBBase
{
    /** Shared resource bundle instance */
    private static RB rb = new RB();

    /**
     * Constructs the resource bundle object.
     */
    public RB()
    {
        // Loads the bundle named "Resources" through RBBase.
        super("Resources");
    }

    /**
     * Get the named String resource.
     * 
     * @param className
     *            The name of the class from which the resource is fetched.
     * @param stringName
     *            The name of the resource string to get.
     * @return The named resource string.
     */
    public static String getStringResource(String className, String stringName)
    {
        // The key is the plain concatenation, so className must carry any separator, for example
        // "TemplateManager." plus "x.txt".
        return (rb._getStringResource(className + stringName));
    }
    
    /**
     * Get the named String resource.
     * 
     * @param className
     *            The name of the class from which the resource is fetched.
     * @param stringName
     *            The name of the resource string to get.
     * @param locale
     *            The locale from which to get the string.
     * @return The named resource string.
     */
    public static String getStringResource(String className, String stringName, Locale locale)
    {
        return (rb._getStringResource(className + stringName, locale));
    }

    
    /**
     * Takes the full key with no class prefix.
     */
    public static String getStringResource(String stringName)
    {
        return rb._getStringResource(stringName);
    }
    public static String getStringResource(String stringName, Locale locale)
    {
        return rb._getStringResource(stringName, locale);
    }

    
    /**
     * Gets the ResourceBundle object.
     * 
     * @return The ResourceBundle object.
     */
    public static ResourceBundle getResources()
    {
        // Fetches from the single shared instance created when the class loads.
        return (rb._getResources());
    }
}
