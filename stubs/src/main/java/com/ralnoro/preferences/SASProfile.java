// Stand-in for the platform's preferences part: a named profile of global preference values and of subprofiles, kept in memory.
package com.ralnoro.preferences;

import com.ralnoro.services.user.ProfileInterface;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SASProfile implements SASProfileInterface, ProfileInterface, java.io.Serializable {
	private final String name;
	private final Map<String, String> global = new ConcurrentHashMap<>();
	private final Map<String, ProfileInterface> subprofiles = new ConcurrentHashMap<>();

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

	public ProfileInterface getProfile(String name) {
		return subprofiles.get(name);
	}

	/** Makes the profile ready to be added (nothing to prepare in memory) and returns it. */
	public ProfileInterface createSubprofile(ProfileInterface profile) {
		return profile;
	}

	public void addProfile(String name, ProfileInterface profile, boolean replace) {
		if (replace) subprofiles.put(name, profile); else subprofiles.putIfAbsent(name, profile);
	}

	private void put(String key, String value) {
		if (value == null) global.remove(key); else global.put(key, value);
	}
}
