/*
 * Gives static access to one shared bundle named Resources for localized messages, passing lookups
 * to the inherited methods with or without a locale.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A wrapper around {@link RBBase} which applies it to this package's resources
 *
 */
public final class RB extends RBBase {
  private static RB rb = new RB();

  public RB() {
    super("Resources");
  }

  /**
   * The two keys are joined with no separator, so a class key such as Foo plus .bar looks up
   * Foo.bar.
   */
  public static String getStringResource(String classKey, String localizedKey) {
    return rb._getStringResource(classKey + localizedKey);
  }

  public static String getStringResource(String classKey, String localizedKey, Locale locale) {
    return rb._getStringResource(classKey + localizedKey, locale);
  }

  public static String getStringResource(String localizedKey) {
    return rb._getStringResource(localizedKey);
  }

  public static String getStringResource(String localizedKey, Locale locale) {
    return rb._getStringResource(localizedKey, locale);
  }

  public static ResourceBundle getResources() {
    return rb._getResources();
  }
}
