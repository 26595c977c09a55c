// Stand-in for the platform's framework.themes.client (web framework (themes, configuration, filters)): holds what it is given.
package com.ralnoro.framework.themes.client;

public class Image {
	private String _file;
	private String _fileName;
	public String getFile() {
		return _file;
	}
	public String getFileName() {
		return _fileName;
	}
}
