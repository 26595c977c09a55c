// Stand-in for the platform's swing.visuals.dataselectors (desktop component models): holds what it is given.
package com.ralnoro.swing.visuals.dataselectors;

public class Util {
	public static final String HTML_BREAK = "HTML_BREAK";
	public static final String TEXT_SPACE = "TEXT_SPACE";
	public static final String TEXT_NEWLINE = "TEXT_NEWLINE";
	public static String getLocalizedRankStatus(String arg0, Object arg1, String arg2, Object arg3, String arg4, java.util.Locale arg5) {
		throw new UnsupportedOperationException("getLocalizedRankStatus");
	}
}
