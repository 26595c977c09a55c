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
		// Looks up strings in the "Resources" bundle through RBBase.
		super("Resources");
	}
	public static String getStringResource(String s,String s2)
	{
		// The two parts are joined with no separator to form a single key.
		return rb._getStringResource(s+s2);
	}
	public static String getStringResource(String s,String s2,Locale locale)
	{
		return rb._getStringResource(s+s2,locale);
	}

	public static String getStringResource(String s)
	{
		return rb._getStringResource(s);
	}

	public static String getStringResource(String s, Locale locale)
	{
		return rb._getStringResource(s,locale);
	}

	public static ResourceBundle getResources()
	{
		return rb._getResources();
	}
}
