package com.ralnoro.report.repository;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * For internal use. May be modified or removed at any time without additional
 * notice.
 * <p>
 * Resource bundle access for the translatable strings of this package,
 * loaded from the "Resources" bundle.
 * @see com.ralnoro.util.RBBase RB
 * @noinstantiate This class is not intended to be instantiated by clients.
 */
public final class RB extends RBBase {

	/**
	 * Resource instance.
	 */
	private static RB rb;
	static {
		// One shared instance backs all of the static lookups and is created when the class loads.
		rb = new RB();
	}

	/**
	 * Constructs an RB resource bundle.
	 */
	public RB() {
	    super("Resources");
	}

	 /**
     * Returns the string resource for the combined key.
     * @param classKey the class key portion of the full resource key.
     * @param subKey the resource sub name portion of the full resource key.
     * @return String resource for the combined key.
     */
    public static String getStringResource(String classKey, String subKey)
    {
        // The two key parts are joined with nothing between them, so the classKey must already end
        // in any separator it needs.
        return rb._getStringResource(classKey + subKey);
    }

    /**
     * Returns the string resource for the combined key and locale.
     * @param classKey the class key portion of the full resource key.
     * @param subKey the resource sub name portion of the full resource key.
     * @param locale the locale of the resource.
     * @return String resource for the combined key.
     */
    public static String getStringResource(String classKey, String subKey, Locale locale)
    {
        return rb._getStringResource(classKey + subKey, locale);
    }

    /**
     * Returns the string resource for the input key.
     * @param key the full resource key.
     * @return String resource for the key.
     */
    public static String getStringResource(String key)
    {
        // No fallback happens here; RBUtil is the layer that turns a missing resource into a
        // marker string.
        return rb._getStringResource(key);
    }

    /**
     * Returns the string resource for the input key and locale.
     * @param key the full resource key.
     * @param locale the locale of the resource.
     * @return String resource for the key.
     */
    public static String getStringResource(String key, Locale locale)
    {
        return rb._getStringResource(key, locale);
    }

	/**
	 * Returns underlying ResourceBundle object.
	 *
	 * @return A ResourceBundle object.
	 */
	public static ResourceBundle getResources() {

		return rb._getResources();
	}



}
