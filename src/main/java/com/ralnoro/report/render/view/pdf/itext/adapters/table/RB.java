package com.ralnoro.report.render.view.pdf.itext.adapters.table;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Looks up localized strings for this package from the "Resources" bundle through a single shared
 * instance.
 */
public final class RB
	extends RBBase
{
  private static RB rb = new RB();

  /**************************************************************************
  * ResourceBundle wrapper constructor
  **************************************************************************/
  public RB()
  {
    super("Resources");
  }

  /***************************************************************************
  * Get a String from the resource bundle and concatinate
  * the class & key before looking up the String
  * @params classKey key used for looking up class name
  * @params subKey key used for looking up String
  * @return String
  ***************************************************************************/
  public static String getStringResource(String classKey, String subKey)
  {
    return rb._getStringResource(classKey + subKey);
  }

  /***************************************************************************
  * Get a String from the resource bundle and concatinate
  * the class & key before looking up the String
  * @params classKey key used for looking up class name
  * @params subKey key used for looking up String
  * @params Locale locale
  * @return String
  ***************************************************************************/
  public static String getStringResource(String classKey, String subKey, Locale locale)
  {
    return rb._getStringResource(classKey + subKey, locale);
  }

  /***************************************************************************
  * Get a String from the resource bundle using string key
  * @params key used for looking up String
  * @return String
  ***************************************************************************/
  public static String getStringResource(String key)
  {
    return rb._getStringResource(key);
  }

  /***************************************************************************
  * Get a String from the resource bundle using string key
  * @params key used for looking up String
  * @param Locale locale
  * @return String
  ***************************************************************************/
  public static String getStringResource(String key, Locale locale)
  {
    return rb._getStringResource(key, locale);
  }

  /***************************************************************************
  * Get the resource bundle
  * @return ResourceBundle
  ***************************************************************************/
  public static ResourceBundle getResources()
  {
    return rb._getResources();
  }

}
