package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * SAS utility to output Strings for specific Locales. Uses com.ralnoro.util.RBBase
 **/
public final class RB extends RBBase
{
    /**
     * One shared instance backs all the static lookups.
     */
    private static RB rb = new RB();
	
    public RB()
    {
        super("Resources");
    }
	
    // ------------------------------------------------------ public methods --

    /**
     * Gets a string for the given key from this resource bundle
     **/
    public static String getStringResource(String classKey, String subKey)
    {
        // The key is simply classKey followed by subKey, with no separator between them.
        return rb._getStringResource(classKey + subKey);
    }

    
    /**
     * Gets a string for the given key and Locale from this resource bundle
     **/
    public static String getStringResource(String classKey, String subKey, Locale locale)
    {
        return rb._getStringResource(classKey + subKey, locale);
    }
        

    /**
     * Gets a string for the given key from this resource bundle
     **/
    public static String getStringResource(String key)
    {
        return rb._getStringResource(key);
    }

    
    /**
     * Gets a string for the given key and Locale from this resource bundle
     **/
    public static String getStringResource(String key, Locale locale)
    {
        return rb._getStringResource(key, locale);
    }
    
    
    public static ResourceBundle getResources()
    {
        return rb._getResources();
    }
}
