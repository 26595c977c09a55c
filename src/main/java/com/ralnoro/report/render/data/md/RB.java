/*
 * Looks up this package's localized strings through one shared instance, created when the class
 * loads and bound to the bundle named Resources; every static getter delegates to that instance.
 */
package com.ralnoro.report.render.data.md;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Gives access to the string resources of this package, read from the Resources.properties files.
 */
public final class RB
    extends RBBase
    {

    private static RB rb;
    
    static
        {
        rb = new RB();
        }
    
    public RB()
        {
        super( "Resources"); //$NON-NLS-1$
        }
    
    public static String getStringResource( String classKey, String subKey)
        {
        // The two parts are joined directly with no separator added, so ("A.", "b") looks up the
        // key "A.b".
        return rb._getStringResource( classKey + subKey );
        }
    
    public static String getStringResource( String classKey, String subKey, Locale locale)
        {
        return rb._getStringResource( classKey + subKey, locale );
        }

    public static String getStringResource( String key)
        {
        return rb._getStringResource( key);
        }
    
    public static String getStringResource( String key, Locale locale)
        {
        return rb._getStringResource( key, locale);
        }

    public static ResourceBundle getResources()
        {
        return rb._getResources();
        }

    }
