/*
 * Gives static access to one shared resource reader for the base name "Resources". Every lookup,
 * with or without a locale, goes through that single instance.
 */
package com.ralnoro.report.models;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * An interface to the Resources.properties file.
 */
final public class RB extends RBBase {
	private static RB rb = new RB();

	public RB() {
		super("Resources");
	}

	/**
	 * The two parts are joined with no separator before lookup, so "menu." plus "open" looks up
	 * "menu.open".
	 */
	public static String getStringResource(String prefix, String k2) {
		return rb._getStringResource(prefix + k2);
	}

	public static String getStringResource(String prefix, String k2, Locale l) {
		return rb._getStringResource(prefix + k2, l);
	}

	public static String getStringResource(String key) {
		return rb._getStringResource(key);
	}

	public static String getStringResource(String key, Locale locale) {
		return rb._getStringResource(key, locale);
	}

	public static ResourceBundle getResources() {
		return rb._getResources();
	}
}
