package com.ralnoro.report.output.management.services;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 *  The RB hierarchy gives us the static method {@link #getStringResource}
 *  for retrieving localized string resources in an intuitive and robust
 *  manner.
 */
public final class RB extends RBBase {

    private static RB rb;

    static {
        // A single shared instance backs every static lookup, so the static methods work without
        // any caller creating an RB.
        rb = new RB();
    }

    /**
     *  Default constructor.
     *  <p>
     *  It does not need to be called to access the static convenience
     *  methods.
     */
    public RB() {
        // Strings are looked up in the "Resources" bundle, which getResources() also returns.
        super("Resources");
    }

    /**
     *  Returns the value corresponding to the given identifiers.
     *
     *  This method can be called statically, without first having an
     *  instance of the RB class to call it on.
     *
     *  @param classKey         A String for use by the class to differentiate
     *                          between different classes and associated
     *                          subcomponents.
     *  @param subKey           A String, linked to <code>classKey</code>,
     *                          identifying the desired string within
     *                          <code>classKey</code>.
     *  @return A String that is the RB string associated with these parameters
     */
    public static String getStringResource(String classKey, String subKey) {

        // The two keys are joined with no separator, so callers must put any dot into one of them,
        // for example "Services." + "startpfs.console.txt".
        return (rb._getStringResource(classKey + subKey));
    }

    /**
     *  Returns the value corresponding to the given identifiers, using the
     *  explicitly supplied <code>locale</code> instead of the default locale
     *  of the jvm.
     *
     *  This method can be called statically, without first having an
     *  instance of the RB class to call it on.
     *
     *  @param classKey         A String for use by the class to differentiate
     *                          between different classes and associated
     *                          subcomponents.
     *  @param subKey           A String, linked to <code>classKey</code>,
     *                          identifying the desired string within
     *                          <code>classKey</code>.
     *  @param locale           A Locale instance identifying the RB Locale
     *                          used to retrieve the desired string.
     *  @return A String that is the RB string associated with these parameters
     */
    public static String getStringResource(String classKey, String subKey, Locale locale) {

        // Same plain concatenation as the two-key lookup, with the supplied locale used instead of
        // the JVM default.
        return (rb._getStringResource(classKey + subKey, locale));
    }

    /**
     *  Returns the value corresponding to the given key.
     *
     *  This method can be called statically, without first having an
     *  instance of the RB class to call it on.
     *
     *  @param key              A String identifying the desired message.
     *  @return A String that is the RB string associated with that key.
     */
    public static String getStringResource(String key) {
        // The key is passed through unchanged.
        return rb._getStringResource(key);
    }

    /**
     *  Returns the value corresponding to the given key, using the explicitly
     *  supplied <code>locale</code> instead of the default locale of the jvm.
     *
     *  This method can be called statically, without first having an
     *  instance of the RB class to call it on.
     *
     *  @param key              A String identifying the desired message.
     *  @param locale           A Locale instance identifying the RB Locale
     *                          used to retrieve the desired string.
     *  @return A String that is the RB string associated with that key.
     */
    public static String getStringResource(String key, Locale locale) {
        return rb._getStringResource(key, locale);

    }

    /**
     *  Returns the ResourceBundle used to pull strings from the "Resources"
     *  properties file.
     */
    public static ResourceBundle getResources() {
        // Callers share the bundle held by the static instance rather than getting one of their
        // own.
        return rb._getResources();
    }
}
