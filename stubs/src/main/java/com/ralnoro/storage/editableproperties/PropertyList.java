// Stand-in for the platform's storage.editableproperties (editable properties): named property values, in order.
package com.ralnoro.storage.editableproperties;

import java.util.LinkedHashMap;
import java.util.Map;

public class PropertyList implements PropertyMap {
	private final Map<String, String> _properties = new LinkedHashMap<String, String>();

	public void addProperty(String name, String value) {
		_properties.put(name, value);
	}

	public boolean containsProperty(String name) {
		return _properties.containsKey(name);
	}

	public String getProperty(String name) {
		return _properties.get(name);
	}
}
