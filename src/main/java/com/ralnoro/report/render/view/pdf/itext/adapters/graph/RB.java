/*
 * Gives static access to the "Resources" string bundle through one shared instance. The suffix
 * overloads join key and suffix before the lookup, so key "x." with suffix "y" looks up "x.y". The
 * Locale overloads pass the locale through.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.graph;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase {

	private static RB rb = new RB();

	public RB() {
		super("Resources");
	}

	public static String getStringResource(String key, String suffix) {
		return rb._getStringResource(key + suffix);
	}

	public static String getStringResource(String key, String suffix, Locale l) {
		return rb._getStringResource(key + suffix, l);
	}

	public static String getStringResource(String key) {
		return rb._getStringResource(key);
	}

	public static String getStringResource(String key, Locale l) {
		return rb._getStringResource(key, l);
	}

	public static ResourceBundle getResources() {
		return rb._getResources();
	}
}
