package com.ralnoro.report.render.configuration;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase {

	/**
	 * One shared instance serves every static lookup.
	 */
	private static RB rb = new RB();

	/**
	 * Each package has its own RB, so "Resources" is looked up relative to this package's bundle.
	 */
	public RB() { super("Resources"); } // Resources.properties //$NON-NLS-1$

	/**
	 * The two parts are joined into one key, so ("A.", "b") looks up "A.b".
	 */
	public static String getStringResource(String  s1, String  s2) { return rb._getStringResource(new StringBuffer().append(s1).append(s2).toString()); }
	public static String getStringResource(String  s1, String  s2, Locale l) { return rb._getStringResource(new StringBuffer().append(s1).append(s2).toString(), l); }
	public static String getStringResource(String  s) { return rb._getStringResource(s); }
	public static String getStringResource(String  s, Locale l) { return rb._getStringResource(s, l); }

	public static ResourceBundle getResources() { return rb._getResources(); }

}
