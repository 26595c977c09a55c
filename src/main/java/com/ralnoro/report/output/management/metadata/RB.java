/*
 * Supplies localized strings for this package. A single shared instance is built over the
 * "Resources" bundle name, and every static method delegates to it.
 */
package com.ralnoro.report.output.management.metadata;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase
{
  private static RB rb = new RB();

  public RB()
  {
    super("Resources");
  }

  /**
   * The class key and sub key are joined with no separator before lookup, so ("A.", "b") reads key
   * "A.b".
   */
  public static String getStringResource(String classKey, String subKey)
  {
    return rb._getStringResource(classKey+subKey);
  }

  public static String getStringResource(String classKey, String subKey, Locale inLocale)
  {
    return rb._getStringResource(classKey+subKey,inLocale);
  }

  public static String getStringResource(String key)
  {
    return rb._getStringResource(key);
  }

  public static String getStringResource(String key, Locale locale)
  {
    return rb._getStringResource(key, locale);
  }
  
  public static ResourceBundle getResources()
  {
    return rb._getResources();
  }
}
