/*
 * Supplies localized strings for this package through RBBase, built with the name "Resources";
 * every static method delegates to one shared instance created when the class loads.
 */
package com.ralnoro.report.output.management.metadata.omr;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase {

  private static RB rb = new RB();

  public RB() {
    super("Resources");
  }

  /**
   * The two keys are joined with no separator, so classKey must end with any dot the stored key
   * needs.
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
}
