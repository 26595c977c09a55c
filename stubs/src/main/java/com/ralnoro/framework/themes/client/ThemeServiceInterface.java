// Stand-in for the platform's framework.themes.client (web framework): the deployed themes, by name.
package com.ralnoro.framework.themes.client;

import java.util.List;

public interface ThemeServiceInterface {
	/** The theme of the name, or null when none is deployed under it. */
	Theme getTheme(String name);
	/** The names of the deployed themes. */
	List getThemeNames();
}
