package com.ralnoro.report.render.view.html.beans;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 *      ResourceBundle Wrapper
 *         <P>
 *         This class provides a convenience method to provide locale and resource
 *         bundle name for a sub class of RBBase.  See RBBase for information on
 *         how to use this class. 
 *  
 */
public final class RB extends RBBase {
    /**
     * A single shared instance serves every static lookup in this package.
     */
    private static RB rb = new RB();
    public RB() {
        super("Resources");
    }
    /**
     * This method allows access to the getStringResource method of
     * RBBase for all clients of this class.
     */
    public static String getStringResource(String classKey, String subKey) {
        // Keys are joined with no separator, e.g. "Foo" + ".bar" looks up "Foo.bar", so the subKey
        // carries its own leading dot.
        return rb._getStringResource((classKey + subKey));
    }
    public static String getStringResource(String classKey, String subKey, Locale loc) {
        return rb._getStringResource((classKey + subKey),loc);
    }
    public static String getStringResource(String key) {
        return rb._getStringResource(key);
    }
    public static String getStringResource(String key, Locale loc) {
        return rb._getStringResource(key,loc);
    }
	/**
     *
     * get the keys in ResourceBundle
     */
    public static ResourceBundle getResources(){
        return rb._getResources();
    }
}
