/*
 * Serves localized strings from the bundle named "Resources", routing each static lookup through
 * one shared instance and the base class's lookup methods.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap.ehl;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase {

	/**
	 * Created when the class loads; every static method reads through this instance.
	 */
	private static RB rb = new RB();

	public RB() {
		super("Resources");
	}

	/**
	 * The key is classKey followed directly by subKey with no separator, so "A." and "b" look up
	 * "A.b".
	 */
	public static String getStringResource(String classKey, String subKey) {

		return rb._getStringResource(new StringBuffer().append(classKey)
				.append(
						subKey).toString());
	}

	public static String getStringResource(String classKey, String subKey,
			Locale locale) {

		return rb._getStringResource(new StringBuffer().append(classKey)
				.append(
						subKey).toString(), locale);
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
