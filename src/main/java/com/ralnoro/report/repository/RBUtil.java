package com.ralnoro.report.repository;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * For internal use. May be modified or removed at any time without additional
 * notice.
 * <p>
 * Helper methods for formatting the translatable strings provided by
 * {@link RB}. Missing resources do not raise an exception; a placeholder
 * message built from the key and the arguments is returned instead.
 * A ".notrans" suffix is removed from the key in such a placeholder.
 * @noinstantiate This class is not intended to be instantiated by clients.
 */
class RBUtil {

	/**
	 * A suffix identifying a non-translatable key.
	 */
	private static final String NOTRANS = ".notrans";

	/**
	 * An empty string.
	 */
	private static final String EMPTY_STR = "";

	/**
	 * Returns a non-null string for the specified key and locale.
	 *
	 * @param key
	 *            A string resource identifier.
	 * @param locale
	 *            A nonnull Locale.
	 * @return The resource string, or a marker string if the resource
	 *         could not be found.
	 */

	private static String getStringResourceForLocale(String key, Locale locale) {
		String result = null;

		try {

			// A MissingResourceException is ignored without output, while any other failure prints
			// a stack trace; both leave result null.
			result = com.ralnoro.report.repository.RB.getStringResource(key, locale);

		} catch (MissingResourceException mre) {
			// A missing resource is reported through the marker string below.

		} catch (Exception e) {

			e.printStackTrace();

		}
		if (result == null) {
			// This marker text is matched by prefix and substring in getStringResource, so both
			// places must change together.
			String msg = "RBUtil.getStringResource(\"" + key + "\") == null";
			result = msg;
		}
		return result;
	}

	/**
	 * Returns a String pattern in which the substitution variables are
	 * replaced.
	 * <p>
	 * There are many string keys with trailing .fmt.txt for the purpose of a
	 * text replacement for {0} in a phrase.
	 *
	 * @param resKey
	 *            A string identifying a resource containing variable
	 *            substitutions.
	 * @param args
	 *            An array of Object parameters. In some cases, the array is
	 *            empty.
	 * @param locale
	 *            The specified Locale.
	 * @return A non-null value.
	 */
	public static String getStringResource(String resKey, Object[] args, Locale locale) {

		String pattern = getStringResourceForLocale(resKey, locale);
		// A missing pattern is replaced by the key followed by one placeholder per argument. For
		// example, "X.fmt.txt" with two arguments gives "(RBUtil.MessageNotFound) X.fmt.txt  {0}
		// {1}".
		if ( pattern.startsWith("RBUtil.getStringResource") && pattern.contains("== null") ) {
			// Every occurrence of ".notrans" in the key is removed, not just one at the end.
			resKey = resKey.replace(NOTRANS, EMPTY_STR);
			pattern = "(RBUtil.MessageNotFound) " + resKey + " ";
			for ( int i=0; i<args.length; i++ ) {
				pattern = pattern + " {" + i + "}";
			}
		}
		// MessageFormat treats single quotes and braces in the pattern as syntax, so literal ones
		// in a resource must be escaped.
		return MessageFormat.format(pattern, args);
	}

	/**
	 * @see #getStringResource(String key, Object[] args, Locale locale)
	 *
	 * @param resKey
	 *            The specified resource key identifier.
	 * @param args
	 *            The specified arguments.
	 * @return A non-null String.
	 */
	public static String getStringResource(String resKey, Object[] args) {

		return getStringResource(resKey, args, Locale.getDefault());
	}

	/**
	 * @see #getStringResource(String key, Object[] args, Locale locale)
	 *
	 * @param resKey
	 *            The specified resource key identifier.
	 * @param locale
	 *            The specified Locale.
	 * @return A non-null String.
	 */
	public static String getStringResource(String resKey, Locale locale) {

		Object[] paramArray = new Object[0];

		return getStringResource(resKey, paramArray, locale);
	}

	/**
	 * @see #getStringResource(String key, Object[] args, Locale locale)
	 *
	 * @param resKey
	 *            A string identifying a translatable constant with no variable
	 *            substitutions, for example "ProjectOpenForReading.txt".
	 *
	 * @return A non-null String.
	 */
	public static String getStringResource(String resKey) {

		return getStringResource(resKey, Locale.getDefault());

	}

	/**
	 * @see #getStringResource(String key, Object[] args, Locale locale)
	 *
	 * @param resKey
	 *            A string identifying a translatable constant containing a
	 *            single variable substitution, such as
	 *            <code>"ProjectUnableToOpen.fmt.txt"</code>.
	 * @param arg
	 *            An Object that is to be inserted and formatted.
	 * @param locale
	 *            The specified Locale.
	 * @return The String pattern in which the substitution variable is
	 *         substituted.
	 */
	public static String getStringResource(String resKey, Object arg, Locale locale) {

		// A single argument is wrapped into an array, so a null arg becomes one null parameter
		// rather than a null array.
		Object[] paramArray = new Object[1];
		paramArray[0] = arg;
		return getStringResource(resKey, paramArray, locale);
	}

	/**
	 * @see #getStringResource(String key, Object arg, Locale locale)
	 *
	 * @param resKey
	 *            The specified resource key identifier.
	 * @param arg
	 *            The Object to substitute.
	 * @return A non-null String.
	 */
	public static String getStringResource(String resKey, Object arg) {

		return getStringResource(resKey, arg, Locale.getDefault());
	}

	/**
	 * @see #getStringResource(String key, Object arg1, Object arg2, Locale locale)
	 *
	 * @param resKey
	 *            The specified String resource identifier.
	 * @param arg1
	 *            The specified first object.
	 * @param arg2
	 *            The specified second object.
	 * @return A non-null value.
	 */
	public static String getStringResource(String resKey, Object arg1, Object arg2) {

		return getStringResource(resKey, arg1, arg2, Locale.getDefault());
	}

	/**
	 * @see #getStringResource(String key, Object[] args, Locale locale)
	 *
	 * @param resKey
	 *            The specified resource key identifier.
	 * @param arg1
	 *            The first object.
	 * @param arg2
	 *            The second object.
	 * @param locale
	 *            A nonnull Locale.
	 * @return A nonnull String.
	 */
	public static String getStringResource(String resKey, Object arg1, Object arg2, Locale locale) {

		Object[] paramArray = new Object[2];
		paramArray[0] = arg1;
		paramArray[1] = arg2;
		return getStringResource(resKey, paramArray, locale);
	}

	/**
	 * @see #getStringResource(String resKey, Object arg1, Object arg2, Object arg3, Locale
	 *      locale) For a string key requiring three 0-based ordered parameters.
	 */
	public static String getStringResource(String resKey, Object arg1, Object arg2, Object arg3) {

		return getStringResource(resKey, arg1, arg2, arg3, Locale.getDefault());
	}

	/**
	 * @see #getStringResource(String key, Object[] args, Locale locale)
	 *
	 * @param resKey
	 *            A nonnull string.
	 * @param arg1
	 *            The first object parameter.
	 * @param arg2
	 *            The second object parameter.
	 * @param arg3
	 *            The third object parameter.
	 * @param locale
	 *            An valid non-null Locale.
	 * @return A nonnull String.
	 */
	public static String getStringResource(String resKey, Object arg1, Object arg2, Object arg3, Locale locale) {

		Object[] paramArray = new Object[3];
		paramArray[0] = arg1;
		paramArray[1] = arg2;
		paramArray[2] = arg3;
		return getStringResource(resKey, paramArray, locale);
	}

	/**
	 * Only static methods are offered.
	 */
	private RBUtil() {

	}
}
