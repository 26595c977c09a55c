/*
 * Looks up localized strings by key from the "Resources" bundle through one shared instance. The
 * two-part overloads join classKey and subKey with no separator before the lookup.
 */
package com.ralnoro.report.render.view.pdf.itext;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * RB class
 */
public final class RB extends RBBase
{
	private static RB rb = new RB();
	public RB() {
		super("Resources");
	}
	public static String getStringResource(String classKey,String subKey)
	{
		return rb._getStringResource(classKey+subKey);
	}
	public static String getStringResource(String classKey,String subKey,Locale locale)
	{
		return rb._getStringResource(classKey+subKey,locale);
	}

	public static String getStringResource(String key)
	{
		return rb._getStringResource(key);
	}

	public static String getStringResource(String key, Locale locale)
	{
		return rb._getStringResource(key,locale);
	}

	public static ResourceBundle getResources()
	{
		return rb._getResources();
	}
}
