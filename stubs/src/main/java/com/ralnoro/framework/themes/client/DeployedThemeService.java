// Stand-in for the platform's framework.themes.client: the theme service, holding the themes it is given (name -> resource kind -> path).
package com.ralnoro.framework.themes.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeployedThemeService implements ThemeServiceInterface {
	private final Map _themes = new LinkedHashMap();

	/** The deployed themes: for each theme name, the path of its resources by kind ("IMAGE", "STYLE", ...). */
	public void setThemes(Map themes) {
		_themes.clear();
		for (Object o : themes.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			Theme t = new Theme((String) e.getKey());
			for (Object p : ((Map) e.getValue()).entrySet()) t.setFullPath((String) ((Map.Entry) p).getKey(), (String) ((Map.Entry) p).getValue());
			_themes.put(t.getName(), t);
		}
	}
	public Theme getTheme(String name) { return (Theme) _themes.get(name); }
	public List getThemeNames() { return new ArrayList(_themes.keySet()); }
}
