/*
 * Gives static access to one shared string resource bundle named Resources, loaded through RBBase;
 * every static method forwards to that single instance.
 */
package com.ralnoro.svcs.backup.spi;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB
  extends RBBase
{
  public RB()
  {
    super("Resources");
  }
  
  /**
   * The two key parts are joined with no separator, so callers add any dot themselves.
   */
  public static String getStringResource(String classKey, String subKey) {
    return rb._getStringResource(classKey + subKey);
  }
  
  public static String getStringResource(String classKey, String subKey, Locale locale) {
    return rb._getStringResource(classKey + subKey, locale);
  }
  
  public static String getStringResource(String key) {
    return rb._getStringResource(key);
  }
  
  public static String getStringResource(String key, Locale locale) {
    return rb._getStringResource(key, locale);
  }
  
  public static ResourceBundle getResources() {
    return rb._getResources();
  }
  
  private static RB rb = new RB();
}
