// Stand-in for the platform's dataselectors part: the properties of a sort request, by name.
package com.ralnoro.dataselectors.sort;

import java.util.LinkedHashMap;
import java.util.Map;

public class SortRequestProperties {
	private final Map<String, Object> properties = new LinkedHashMap<>();

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public Map<String, Object> getProperties() {
		return properties;
	}
}
