package com.ralnoro.apps.citation.util;

import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.config.PropertySourceInterface;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

/**
 * A facade for PropertyManager. Every method delegates to the
 * PropertyManager method of the same name.
 */
public final class PropertyHelper {
	/**
	 * Every method of this class only forwards to the PropertyManager method of the same name and
	 * arguments, so defaults, expansion and validation are decided there. These constants form a
	 * tri-state file-type flag: null means unknown, so test for null before unboxing, which would
	 * throw NullPointerException.
	 */
	public static final Boolean IS_UNKNOWN_FILETYPE = null;
	/**
	 * TRUE and FALSE are the canonical Boolean instances, so a reference comparison against these
	 * constants holds only for values that also come from Boolean.TRUE, Boolean.FALSE or
	 * Boolean.valueOf.
	 */
	public static final Boolean IS_XML_FILE = Boolean.TRUE;
	public static final Boolean IS_PROPERTIES_FILE = Boolean.FALSE;

	/** The xml properties filename of Web Report Studio. */
    static final String CITATION_PROPERTIES_FILENAME = "WebReportStudioProperties.xml";
    
    /** The xml properties filename of Web Report Viewer. */
    static final String WRV_PROPERTIES_FILENAME = "WebReportViewerProperties.xml";
    
    /**
     * Gets a property value parsed as a comma delimited list.
     * See PropertyManager for more information on expanding properties.
     * @param propertyName key name of the property.
     * @return an array of strings after parsing the value into comma- delimited elements.
     * 
     * @see PropertyManager
     * 
     */
    public static final String[]	 getCommaDelimitedProperty(String propertyName)
														 {return PropertyManager.getCommaDelimitedProperty(propertyName);}

	/**
	 * Gets a property value parsed as a comma delimited list, with a default value.
	 * See PropertyManager for more information on expanding properties.
	 * @param propertyName		key name of the property.
	 * @param defaultValue		default value of the property.
	 * @return an array of strings after parsing the value into comma- delimited elements.
	 * 
	 * @see PropertyManager
	 * 
	 */
	public static String[] getCommaDelimitedProperty(String propertyName, String defaultValue) {return PropertyManager.getCommaDelimitedProperty(propertyName, defaultValue);}

    /**
     * Gets a Property Manager supported property.
     * See PropertyManager for more information on expanding properties.
     * 
     * @param propKey
     *            key name of the property.
     * @return string containing the value of the property.
     * 
     * @see PropertyManager
     * 
     **/
     public static final String getProperty(String propKey){ return(PropertyManager.getProperty(propKey)); }

	/**
	 * Gets a Property Manager supported property as a boolean.
	 * See PropertyManager for more information on expanding properties.
	 * 
	 * @param propertyName
	 *            key name of the property.
	 * @param defaultValue
	 *            value to return if the property is not found.
	 * @return boolean value of the property.
	 * 
	 * @see PropertyManager
	 * 
	 **/
	public final static boolean getPropertyAsBool(String propertyName, boolean defaultValue) {
		// defaultValue is passed through unchanged; when it applies is decided by PropertyManager.
		return PropertyManager.getPropertyAsBool(propertyName, defaultValue);
    }

	/**
	* Gets a Property Manager supported property, with a default value.
	* See PropertyManager for more information on expanding properties.
	* 
	* @param propKey key name of the property.
	* @param defaultValue default value of the property.
	* @return string containing the value of the property.
	* 
	* @see PropertyManager
	* 
	**/
	public static final String getProperty(String propKey, String defaultValue) { return (PropertyManager.getProperty(propKey, defaultValue)); }

    /**
     * Gets a Property Manager supported property, but ignores the property if it is not defined or is just a place holder.
     * See PropertyManager for more information on expanding properties.
     * 
     * @param propertyName
     *            key name of the property.
     * @return string containing the value of the property.
     * 
     * @see PropertyManager
     * 
     **/
    public static final String getPropertyIfNonEmptyAndProperlyConfigured(String propertyName) { return PropertyManager.getPropertyIfNonEmptyAndProperlyConfigured(propertyName); }

	/**
	* Gets a Property Manager supported property, but ignores the property if it is not defined or is just a place holder.
	* See PropertyManager for more information on expanding properties.
	* 
	* @param propertyName key name of the property.
	* @param defaultValue default value of the property.
	* @return string containing the value of the property.
	* 
	* @see PropertyManager
	* 
	**/
	public static final String getPropertyIfNonEmptyAndProperlyConfigured(String propertyName, String defaultValue) {return PropertyManager.getPropertyIfNonEmptyAndProperlyConfigured(propertyName, defaultValue);}

    /**
     * Gets a Property Manager supported property as an int.
     * See PropertyManager for more information on expanding properties.
     * 
     * @param propertyName
     *            key name of the property.
     * @param providedDefaultValue
     *            value to return if the property is not found.
     * @return int containing the value of the property.
     * 
     * @see PropertyManager
     * 
    **/
    public static final int getPropertyAsInt(String propertyName, int providedDefaultValue) { return PropertyManager.getPropertyAsInt(propertyName, providedDefaultValue); }

    /**
     * Gets a Property Manager supported property as an int, validating the value against boundary checks. 
     * See PropertyManager for more information on expanding properties.
     * 
     * @param propertyName The key name of the property.
     * @param defaultValue value to return if the property is not found.
     * @param min the minimum value
     * @param max the maximum value
     * 
     * @return int containing the value of the property.
     * 
     * @see PropertyManager
     * 
    **/
	public static int getPropertyAsInt(String propertyName, int defaultValue, int min, int max) {
		// min and max are passed on as given; how an out-of-range value is handled is decided by
		// PropertyManager.
		return PropertyManager.getPropertyAsInt(propertyName, defaultValue, min, max);
	}

    /**
     * Gets a Property Manager supported property as a double.
     * See PropertyManager for more information on expanding properties.
     * 
     * @param propertyName
     *            key name of the property.
     * @param providedDefaultValue
     *            value to return if the property is not found.
     * @return double containing the value of the property.
     * 
     * @see PropertyManager
     * 
    **/
    public static final double getPropertyAsDouble(String propertyName, double providedDefaultValue) {
        return PropertyManager.getPropertyAsDouble(propertyName, providedDefaultValue);
    }

    /**
     * Sets a Property Manager supported property.
     * See PropertyManager for more information on expanding properties.
     *
     * @param propKey key name of the property.
     * @param propValue new value for the property.
     * @param override whether an existing value is overridden.
     * @param vmWideInsteadOfServletWide true if the property applies to the whole VM, false if only to the servlet.
     * @param propertySource the source of the property to be addressed.
     * @return <code>true</code> if the set succeeded; <code>false</code> otherwise.
     * 
     * @see PropertyManager
     * 
    **/
	public static final boolean setProperty(String propKey, String propValue,
			boolean override, boolean vmWideInsteadOfServletWide, PropertySourceInterface propertySource) {
		// Argument order must match PropertyManager.setProperty exactly. The two adjacent booleans
		// still compile if swapped in a call, silently exchanging the override choice with the
		// VM-wide versus servlet-wide choice.
		return PropertyManager.setProperty(propKey, propValue, override, vmWideInsteadOfServletWide, propertySource);
	}

    /**
     * Load the properties from the given properties file <i>and expand/populate the embedded variables within.</i> This has identical behavior to:
     * <PRE>
     * return PropertyManager.loadAndExpandProperties( propertiesFile, expandVarsAndCheckForDuplicateProperties );
     * </PRE>
     * @param propertiesFile the properties file to load
     * @param expandVarsAndCheckForDuplicateProperties 
     *   hint passed on to PropertyManager.
     * @return a Properties object containing all the loaded properties.
     * @see PropertyManager
     * @see java.util.Properties
     * @see java.io.File
     */
    public static final Properties loadAndExpandProperties( File propertiesFile, Boolean expandVarsAndCheckForDuplicateProperties ) {
        // The flag is a boxed Boolean, so null can be passed through, unlike the stream overload,
        // which takes a primitive boolean. What null means is decided by PropertyManager.
        return PropertyManager.loadAndExpandProperties( propertiesFile, expandVarsAndCheckForDuplicateProperties );
    }
    
    /**
     * Generate the report of the Properties and Property Sources of properties for this context.
     * @return The report
     */
    public static final String getPropertySourceReport() {
        // The report is built entirely by PropertyManager; nothing is added here.
        return PropertyManager.getPropertySourceReport();        
    }

    /**
     * Load the properties from the given stream <i>and expand/populate the embedded variables within.</i> This has identical behavior to:
     * <PRE>
     * return PropertyManager.loadAndExpandProperties(stream, streamName, checkForDuplicates);
     * </PRE>
     * @param stream the stream to read the properties from.
     * @param streamName the name of the stream.
     * @param checkForDuplicates hint passed on to PropertyManager.
     *
     * @return a Properties object containing all the loaded properties.
     * 
     * @see PropertyManager
     * @see java.util.Properties
     */
	public static Properties loadAndExpandProperties(InputStream stream, String streamName, boolean checkForDuplicates) { return PropertyManager.loadAndExpandProperties(stream, streamName, checkForDuplicates); }
}
