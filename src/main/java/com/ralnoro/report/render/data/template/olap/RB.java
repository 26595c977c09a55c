/*
 * Static lookups of resource strings for this package, all routed through one shared instance
 * built on the "Resources" base name.
 */
package com.ralnoro.report.render.data.template.olap;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Helper class to wrap RBBase calls.
 */
public final class RB extends RBBase
{
	/**
	 * Created when the class loads, so the static methods below can use it without setup.
	 */
	private static RB rb = new RB();

	public RB()
	{
		super("Resources");
	}

	public static String getStringResource(String classKey, String subKey)
	{
		// The keys are joined with no separator, so "Cube" and ".title" look up "Cube.title".
		return rb._getStringResource(classKey + subKey);
	}
	public static String getStringResource(String classKey, String subKey, Locale locale)
	{
		return rb._getStringResource(classKey + subKey, locale);
	}

	public static String getStringResource(
	String key)
	{
		return rb._getStringResource(key);
	}
	public static String getStringResource(
	String key,
	Locale locale)
	{
		return rb._getStringResource(key, locale);
	}
	
	public static ResourceBundle getResources()
	{
		return rb._getResources();
	}
}
