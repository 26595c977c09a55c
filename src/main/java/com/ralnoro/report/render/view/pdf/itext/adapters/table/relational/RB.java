/*
 * Looks up localized strings from the "Resources" bundle through the inherited RBBase helpers,
 * using one shared instance. The two-part overloads join classKey and subKey with no separator, so
 * "Foo" and ".txt" look up "Foo.txt". The Locale overloads pass the locale through.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.table.relational;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase
{
  /**
   * This instance is created once when the class loads, and every static method uses it.
   */
  private static RB rb = new RB();

  public RB()
  {
    super("Resources");
  }

  public static String getStringResource(String classKey, String subKey)
  {
    String key = classKey + subKey;

    return rb._getStringResource(key);
  }

  public static String getStringResource(String classKey, String subKey, Locale locale)
  {
    String key = classKey + subKey;

    return rb._getStringResource(key, locale);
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
