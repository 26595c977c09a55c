package com.ralnoro.report.config;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
* Resource Bundle access class for all classes within the com.ralnoro.report.config package.
*/
public final class RB extends RBBase
{
    
    /**
     * Saved instance of this RB used for static access.
     */
    private static RB rb;
    
	/**
	 * Static initializer that sets the Resource Bundle instance.
	 */
	static
	{		
		// One shared instance serves all static lookups in the package.
		rb = new RB();
	}
    
    /**
     * Constructor which calls RBBase constructor with name of the properties file.
     */
    public RB()
    {
        // "Resources" is the bundle base name handed to RBBase.
        super("Resources");
    }

	/**
	 * Retrieve a String resource.
	 * @param classKey Class/Object key of caller.
	 * @param subKey Resource specific key.
	 * @return String resource
	 */       
	public static String getStringResource(String classKey, String subKey)
    {	
    	// The two keys are joined with no separator, e.g. "Foo" + ".bar" gives "Foo.bar".
    	return rb._getStringResource(classKey + subKey);
    }

	/*
	 * (non-javadoc)
	 * Same function as above only in this case a Locale is provided.
	 */
	public static String getStringResource(String classKey, String subKey, Locale locale)
    {	
    	return rb._getStringResource(classKey + subKey, locale);
    }
    
	/**
	 * Retrieve a String resource.
	 * @param key String resource key.
	 * @return String resource
	 */
	public static String getStringResource(String key)
    {
        return rb._getStringResource(key);
    }

	/*
	 * (non-javadoc)
	 * Same function as above only in this case a Locale is provided.
	 */
	public static String getStringResource(String key, Locale locale)
    {
        return rb._getStringResource(key, locale);
    }
    
    /**
     * @return <code>ResourceBundle</code>.
     */
    public static ResourceBundle getResources()
    {
        return rb._getResources();
    }
}
