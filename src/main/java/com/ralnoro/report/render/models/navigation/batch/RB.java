/*
 * Gives static lookups of string resources by passing each call to one shared instance built over
 * the base name "Resources".
 */
package com.ralnoro.report.render.models.navigation.batch;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * ResourceBundle that provides access to the property values specified
 * in the Resources.properties file.
 */
public final class RB extends RBBase {
	
	/**
	 * Created once when the class loads, and every static method below goes through it.
	 */
	private static RB rb = new RB();

	public RB() {
		super("Resources");
	}
	
	/**
	 * The key is formed by plain concatenation with no separator added, so className "Foo." and
	 * key "bar" look up "Foo.bar".
	 */
	public static String getStringResource(String className, String key) {
		return rb._getStringResource(className+key);
	}
	
	public static String getStringResource(String className, String key, Locale locale) {
		return rb._getStringResource(className+key, locale);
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
