package com.ralnoro.report.repository;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
   This class extends class <code>RBBase</code> and
   provides access to the resource bundle for this package.
*/
public final class RB extends RBBase
{
    // singleton instance
    private static RB rb = new RB();
    
    /**
       Construct a RB object that is tied to the
       resource bundle named "Resources".
    */
    public RB()
    {
        // All static methods share this one instance, bound to the bundle named "Resources".
        super("Resources");
    }
    
    /**
       Return the string resource with the specified key in the
       language associated with the user's default locale using 
       the resource bundle associated with this class.
       @param       prefix   Some prefix.
       @param       key      The name of the resource.
    */
    public static String getStringResource(String prefix, String key)
    {
    	// The key is prefix followed by key with no separator, for example "PFServices" and
    	// "x.txt" give "PFServicesx.txt".
    	return rb._getStringResource( new StringBuffer().append(prefix).append(key).toString());
    }

    /**
       Return the string resource with the specified key in the
       language associated with the user's default locale using 
       the resource bundle associated with this class.
       @param       prefix   Some prefix.
       @param       key      The name of the resource.
       @param       locale   The <code>Locale</code> for which the String
                    resource will be returned.
    */
    public static String getStringResource(String prefix, String key, Locale locale)
    {
    	// Same joining as above, but looked up for the given locale instead of the default one.
    	return rb._getStringResource( new StringBuffer().append(prefix).append(key).toString(), locale);
    }

    /**
       Dynamic cover method for the static method of the same name
       declared in the package's resources class
       (<code>RepositoryResource</code>). Example:
       <pre>
       RepositoryResource.getStringResource(key); => RB.getStringResource(key);
       </pre>
       @param    key    The name of the resource.
    */
    
    public static String getStringResource(String key)
    {
        // Covers RepositoryResource.getStringResource, so either can be used for the same keys.
        return rb._getStringResource(key);
    }
    
    /**
       Dynamic cover method for the static method of the same name
       declared in the package's resources class
       (<code>RepositoryResource</code>).
       @param    key      The name of the resource.
       @param    locale   The <code>Locale</code> for which the String
                          resource will be returned.
    */
    public static String getStringResource(String key, Locale locale)
    {
        return rb._getStringResource(key, locale);
    }

    /**
       Returns a resource bundle that is tied to the
       specific locale associated with this instance.
       If the resource bundle could not be found
       then the default resource bundle is returned.
    */
    public static ResourceBundle getResources()
    {
        return rb._getResources();
    }
}
