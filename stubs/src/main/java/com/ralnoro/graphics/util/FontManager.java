// Stand-in for the platform's graphics.util (chart library): the fonts charts draw with (a family may be a list; the first available one is used).
package com.ralnoro.graphics.util;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class FontManager {
	private static Set _available;

	/** The font of the first family of the comma-separated list that is installed, else of the logical "SansSerif" font. */
	public static Font getFont(String families, int style, int size) {
		if (families != null) {
			String[] f = families.split(",");
			for (int i = 0; i < f.length; i++) {
				String name = f[i].trim().replace("'", "").replace("\"", "");
				if (available().contains(name.toLowerCase())) return new Font(name, style, size);
			}
		}
		return new Font(Font.SANS_SERIF, style, size);
	}

	private static synchronized Set available() {
		if (_available == null) {
			_available = new HashSet();
			String[] names = GraphicsEnvironment.isHeadless() ? new String[0] : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
			for (int i = 0; i < names.length; i++) _available.add(names[i].toLowerCase());
			_available.addAll(Arrays.asList("serif", "sansserif", "monospaced", "dialog", "dialoginput"));
		}
		return _available;
	}
}
