package com.ralnoro.report.render;

import com.ralnoro.util.RBBase;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The text resource bundle for the report rendering classes.
 */
public class RenderTextResourceBundle extends RBBase {

    //-------------------------------------------------------------
    // Class Data
    //-------------------------------------------------------------

    private static RenderTextResourceBundle defaultBundle = new RenderTextResourceBundle();

    /**
     * A distinct empty string returned for missing keys, so callers get "" instead of null.
     */
    private static final String EMPTY_STR = new String();

    // -------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------

    /**
     * Protected so subclasses can be easily created.
     */
    protected RenderTextResourceBundle() {
        super();
    }

    /**
     * Creates a new instance based on the specified bundle name.
     * @param baseName The base name of the resources to be contained locally
     *        stored
     * @see java.util.ResourceBundle#getBundle
     */
    public RenderTextResourceBundle(String baseName) {
        super(baseName);
    }

    /**
     * Creates a new instance based on the specified bundle and locale.
     * @param baseName The base name of the resources to be contained locally
     *        stored
     * @param locale The locale
     * @see java.util.ResourceBundle#getBundle
     */
    public RenderTextResourceBundle(String baseName, Locale locale) {
        super(baseName);
        _getResources(locale);
    }

    // -------------------------------------------------------------
    // Class Methods
    // -------------------------------------------------------------

    /**
     * @param key The name of the property, where the last part of the key is
     *        separated by a period.
     * @param suffix The suffix to append to <code>key</code>.
     * @return The String value for the resource name with <code>suffix</code>
     *         appended at the end, return empty if not found.
     */
    public static String getStringResource(String key, String suffix) {
        // The key and suffix are joined with no separator, so any period must already be in one of
        // them.
        String value = defaultBundle._getStringResource(key + suffix);
        if (value == null)
            value = EMPTY_STR;
        return value;
    }

    /**
     * @param key The name of the property.
     * @return The String value for the resource name, return empty if not found.
     */
    public static String getStringResource(String key) {
        String value = defaultBundle._getStringResource(key);
        if (value == null)
            value = EMPTY_STR;
        return value;
    }

    /**
     * A missing or non-numeric value gives 0.
     */
    public static int getIntResource(String key) {
        return getIntResource(key, 0);
    }

    public static int getIntResource(String key, int defaultValue) {
        int value;
        try {
            // A missing key gives "" and parseInt("") throws NumberFormatException, so a missing
            // key also returns defaultValue.
            value = Integer.parseInt(getStringResource(key));
        } catch (NumberFormatException e) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * @return the ResourceBundle associated with the specified bundle name,
     *         return null if not found
     */
    public static ResourceBundle getResources() {
        return defaultBundle._getResources();
    }

    /**
     * Retrieve the format string identified by the <tt>key</tt> parameter and
     * use the <tt>arguments</tt> parameter to fill in the format. If the
     * format string cannot be located, an empty format is used.
     * @param key The key for the format string.
     * @param arguments Objects to be formatted and substituted. Null allowed but
     *            must handle the situation.
     * @return The string identified by <tt>key</tt> using the format string
     *         located.
     */
    public static String getMessageString(String key, Object[] arguments) {
        // A missing key gives an empty format, so the result is "" whatever the arguments.
        String format = RenderTextResourceBundle.getStringResource(key);

        return MessageFormat.format(format, arguments);
    }

    // -------------------------------------------------------------
    // Instance Methods
    // -------------------------------------------------------------

    /**
     * @param key The name of the property.
     * @param suffix The suffix to append to <code>key</code>.
     * @return The String value for the resource name with <code>suffix</code>
     *         appended at the end.
     */
    public String getString(String key, String suffix) {
        String fullkey = key + suffix;
        // This instance's own bundle is tried first, then the shared default bundle.
        String result = _getStringResource(fullkey);
        if (result == null) {
            // The default bundle falls back to "", so this method never returns null.
            result = getStringResource(fullkey);
        }
        return result;
    }

    /**
     * @param key The name of the property, where the last part of the key is
     *        separated by a period.
     * @return The String value for the resource name, falling back to the
     *         default bundle; empty if not found there either.
     */
    public String getString(String key) {
        String result = _getStringResource(key);
        if (result == null) {
            result = getStringResource(key);
        }
        return result;
    }

    /**
     * @param key The name of the property, where the last part of the key is
     *        separated by a period.
     * @return The integer value for the resource name, return 0 if not found
     */
    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * Translate a String value for the key, where the last part of the key is
     * separated by a period. If no String can be located for the given key the
     * passed in default value is returned.
     * @param defaultVal the default value to return in case the desired value
     *        cannot be located.
     * @return The integer value for the resource name or defaultVal
     */
    public int getInt(String key, int defaultVal) {
        try {
            String strVal = getString(key);
            // An empty string means not found and gives defaultVal without trying to parse.
            if (strVal.length() > 0)
                return (Integer.parseInt(strVal));
            else
                return (defaultVal);
        } catch (NumberFormatException ex) {
            return (defaultVal);
        }
    }

    /**
     * @return The ResourceBundle instance bound for this instance.
     */
    public ResourceBundle getResourceBundle() {
        return _getResources();
    }

    /**
     * Retrieve the format string identified by the <tt>key</tt> parameter and
     * use the <tt>arguments</tt> parameter to fill in the format. If the
     * format string cannot be located, an empty format is used.
     * @param key The key for the format string.
     * @param arguments Objects to be formatted and substituted. Null allowed but
     *        must handle the situation.
     * @return The string identified by <tt>key</tt> using the format string
     *         located.
     */
    public String messageString(String key, Object[] arguments) {
        // This reads the shared default bundle, not this instance's own, unlike getString.
        String format = getStringResource(key);

        return MessageFormat.format(format, arguments);
    }
}
