/*
 * Static access to one shared resource bundle under the base name "Resources", looking strings up
 * by key, optionally prefixed by a class name and resolved for a given locale.
 */
package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase {

	/**
	 * Single instance created when the class loads; every static method reads through it.
	 */
	private static RB rb = new RB();
	public RB() {

		super("Resources");
	}

	public static String getStringResource(String className, String key) {
		// The class name and key are joined with no separator, so "Foo" and "title" give
		// "Footitle".
		String fullKey = className + key;
		return rb._getStringResource(fullKey);
	}

	public static String getStringResource(String className, String key, Locale locale) {
		String fullKey = className + key;
		return rb._getStringResource(fullKey, locale);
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
