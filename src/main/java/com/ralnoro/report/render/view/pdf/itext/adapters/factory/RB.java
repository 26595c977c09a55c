package com.ralnoro.report.render.view.pdf.itext.adapters.factory;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Class to contain common resource access methods
 */
public final class RB extends RBBase {

  /**
   * A single shared instance backs all the static lookup methods below.
   */
  private static RB rb = new RB();

  public RB() {
    // All lookups use the bundle named "Resources".
    super("Resources");
  }

  /**
   * Retrieve a possibly localized string resource for the key formed by
   * joining the class key and the sub key
   * @param classKey first part of the key
   * @param subKey second part of the key
   * @return String - possibly localized string
   */
  static public String getStringResource(String classKey, String subKey) {
    // The two parts are joined with no separator, so any separator must already end the class key
    // or begin the sub key.
    return rb._getStringResource(classKey + subKey);
  }

  /**
   * Retrieve a possibly localized string resource for the key formed by
   * joining the class key and the sub key
   * @param classKey first part of the key
   * @param subKey second part of the key
   * @param locale the locale to use to derive the return value
   * @return String - possibly localized string
   */
  static public String getStringResource(String classKey, String subKey, Locale locale) {
    return rb._getStringResource(classKey + subKey, locale);
  }

  /**
   * Returns the string value for the specified key, internationalized for the
   * current Locale.
   * @param key the resource key
   * @return String - possibly localized string
   */
  static public String getStringResource(String key) {
    return rb._getStringResource(key);
  }

  /**
   * Returns the string value for the specified key, internationalized for the
   * Locale passed in as a parameter.
   * @param key the resource key
   * @param locale the locale to use to derive the return value
   * @return String - possibly localized string
   */
  static public String getStringResource(String key, Locale locale) {
    return rb._getStringResource(key, locale);
  }

  /**
   * Returns a reference to the ResourceBundle associated with this object.
   * @return ResourceBundle
   */
  static public ResourceBundle getResources() {
    // Exposes the underlying bundle for callers that need direct key access.
    return rb._getResources();
  }

}
