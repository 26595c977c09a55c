/*
 * Gives static access to string resources from the "Resources" bundle through one shared instance,
 * created when the class loads, that hands each lookup to the RBBase methods.
 */
package com.ralnoro.report.models.promptoverride;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase
{

  private static RB rb = new RB();
    public RB() {  super("Resources"); }

    /**
     * Joins the two parts with no separator, so ("prompt.", "title") looks up "prompt.title".
     */
    public static String getStringResource(String classKey, String subKey)
    { return rb._getStringResource(new StringBuffer().append(classKey).append(subKey).toString()); }

    public static String getStringResource(String classKey, String subKey, Locale locale)
    { return rb._getStringResource(new StringBuffer().append(classKey).append(subKey).toString(), locale); }

    public static String getStringResource(String key)
    { return rb._getStringResource(key); }

    public static String getStringResource(String key, Locale locale)
    { return rb._getStringResource(key, locale); }

    public static ResourceBundle getResources()
    {  return rb._getResources(); }



}
