// Stand-in for the platform's framework.themes.client (web framework (themes, configuration, filters)): an interface the project implements and calls.
package com.ralnoro.framework.themes.client;

public interface ThemeServiceInterface {
	Object getTheme(String value);
	java.util.List getThemeNames();
}
