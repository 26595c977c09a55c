package com.ralnoro.report.render.view.html.layout;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Resource strings for this package are read from the "Resources" bundle through one shared
 * instance.
 */
public final class RB extends RBBase
{
	private static RB rb = new RB();

	/**
	 * Constructs this singleton object that manages this single resource bundle resource type: "Resources".
	 */
	public RB ()
	{
		super( "Resources" );
	}

	/** 
	 * Gets the resource for the current Locale.
	 */
	public static String getStringResource( String classNameSuffix, String key )
	{
		// The full key is the two parts joined with no separator, so the suffix must carry any dot
		// itself.
		String keyString = classNameSuffix + key;
		return rb._getStringResource(keyString);
	}
	
	/**
		* Gets the resource
		*
		* @param	classNameSuffix	full key is this and key
		* @param	key				second part of the full key
		* @param	locale			locale of the resource
		* @return	resource
		*/
	public static String getStringResource( 
		String classNameSuffix, String key,
		Locale locale )
  	{
  	String keyString = classNameSuffix + key;
  	return rb._getStringResource( keyString, locale );
  	}

	/** 
	 * Gets the resource for the current Locale.
	 */
	public static String getStringResource( String key )
	{
		return rb._getStringResource(key);
	}
	
	/**
		* Gets the resource
		*
		* @param	key		resource key
		* @param	locale	locale of the resource
		* @return	resource
		*/
	public static String getStringResource( String key, Locale locale )
  	{
  	return rb._getStringResource( key, locale );
  	}

	/**
	 * Gets the entire resource bundle.
	 */
	public static ResourceBundle getResources()
	{
		return rb._getResources();
	}
}
