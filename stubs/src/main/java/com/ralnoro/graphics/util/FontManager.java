// Stand-in for the platform's graphics.util (chart library): holds what it is given.
package com.ralnoro.graphics.util;

public class FontManager {
	public static java.awt.Font getFont(String arg0, int arg1, int arg2) {
		throw new UnsupportedOperationException("getFont");
	}
}
