// Stand-in for the platform's framework.themes.client (web framework): an image of a theme: its URL and its file name under the theme's image folder.
package com.ralnoro.framework.themes.client;

public class Image {
	private final String _file;
	private final String _fileName;

	public Image(String file, String fileName) {
		_file = file;
		_fileName = fileName;
	}

	/** The image's URL. */
	public String getFile() { return _file; }
	/** The image's file name with its sub-folders under the theme's image folder. */
	public String getFileName() { return _fileName; }
}
