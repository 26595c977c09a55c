// Stand-in for the platform's svcs.prefs.client: picks the theme a user's preferences name (preference "theme").
package com.ralnoro.svcs.prefs.client;

import com.ralnoro.framework.commons.resolvers.ThemeResolverInterface;
import com.ralnoro.framework.themes.client.ThemeServiceInterface;

public class PreferenceBasedThemeResolver implements ThemeResolverInterface {
	private SASPreferences _preferences;
	private ThemeServiceInterface _themeService;

	public PreferenceBasedThemeResolver() { }
	public void setPreferences(SASPreferences p) { _preferences = p; }
	public void setThemeService(ThemeServiceInterface s) { _themeService = s; }
	public String getCurrentThemeName() { return _preferences == null ? null : _preferences.getPreference("theme"); }
}
