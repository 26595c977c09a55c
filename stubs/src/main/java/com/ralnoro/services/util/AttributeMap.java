// Stand-in for the platform's services.util: a map of named text values, in order.
package com.ralnoro.services.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeMap implements AttributeMapInterface, java.io.Serializable {
	private final Map<String, String> _map = new LinkedHashMap<>();

	public AttributeMap() { }
	public String getAttribute(String name) { return _map.get(name); }
	public void setAttribute(String name, String value) { _map.put(name, value); }
}
