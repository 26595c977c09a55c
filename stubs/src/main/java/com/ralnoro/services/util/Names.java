// Stand-in for the platform's services.util: rules for the names of metadata objects.
package com.ralnoro.services.util;

public class Names {
	/** A valid name is not empty, not longer than 60 characters, has no control characters and none of / \ ; with allowSpaces false it has no space either. */
	public static boolean validateOMRObjectName(String name, boolean allowSpaces) {
		if (name == null || name.trim().length() == 0 || name.length() > 60) return false;
		for (char c : name.toCharArray()) {
			if (Character.isISOControl(c) || c == '/' || c == '\\') return false;
			if (!allowSpaces && c == ' ') return false;
		}
		return true;
	}
}
