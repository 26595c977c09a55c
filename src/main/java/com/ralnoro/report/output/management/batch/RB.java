package com.ralnoro.report.output.management.batch;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/** 
 * Resources class
 * 
 */ 

public final class RB extends RBBase {


    /**
     * One shared instance serves every static lookup in this package, created when the class is
     * first loaded.
     */
    private static RB rb = new RB();

    /**
     * The default constructor causes the base class to set the baseName
     * property to com.ralnoro.report.output.management.batch.Resources, which is the
     * class name for this class in a specifically named message properties
     * file. The Base Class puts the package name in front of subclass name
     * and looks for the Resources file.
     */
    public RB() {
        // The base class prefixes the package name, so the bundle searched is
        // com.ralnoro.report.output.management.batch.Resources.
        super("Resources");
    }

    /**
     * Returns the string resource for the class key followed by the sub key.
     * @param classKey String containing a raw java class name key
     * @param subKey String containing a detail key
     * @return String containing the value for the key
     */
    public static String getStringResource(String classKey, String subKey) {
        // The two keys are joined with no separator, so the class key must already end with
        // whatever delimiter the properties file uses, for example "html.X" plus ".txt".
        return rb._getStringResource(classKey + subKey);
    }

    /**
     * This static method gives you access to the important message for
     * the given code and the given subcode
     * Overloaded for convenience
     *
     * @param classKey String containing a raw java class name key
     * @param subKey String containing a detail key
     * @param locale Needed to get the locale specific properties
     * @return String containing the value for the key
     */
    public static String getStringResource(String classKey, String subKey, Locale locale) {
        // Same joining rule as the two-argument form, resolved for the given locale instead of the
        // default.
        return rb._getStringResource(classKey + subKey, locale);
    }

    /**
     * An overloaded convenience method that simply passes the call to
     * its parent class.
     */
    public static String getStringResource(String key) {
        return rb._getStringResource(key);
    }

    /**
     * An overloaded convenience method that simply passes the call to
     * its parent class.
     */
    public static String getStringResource(String key, Locale locale) {
        return rb._getStringResource(key, locale);
    }

    /**
     * A convenience method that returns the resource bundle for the caller
     * to use as is appropriate.
     */
    public static ResourceBundle getResources() {
        return rb._getResources();
    }

}
