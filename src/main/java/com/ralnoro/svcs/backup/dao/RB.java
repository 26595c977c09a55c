package com.ralnoro.svcs.backup.dao;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
  * Resource Bundle for this project.
  */
public final class RB extends RBBase {

	/** Singleton instance for this class */
	private static RB rb = new RB();

	/** Construct a resource bundle object for this package */
	public RB() {

		// call superclass initializer
		super( "Resources" );

	}

	/** Convenience version that converts to strings and uses current locale. */
	public static String getStringResource(String class_name, String key) {
	   // The class name and key are joined with no separator, so the caller's key must carry any
	   // delimiter the bundle expects.
	   return rb._getStringResource( class_name + key );
	}

	/** Convenience version that converts to strings. */
	public static String getStringResource(String class_name, String key, Locale locale) {
	   return rb._getStringResource( class_name + key, locale );
	}

	/** Convenience version that converts to ordinary strings and uses current locale. */
	public static String getStringResource( String key ) {
	   return rb._getStringResource( key );
	}

	/** Convenience version. */
	public static String getStringResource( String key, Locale locale ) {
	   return rb._getStringResource( key, locale );
	}

	/** Returns a resource bundle. */
	public static ResourceBundle getResources() {
	   // All static helpers share the single instance created when the class loads.
	   return rb._getResources();
	}

}
