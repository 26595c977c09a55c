/*
 * Gives the layout package static access to string resources through one shared RBBase instance
 * bound to the "Resources" bundle; each static method forwards its key, and any locale, to that
 * instance.
 */
package com.ralnoro.report.render.view.pdf.itext.layout;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * <p>A RB class for the report classes. It extends 
 * <code>com.ralnoro.util.RBBase</code>
 */

/* ------------------------------------------------------------------------ */
public final class RB extends RBBase {
  
  /**
   * Created once at class initialisation, so every static lookup goes through this one instance.
   */
  private static RB rb = new RB();
  
  public RB() { super("Resources"); }
  
  
  // -------------------------------------------------------------------------
  // STRING-RESOURCE HANDLING ...
  // -------------------------------------------------------------------------
  
  public static String getStringResource(String classKey, String subKey) {
    // The two parts are joined with no separator, so classKey "Gutter" and subKey ".title" look up
    // "Gutter.title".
    return rb._getStringResource(classKey + subKey);
  }
  
  public static String getStringResource(String classKey, String subKey, Locale l) {
    return rb._getStringResource(classKey + subKey, l);
  }
  
  public static String getStringResource(String key) {
    return rb._getStringResource(key);
  }
  
  public static String getStringResource(String key, Locale l) {
    return rb._getStringResource(key, l);
  }
  
  public static ResourceBundle getResources() {
    return rb._getResources();
  }
  

}
