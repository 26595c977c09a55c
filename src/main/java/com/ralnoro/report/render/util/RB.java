/*
 * Each static lookup goes through one shared instance, created when the class loads and built over
 * the bundle named "Resources"; the overloads that take a locale pass it through, and the others
 * use the base class's default.
 */
package com.ralnoro.report.render.util;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Report package resource bundle utility encapsulates the ResourceBundle.
 */
public final class RB extends RBBase {

	/** the shared instance of this class */
	private static RB rb = new RB();

	public RB() {
		super("Resources");
	}

	/**
	 * The two keys are joined with no separator, so "Dialog." and "title" look up "Dialog.title".
	 */
	public static String getStringResource(String classKey, String subKey) {
		return rb._getStringResource(classKey + subKey);
	}

	public static String getStringResource(String classKey, String subKey, Locale locale) {
		return rb._getStringResource(classKey + subKey, locale);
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
