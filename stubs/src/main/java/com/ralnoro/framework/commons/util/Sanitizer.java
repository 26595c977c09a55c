// Stand-in for the platform's framework.commons.util (web framework): checks and cleans request values.
package com.ralnoro.framework.commons.util;

public interface Sanitizer {
	/** Whether the value holds something this sanitizer would clean. */
	boolean matches(String value);
	/** The value of the named parameter, cleaned. */
	String sanitize(String name, String value);
}
