package com.ralnoro.swing.models;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Resource bundle access for the translatable strings of this package, loaded from the
 * "Resources" bundle.
 */
public final class RB extends RBBase {

	private static RB rb = new RB();

	public RB() {
		super("Resources");
	}

	/**
	 * The prefix and the key are joined with no separator, so "AppliedFiltersUtil." plus "x.txt"
	 * looks up "AppliedFiltersUtil.x.txt".
	 */
	public static String getStringResource(String prefix, String key) {
		return rb._getStringResource(prefix + key);
	}

	public static String getStringResource(String prefix, String key, Locale locale) {
		return rb._getStringResource(prefix + key, locale);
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
