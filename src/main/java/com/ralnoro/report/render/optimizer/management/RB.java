/*
 * Serves string resources and the resource bundle through static calls, each delegating to one
 * shared instance built with the "Resources" base name.
 */
package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

final public class RB extends RBBase {

	/**
	 * Created when the class loads, so every static method here goes through this single instance.
	 */
	private static RB rb = new RB();

	public RB() {
		super("Resources");
	}

	public static String getStringResource(final String classKey,
			final String subKey) {
		// The two key parts are joined with no separator, so classKey "Page." and subKey "title"
		// look up "Page.title".
		return rb._getStringResource(classKey + subKey);
	}

	public static String getStringResource(final String classKey,
			final String subKey, final Locale locale) {
		return rb._getStringResource(classKey + subKey, locale);
	}

	public static String getStringResource(final String key) {
		return rb._getStringResource(key);
	}

	public static String getStringResource(final String key, final Locale locale) {
		return rb._getStringResource(key, locale);
	}

	public static ResourceBundle getResources() {
		return rb._getResources();
	}
}
