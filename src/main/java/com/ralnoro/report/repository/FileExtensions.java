package com.ralnoro.report.repository;

/**
 * File name extensions of repository entries.
 */
public final class FileExtensions {

	private FileExtensions() {
	}

	/**
	 * The text after the last dot of the name, as written (case kept), or null when the name has
	 * no dot or ends with it.
	 */
	public static String getExtension(String name) {
		if (name == null) {
			return null;
		}
		int dot = name.lastIndexOf('.');
		// The dot is searched in the whole string, so "dir.v1/file" gives "v1/file", and
		// ".profile" gives "profile".
		if (dot < 0 || dot == name.length() - 1) {
			return null;
		}
		return name.substring(dot + 1);
	}
}
