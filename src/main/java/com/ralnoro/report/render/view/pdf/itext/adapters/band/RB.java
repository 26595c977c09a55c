/*
 * Gives static access to localized strings from the "Resources" bundle, sending every lookup
 * through one shared instance made when the class loads; the band adapters use it for message
 * text.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.band;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase
{
	private static RB rb = new RB();

	/**
	 * Creates the resource bundle wrapper for the "Resources" bundle.
	 */
	public RB()
	{
		super("Resources");
	}
	
	public static String getStringResource(String classKey, String subKey) {
		// The two key parts are joined with no separator, so "A." and "b" look up "A.b".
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
