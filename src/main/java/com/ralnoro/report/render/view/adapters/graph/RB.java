package com.ralnoro.report.render.view.adapters.graph;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Provides access to Resource String Properties
 */
public final class RB extends RBBase {
    /**
     * A single shared instance serves all static lookups.
     */
    private static RB rb = new RB();
    
    /**
     * The key is the plain concatenation of both parts, e.g. "Graph" + ".title" gives
     * "Graph.title".
     */
    public static String getStringResource (String classKey, String subKey) {
        return rb._getStringResource (classKey+subKey);
    }

    public static String getStringResource (String classKey, String subKey, Locale loc) {
        return rb._getStringResource (classKey+subKey, loc);
    }

    public static String getStringResource (String key) {
        return rb._getStringResource (key);
    }
    
    public static String getStringResource (String key, Locale loc) {
        return rb._getStringResource (key, loc);
    }
    
    /**
     * Used only to fetch messages from this resource bundle,
     * not to be used when creating new messages.
     *
     * @return a ResourceBundle
     */
    public static ResourceBundle getResources()
    {
      return rb._getResources();
    }
    
    /**
     * Backed by the bundle named "Resources".
     */
    public RB() {
        super("Resources");
    }
}
