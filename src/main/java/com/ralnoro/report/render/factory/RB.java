package com.ralnoro.report.render.factory;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * 
 * Localization helper class.
 * 
 */

public final class RB extends RBBase
{
    /**
     * One shared instance backs all the static lookups in this package.
     */
    private static RB rb = new RB();

    public RB() {
        // The base name is passed to RBBase, which resolves the bundle.
        super("Resources");
    }

    /**
     * Returns the specified string from resources for the specified
     * class name and sub-key.  Can throw a
     * <code>MissingResourceException</code>.
     * 
     * @param classAndSubkey the class' package and name
     * @param subkey the key used to lookup the string
     * 
     * @return <code>String</code> that contains the
     * specified string from RB.
     */
    public static String getStringResource(String classAndSubkey,
                                           String subkey)
    {
          // Concatenates with no separator; the caller supplies any dot between the parts.
          return rb._getStringResource(classAndSubkey + subkey);
    }

    /**
     * Returns the specified string from resources for the specified
     * class name and subkey and the specified locale.  Can throw a
     * <code>MissingResourceException</code>.
     * 
     * @param classAndSubkey the class' package and name
     * @param subkey the key for the string
     * @param locale the locale to use for internationalization
     * 
     * @return <code>String</code> that contains the
     * specified string from RB.
     */
    public static String getStringResource(String classAndSubkey,
                                           String subkey,
                                           Locale locale )
    {
        // Same key joining as the two-argument form, resolved for the given locale.
        return rb._getStringResource(classAndSubkey + subkey, locale);
    }

    /**
     * Returns the specified string from the resource for the specified
     * key.  Can throw a <code>MissingResourceException</code>.
     *
     * @param key a <code>String</code> that contains the
     *            resource name used to retrieve the string
     *
     * @return <code>String</code> that contains the specified
     * string from RB.
     */
    public static String getStringResource(String key)
    {

        // Used by AdapterFactoryMapper for its unmapped-type message.
        return rb._getStringResource(key);

    }

    /**
     * Returns the specified string from the resource for the specified
     * key with the specified locale.  Can throw a
     * <code>MissingResourceException</code>.
     *
     * @param key    a <code>String</code> that contains the
     *               resource name used to retrieve the string
     *
     * @param locale a <code>Locale</code> object to use for
     *               internationalization
     *
     * @return <code>String</code> that contains the specified string
     * from RB.
     */
    public static String getStringResource(String key, Locale locale)
    {
        return rb._getStringResource(key, locale);
    }
    
    public static ResourceBundle getResources() {
        // Returns the bundle held by the shared instance.
        return rb._getResources();
    }

}
