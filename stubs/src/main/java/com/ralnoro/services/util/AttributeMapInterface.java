// Stand-in for the platform's services.util: a map of named text values.
package com.ralnoro.services.util;

public interface AttributeMapInterface {
	String getAttribute(String name);
	void setAttribute(String name, String value);
}
