// Stand-in for the platform's framework.themes.client (web framework (themes, configuration, filters)): holds what it is given.
package com.ralnoro.framework.themes.client;

public class Theme {
	private String _name;
	public String getFullPath(String value) {
		throw new UnsupportedOperationException("getFullPath");
	}
	public com.ralnoro.framework.themes.client.Image getImage(String arg0, boolean arg1) {
		throw new UnsupportedOperationException("getImage");
	}
	public String getName() {
		return _name;
	}
}
