package com.ralnoro.report.render;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class provides a static way to lookup a property with key/value
 * semantics, using the "Resources" bundle associated with this package.
 */
public final class RB
	extends RBBase
{
	/**
	 * Constructs a new instance of RB and initializes the baseBundleName.
	 * @see com.ralnoro.util.RBBase
	 */
	public RB()
	{
		// "Resources" is the base bundle name handed to RBBase for every lookup.
		super("Resources");
	}

	/**
	 * Returns a string with the value from the associated Resource properties file which
	 * corresponds to classKey and subKey passed in.
	 * classKey and subKey are concatenated without a separator.
	 * Locale is assumed to be default.
	 * @param classKey Name of the class this key is associated with.
	 * @param subKey Key that corresponds to a key in Resources properties file.
	 * @return the resource string.
	 */
	public static String getStringResource(String classKey, String subKey)
	{
		// The key parts are joined with no separator, so "Logger" and ".destroy.txt" look up
		// "Logger.destroy.txt"; callers supply any dot themselves.
		return rb._getStringResource(classKey+subKey);
	}

	/**
	 * Returns a string with the value from the associated Resource properties file which
	 * corresponds to classKey and subKey passed in.
	 * classKey and subKey are concatenated without a separator.
	 * @param classKey Name of the class this key is associated with.
	 * @param subKey Key that corresponds to a key in Resources properties file.
	 * @param locale Locale to use when looking up resource strings.
	 * @return the resource string.
	 */
	public static String getStringResource(String classKey, String subKey, Locale locale)
	{
		// Same concatenation as above, looked up in the given locale instead of the default.
		return rb._getStringResource(classKey+subKey, locale);
	}

	/**
	 * Returns a string with the value from the associated Resource properties file which
	 * corresponds to the resourcekey passed in.
	 * Locale is assumed to be default.
	 * Sample use:
	 * RB.getStringResource("MODE_CODE");  Namespaces do not need a separator but are generally recommended
	 * RB.getStringResource("MODE.CODE");
	 * @param key Key that corresponds to a key in Resources properties file.
	 * @return the resource string.
	 */
	public static String getStringResource(String key)
	{
		return rb._getStringResource(key);
	}

	/**
	 * Returns a string with the value from the associated Resource properties file which
	 * corresponds to the resourcekey passed in.
	 * Sample use:
	 * RB.getStringResource("MODE_CODE");  Namespaces do not need a separator but are generally recommended
	 * RB.getStringResource("MODE.CODE");
	 * @param key Key that corresponds to a key in Resources properties file.
	 * @param locale Locale to use when looking up resource strings.
	 * @return the resource string.
	 */
	public static String getStringResource(String key, Locale locale)
	{
		return rb._getStringResource(key, locale);
	}

	/**
	 * Returns the ResourceBundle associated with this class.
	 * @return ResourceBundle your looking for
	 */
	public static ResourceBundle getResources()
	{
		return rb._getResources();
	}

	/**
	 * One shared instance, created when the class initializes; every static lookup goes through
	 * it.
	 */
	private static RB rb = new RB();
}
