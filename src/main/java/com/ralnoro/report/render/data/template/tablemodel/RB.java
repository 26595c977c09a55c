package com.ralnoro.report.render.data.template.tablemodel;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Package-local string lookup for the template table models, backed by the bundle named
 * "Resources".
 */
public final class RB extends RBBase
{
    /**
     * One shared instance backs all the static lookups.
     */
    private static RB rb = new RB();

    public RB() {
        // The base name is passed to RBBase, which resolves the bundle.
        super("Resources");
    }

    /**
     * Returns the specified string from resources for the specified
     * class name and subkey.  Can throw a
     * <code>MissingResourceException</code>.
     *
     * @param classAndSubkey a <code>String</code> containing the
     *                       class to use for retrieving the
     *                       specified string resource
     *
     * @param subkey         a <code>String</code> containing the
     *                       subkey to use for retrieving the
     *                       specified string resource
     *
     * @return <code>String</code> that contains the
     * specified string from RB.
     */
    public static String getStringResource(String classAndSubkey,
                                           String subkey)
    {
          // The two parts are joined with no separator, so "A." + "b.txt" looks up "A.b.txt"; the
          // caller supplies any dot.
          return rb._getStringResource(classAndSubkey + subkey);
    }

    /**
     * Returns the specified string from resources for the specified
     * class name and subkey and the specified locale.  Can throw a
     * <code>MissingResourceException</code>.
     *
     * @param classAndSubkey a <code>String</code> containing the
     *                       class to use for retrieving the
     *                       specified string resource
     *
     * @param subkey         a <code>String</code> containing the
     *                       subkey to use for retrieving the
     *                       specified string resource
     *
     * @param locale         a <code>Locale</code> to use for
     *                       internationalization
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

        // Used by the static label constants of GraphTemplateTableModel, so a failure here aborts
        // that class's initialization.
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
