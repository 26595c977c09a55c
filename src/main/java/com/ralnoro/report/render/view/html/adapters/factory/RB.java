package com.ralnoro.report.render.view.html.adapters.factory;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/*
 * A class that provides access to localizable strings.
 */
public final class RB extends RBBase {
	// Create a new instance of RB to handle resource strings
	private static RB rb = null;

	static {
		// One shared instance is created when the class loads and used by every static accessor.
		rb = new RB(); // singleton
	}

	public RB() {
		// Strings are looked up in the bundle named "Resources".
		super("Resources");
	}

	/**
	* @return String for the resource bundle associated with key
	*/
	public static String getStringResource(String classKey, String subKey) {
		// The keys are joined with no separator, so subKey must bring its own leading punctuation.
		return rb._getStringResource( classKey + subKey);
	}

	public static String getStringResource(String classKey, String subKey, Locale locale) {
		return rb._getStringResource( classKey + subKey, locale);
	}

	public static String getStringResource( String key) {
		return rb._getStringResource( key);
	}

	public static String getStringResource( String key, Locale locale) {
		return rb._getStringResource( key, locale);
	}

	public static ResourceBundle getResources() {
		return rb._getResources();
	}
}
