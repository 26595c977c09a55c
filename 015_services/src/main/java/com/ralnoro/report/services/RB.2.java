package com.ralnoro.report.services;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase {

	public RB() {
		// Strings come from the bundle named "Resources".
		super("Resources");
	}

	/**
	 * The prefix is joined straight onto the key with no separator, so "axis." plus "title" looks
	 * up "axis.title".
	 */
	public static String getStringResource(String prefix, String key) {
		return rb._getStringResource(prefix + key);
	}

	public static String getStringResource(String prefix, String key,
			Locale locale) {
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

	/**
	 * Shared instance behind all static lookups.
	 */
	private static RB rb = new RB();
}
