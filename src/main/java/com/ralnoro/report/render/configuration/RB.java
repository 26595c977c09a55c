/*
 * Gives static access to localized strings from the bundle named Resources, with every call going
 * through the single instance built when the class is loaded.
 */
package com.ralnoro.report.render.configuration;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase {

	private static RB rb = new RB();

	public RB() { super("Resources"); } // Resources.properties //$NON-NLS-1$

	/**
	 * The lookup key is the two parts joined with nothing between them, so "Foo." and "title" look
	 * up "Foo.title".
	 */
	public static String getStringResource(String  classKey, String  subKey) { return rb._getStringResource(new StringBuffer().append(classKey).append(subKey).toString()); }
	public static String getStringResource(String  classKey, String  subKey, Locale l) { return rb._getStringResource(new StringBuffer().append(classKey).append(subKey).toString(), l); }
	public static String getStringResource(String  key) { return rb._getStringResource(key); }
	public static String getStringResource(String  key, Locale l) { return rb._getStringResource(key, l); }

	public static ResourceBundle getResources() { return rb._getResources(); }

}
