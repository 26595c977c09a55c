package com.ralnoro.report.config;

import java.text.MessageFormat;

/**
 * This class is used to provide static convenience methods for using resource bundle text
 * with message format replacement tokens.
 *
 */
public class RBUtil {
	
	/** 
	 * Convenience method that retrieves the string resource and inserts the parameters into the
	 * message format replacement tokens in the resource string.
	 * @param resKey The resource bundle key for the string resource
	 * @param paramArray An array of parameters to be inserted into the message string at runtime
	 * @return <code>String</code> representing the supplied resource string with replacement parameters.
	 */
	public static String getStringResource(String resKey, Object[] paramArray) {
	    // Any failure, such as a missing key or a malformed pattern, is caught and turned into a
	    // printed error, so callers always get a string back and never an exception.
	    try {
		    String msg = RB.getStringResource(resKey);
		    // MessageFormat treats single quotes in the resource as escapes, so a literal
		    // apostrophe must be written as two.
		    msg = MessageFormat.format(msg, paramArray);
			return msg;
	    } catch (Exception e) {
	        String msg = "Attempt to retrieve resource \'" + resKey + "\' failed!";
	        System.err.println(msg);
	        e.printStackTrace();
            return msg;
	    }
	}

	/**
	 * Convenience method that retrieves the string resource using the supplied
	 * resource key.
	 * @param resKey The Resource Bundle key for the string resource
	 * @return <code>String</code> representing the supplied resource.
	 */
	public static String getStringResource(String resKey) {
		// An empty array still runs the text through MessageFormat, so quote escapes apply even
		// with no arguments.
		Object[] paramArray = new Object[0];
		return getStringResource(resKey, paramArray);
	}

	/**
	 * Convenience method that retrieves the string resource and inserts the parameter into the
	 * message format replacement token in the resource string.
	 * @param resKey The resource bundle key for the string resource
	 * @param arg The parameter to be inserted into the message string at runtime
	 * @return <code>String</code> containing the string resource with the format replacement parameter(s) inserted.
	 */
	public static String getStringResource(String resKey, int arg) {
		Object[] paramArray = new Object[1];
		// The int is passed as a string so MessageFormat prints it without locale grouping, e.g.
		// 1234 not "1,234".
		paramArray[0] = Integer.toString(arg);
		return getStringResource(resKey, paramArray);
	}

	/**
	 * Convenience method that retrieves the string resource and inserts the parameter into the
	 * message format replacement token in the resource string.
	 * @param resKey The resource bundle key for the string resource
	 * @param arg The parameter to be inserted into the message string at runtime
	 * @return <code>String</code> containing the string resource with the format replacement parameter(s) inserted.
	 */
	public static String getStringResource(String resKey, Object arg) {
		Object[] paramArray = new Object[1];
		paramArray[0] = arg;
		return getStringResource(resKey, paramArray);
	}

	/**
	 * Convenience method that retrieves the string resource and inserts the parameter into the
	 * message format replacement token in the resource string.
	 * @param resKey The resource bundle key for the string resource
	 * @param arg1 The first parameter to be inserted into the message string at runtime
	 * @param arg2 The second parameter to be inserted into the message string at runtime
	 * @return <code>String</code> containing the string resource with the format replacement parameter(s) inserted.
	 */
	public static String getStringResource(String resKey, Object arg1, Object arg2) {
		Object[] paramArray = new Object[2];
		paramArray[0] = arg1;
		paramArray[1] = arg2;
		return getStringResource(resKey, paramArray);
	}

	/**
	 * Convenience method that retrieves the string resource and inserts the parameter into the
	 * message format replacement token in the resource string.
	 * @param resKey The resource bundle key for the string resource
	 * @param arg1 The first parameter to be inserted into the message string at runtime
	 * @param arg2 The second parameter to be inserted into the message string at runtime
	 * @param arg3 The third parameter to be inserted into the message string at runtime
	 * @return <code>String</code> containing the string resource with the format replacement parameter(s) inserted.
	 */
	public static String getStringResource(String resKey, Object arg1, Object arg2, Object arg3) {
		Object[] paramArray = new Object[3];
		paramArray[0] = arg1;
		paramArray[1] = arg2;
		paramArray[2] = arg3;
		return getStringResource(resKey, paramArray);
	}
	
	/*
	 * Hide constructor since all methods are static
	 */
	private RBUtil() {}


}
