/*
 * Resource lookup for this package goes through one static RB instance built over the "Resources"
 * bundle by RBBase. The two-key overloads join both parts with no separator, so "Foo" and
 * ".bar.txt" look up "Foo.bar.txt".
 */
package com.ralnoro.report.output.management.bursting.publishing.smtp;

import com.ralnoro.util.RBBase;

public final class RB extends RBBase
{
  private static RB rb = new RB();

  public RB()
  {
    super("Resources");
  }

  public static String getStringResource(String classKey, String subKey)
  {
    return rb._getStringResource(classKey + subKey);
  }

  public static String getStringResource(String classKey, String subKey, java.util.Locale locale)
  {
    return rb._getStringResource(classKey + subKey, locale);
  }

  public static String getStringResource(String key)
  {
    return rb._getStringResource(key);
  }

  public static String getStringResource(String key, java.util.Locale locale)
  {
    return rb._getStringResource(key, locale);
  }

  public static java.util.ResourceBundle getResources()
  {
    return rb._getResources();
  }
}
