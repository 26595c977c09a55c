// Stand-in for the platform's swing.visuals.util (desktop component models): holds what it is given.
package com.ralnoro.swing.visuals.util;

public class Util {
	public static String getDisplayLabel(String value) {
		throw new UnsupportedOperationException("getDisplayLabel");
	}
	public static String getLabelWithoutMnemonic(String value) {
		throw new UnsupportedOperationException("getLabelWithoutMnemonic");
	}
}
