// Stand-in for the platform's framework.themes.client (web framework): a theme: its name, the paths of its resources by kind ("IMAGE", "STYLE", ...) and its images by logical name.
package com.ralnoro.framework.themes.client;

import java.util.HashMap;
import java.util.Map;

public class Theme {
	private final String _name;
	private final Map _paths = new HashMap();
	private final Map _images = new HashMap();

	public Theme(String name) { _name = name; }

	public String getName() { return _name; }
	/** The path (URL) of the theme's resources of the kind, or null. */
	public String getFullPath(String kind) { return (String) _paths.get(kind); }
	public void setFullPath(String kind, String path) { _paths.put(kind, path); }
	public void addImage(String logicalName, Image image) { _images.put(logicalName, image); }

	/** The image of the logical name; null when the theme has none (the flag asks for the high-contrast image, which is kept under "name_hc"). */
	public Image getImage(String logicalName, boolean highContrast) {
		Image i = highContrast ? (Image) _images.get(logicalName + "_hc") : null;
		return i != null ? i : (Image) _images.get(logicalName);
	}
}
