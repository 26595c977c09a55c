package com.ralnoro.report.output.management.publishing.smtp;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Resources message bundle lookup
 */

public final class RB extends RBBase {

/**
 * Loads the bundle named "Resources" through RBBase; one instance is shared through the static
 * field.
 */
public RB(){
   super( "Resources");
}

/**
 * getStringResource
 *
 * @category      StringVersion
 * @param classKey String - Class where Key resided in Resources properties file
 *                          Not in Private Collection or proxy
 * @param subKey String - Buffering Key
 * @return String requested from the Resource
 */
public static String getStringResource( String classKey, String subKey )  {

    // The two parts are joined with no separator, so classKey must carry its own trailing
    // delimiter.
    return rb._getStringResource(
        classKey + subKey );
}

/**
 * getStringResource
 *
 * @category      StringVersion
 * @param classKey String - Class where Key resided in Resources properties file
 *                          Not in Private Collection or proxy
 * @param subKey String - Buffering Key
 * @param locale Locale - Type of Locale wanted to be looked up
 * @return String requested from the Resource
 */
public static String getStringResource( String classKey, String subKey, Locale locale )  {

    // Same key joining as the two-argument form, but looked up for the given locale.
    return rb._getStringResource(
        classKey + subKey, locale );
}

/**
 * getStringResource
 *
 * @category      StringVersion
 * @param key String
 * @return String requested from the Resource
 */
public static String getStringResource( String key )  {

    // The key is passed through unchanged to the shared bundle.
    return rb._getStringResource(
        key);
}

/**
 * getStringResource
 *
 * @category      StringVersion
 * @param key String
 * @param locale Locale - Type of Locale wanted to be looked up
 * @return String requested from the Resource
 */
public static String getStringResource( String key, Locale locale )  {

    return rb._getStringResource(
        key, locale );
}

/**
 * getResources
 *
 * @category      ResourceBundle
 * @return ResourceBundle requested
 */
public static ResourceBundle getResources(){
    // Returns the bundle held by the single shared instance.
    return rb._getResources();
}

// Singleton
  private static RB  rb = new RB();

}
