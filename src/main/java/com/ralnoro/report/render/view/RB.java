package com.ralnoro.report.render.view;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Resource Bundle Object For report render view layer
 */
public final class RB extends RBBase 
{
	/**
	 * One shared instance backs every static lookup, so all callers read the same "Resources"
	 * bundle set up by the superclass.
	 */
	static private RB rb = new RB();
	/**
	 *  Constructor for the RB object
	 */
	public RB ()
	{
		// Builds the shared lookup from the bundle named "Resources".
		super ("Resources");
	}

	/**
	 * Get string resource for <i>classname</i>.<i>classname_message_order</i>
	 *@param  classkey  Classname key for Resource Bundle
	 *@param  subkey    Classname_message_order key for Resource Bundle
	 *@return    		String from Resource Bundle
	 */
	static public String getStringResource (String classkey, String subkey)
	{
        // The two keys are joined with no separator, so the caller must put any dot into one of
        // them; "A." plus "b.txt" gives "A.b.txt".
        return rb._getStringResource(classkey + subkey);
    }

	/**
	 * Get string resource for <i>classname</i>.<i>classname_message_order</i>
	 *@param  classkey  Classname key for Resource Bundle
	 *@param  subkey    Classname_message_order key for Resource Bundle
	 *@param  locale	Locale to use
	 *@return    		String from Resource Bundle
	 */
	static public String getStringResource (String classkey, String subkey, Locale locale)
	{
        // Same joined key as the two-argument form, looked up for the given locale.
        return rb._getStringResource(classkey + subkey, locale);
    }

	/**
	 * Get string resource for classname_message_order
	 *
	 *@param  key  Classname_message_order for Resource Bundle
	 */
	static public String getStringResource (String key)
	{
        return rb._getStringResource(key);
    }

	/**
	 * Get string resource for classname_message_order and locale
	 *
	 *@param  key  Classname_message_order for Resource Bundle
	 *@param  locale The Locale to use
	 *@return String from resources
	 */
	static public String getStringResource (String key, Locale locale)
	{
        return rb._getStringResource(key, locale);
    }
    
	/**
	 * Gets the resources atribute of the RB class
	 *
	 *@return    The resources value
	 */
	static public ResourceBundle getResources ()
	{
        return rb._getResources();
    }
}
