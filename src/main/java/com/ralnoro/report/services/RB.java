package com.ralnoro.report.services;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Resource bundle specific to the package 'com.ralnoro.report.services'.
 *
 */
public final class RB extends RBBase {

  /**
   * One shared instance serves every static lookup, so the bundle is set up once when the class
   * loads.
   */
  private static RB rb = new RB();

  /** Uses the 'Resources' bundle. */
  public RB() {
    super("Resources");
  }

  /**
   * View the resource in 'Resources.properties' that is identified by the given keys.
   *
   * @param classKey  Resource key
   * @param subKey  Resource sub key for the method that is calling getStringResource
   * @return  The value of the resource.
   */
  public static String getStringResource(String classKey, String subKey) {
    // The keys are joined with no separator, so subKey must carry its own leading dot, as in
    // "ReportDataUtil" + ".unableToConfigure.ex.txt".
    return rb._getStringResource(classKey + subKey);
  }

  /**
   * View the resource in 'Resources.properties' that is identified by the given keys.
   *
   * @param classKey  Resource key
   * @param subKey  Resource sub key for the method that is calling getStringResource
   * @param pageLocale The locale of the page
   * @return  The value of the resource.
   */
  public static String getStringResource(String classKey, String subKey, Locale pageLocale) {
    return rb._getStringResource(classKey + subKey, pageLocale);
  }

  /**
   * View the resource in 'Resources.properties' that is identified by the given key.
   *
   * @param fullKey Resource key of the format classKey.subKey
   * @return  The value of the resource.
   */
  public static String getStringResource(String fullKey) {
    // The full key is used as given; callers that hold a complete key avoid the joining step.
    return rb._getStringResource(fullKey);
  }

  /**
   * View the resource in 'Resources.properties' that is identified by the given key.
   *
   * @param fullKey Resource key of the format classKey.subKey
   * @param pageLocale The locale of the page
   * @return  The value of the resource.
   */
  public static String getStringResource(String fullKey, Locale pageLocale) {
    return rb._getStringResource(fullKey, pageLocale);
  }

  /**
   * Returns the ResourceBundle underlying this class.
   *
   * @return the ResourceBundle underlying this class.
   */
  public static ResourceBundle getResources() {
    // Returns the bundle behind the shared instance, so every caller sees the same one.
    return rb._getResources();
  }
}
