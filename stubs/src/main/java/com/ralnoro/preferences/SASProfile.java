// Stand-in for the platform's preferences part: a named profile of global preference values kept in memory.
package com.ralnoro.preferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SASProfile implements SASProfileInterface, java.io.Serializable {
	private final String name;
	private final Map<String, String> global = new ConcurrentHashMap<>();

	public SASProfile(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getAttributeValueAbovePersonLevel(String key) {
		return global.get(key);
	}

	public void setAttributeValueGlobal(String key, String value) throws ConfigurationPropertiesException {
		if (global.containsKey(key)) throw new ConfigurationPropertiesException("property already set: " + key);
		put(key, value);
	}

	public void updateAttributeValueGlobal(String key, String value) throws ConfigurationPropertiesException {
		if (!global.containsKey(key)) throw new ConfigurationPropertiesException("no such property: " + key);
		put(key, value);
	}

	public void removeAttributeValueGlobal(String key) {
		global.remove(key);
	}

	private void put(String key, String value) {
		if (value == null) global.remove(key); else global.put(key, value);
	}
}
