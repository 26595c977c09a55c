package com.ralnoro.report.output.management.bursting.metadata;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Utility class that looks-up strings in the resource bundle.
 */
final public class RB extends RBBase {

  private static RB  rb = new RB();


  /**
   * Creates the lookup for the "Resources" bundle.
   */
  public RB() {
    // All lookups use the bundle named "Resources", resolved by RBBase.
    super("Resources");
  }  // RB


  /**
   * Get a string from the resource bundle, combining the key parms.
   */
  static public String getStringResource(String classKey, String subKey) {
    // The two key parts are joined with no separator. For example, "BurstSet." and "x.txt" give
    // "BurstSet.x.txt".
    return rb._getStringResource(classKey + subKey);
  }  // getStringResource


  /**
   * Get a string from the resource bundle, combining the key parms and
   * using the supplied <code>Locale</code>.
   */
  static public String getStringResource(String classKey, String subKey, Locale locale) {
    return rb._getStringResource(classKey + subKey, locale);
  }  // getStringResource


  /**
   * Get the text for a specified key.  The text may not have any "arguments".
   */
  static public String getStringResource(String key) {
    return rb._getStringResource(key);
  }  // getStringResource


  /**
   * Get the text for a specified key, using the supplied <code>Locale</code>.
   * The text may not have any "arguments".
   */
  static public String getStringResource(String key, Locale locale) {
    return rb._getStringResource(key, locale);
  }  // getStringResource


  /**
   * Gets the ResourceBundle
   */
  static public ResourceBundle getResources() {
    return rb._getResources();
  }  // getResources

}  // RB
