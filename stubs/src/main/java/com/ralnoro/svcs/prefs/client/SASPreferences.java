// Stand-in for the platform's svcs.prefs.client: the preferences of a user kept by the preferences service.
package com.ralnoro.svcs.prefs.client;

public interface SASPreferences {
	String getPreference(String name);
}
