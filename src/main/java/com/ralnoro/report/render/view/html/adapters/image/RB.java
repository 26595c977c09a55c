/*
 * Gives static lookups into the "Resources" bundle through one shared instance, with optional
 * locale; the image map writer fetches its error text here.
 */
package com.ralnoro.report.render.view.html.adapters.image;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * <p>
 * Macro for accessing the package resource bundle.
 * </p>
 */

public final class RB extends RBBase {
	/**
	 * Every static getter reads through this single instance.
	 */
	private static RB rb = new RB();

	public RB() {
		super("Resources");
	}

	/**
	 * Joins class name and key with no separator, so "A" and ".b" look up "A.b".
	 */
	public static String getStringResource(String className, String key) {
		return rb._getStringResource(className + key);
	}

	public static String getStringResource(String className, String key, Locale loc) {
		return rb._getStringResource(className + key, loc);
	}

	public static String getStringResource(String key) {
		return rb._getStringResource(key);
	}

	public static String getStringResource(String key, Locale loc) {
		return rb._getStringResource(key, loc);
	}

	public static ResourceBundle getResources() {
		return rb._getResources();
	}
}
