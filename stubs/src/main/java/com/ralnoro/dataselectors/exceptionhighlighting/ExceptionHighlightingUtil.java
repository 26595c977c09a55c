// Stand-in for the platform's dataselectors part: exception highlighting helpers.
package com.ralnoro.dataselectors.exceptionhighlighting;

public class ExceptionHighlightingUtil {
	/** The level's name in upper case, without brackets: the last part of a unique name like "[Time].[Year]" gives "YEAR". */
	public static String getLevelName(String levelIdentifier) {
		if (levelIdentifier == null) return null;
		String s = levelIdentifier.trim();
		int dot = s.lastIndexOf("].[");
		if (dot >= 0) s = s.substring(dot + 2);
		if (s.startsWith("[") && s.endsWith("]")) s = s.substring(1, s.length() - 1);
		return s.toUpperCase();
	}
}
