package com.ralnoro.apps.citation.config;

import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.util.L10N;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class implements the BuildDataInterface for retrieving the release
 * product legal name and build information. The implementation relates to build
 * system naming conventions.
 */
class BuildDataImpl implements BuildDataInterface {

    /**
     * The SAS Web Report Studio JAR file name.
     */
    private static final String _WRS_JAR = "sas.webreportstudio.jar";
    /**
     * The SAS Web Report Viewer JAR file name.
     */
    private static final String _WRV_JAR = "sas.webreportviewer.jar";
    /**
     * This fall-back value is used to provide an English product name if the
     * property cannot be read.
     */
    private static final String _DEFAULT_LEGAL_NAME = "SAS Web Report Studio";
    /**
     * This fall-back value is used to provide a release number if the
     * property cannot be read.
     */
    private static final String _DEFAULT_RELEASE_NUMBER = "4.2";
    /**
     * The build date/time, represented using a {@code Date} object. If
     * {@code null}, this represents the invalid or unknown build date.
     */
    private Date _date;
    /**
     * The build release version, as read from the jar file.
     */
    private String _implVersion;

    /**
     * Initializes this build data provider class by attempting to read the
     * build date out of the appropriate JAR file. If this read fails or the
     * data does not meet the expectations of the BuildDataImpl, then a message
     * is written to stderr.
     */
    BuildDataImpl() {
        try {
            // The configured release number is only a starting value; it is replaced below by the
            // version listed for the product JAR when one is found.
            _implVersion = getPropertyValue("wrs.productReleaseNumber",
                    _DEFAULT_RELEASE_NUMBER);

            // The viewer product reports the version of its own JAR, so the JAR name must be
            // chosen before the version lookup.
            String jar = _WRS_JAR;
            if (Capabilities.isViewerProductStatic()) {
                jar = _WRV_JAR;
            }
            // The property value is passed as the fallback, so a JAR missing from the version list
            // keeps the configured release number.
            _implVersion = JarReporter.getJarVersion(jar, _implVersion);

            // Only a version shaped like four dot-separated numbers plus an underscore token
            // carries a date stamp; any other version leaves the build date unknown.
            if (IFABSVersion.isIFABSVersion(_implVersion)) {
                try {
                    // The fourth number of the version is read as a fourteen-digit timestamp, for
                    // example 20090315142530 for 15 March 2009 at 14:25:30.
                    SimpleDateFormat sf = new SimpleDateFormat(
                            "yyyyMMddHHmmss");
                    String dateStr = new IFABSVersion(_implVersion).getDate();
                    _date = sf.parse(dateStr);
                } catch (ParseException e) {
                    // The regular expression only checks for digits, so the
                    // date-stamp may still fail to parse.
                    e.printStackTrace(System.err);
                    // A null date makes getBuildDate report that the build date is unknown.
                    _date = null;
                }
            } else {
                final L10N l10n = L10N.getDefaultL10N();
                System.err.println(l10n.getString("config.no.date.txt"));
                _date = null;
            }
        } catch (Throwable t) {
            // Any failure, including errors from the property or JAR lookups, is reported without
            // stopping construction, so the factory always gets a provider.
            t.printStackTrace(System.err);

            final L10N l10n = L10N.getDefaultL10N();
            System.err.println(l10n.getString("config.no.date.txt"));
            _date = null;

            // A version read before the failure is kept; only a missing one is replaced by the
            // localized "unknown" text.
            if (null == _implVersion) {
                _implVersion = l10n.getString("config.jar.reporter.unknown.version.txt");
            }
        }
    }

    /**
     * Retrieves a property value from the properties service. This is a
     * convenience method for retrieving property values from the properties
     * service with some additional exception handling. If any error or
     * exception occurs during the look-up, the specified default value is
     * returned instead.
     * @param propertyName The name of the property to retrieve.
     * @param defaultValue The value to be used if the look-up fails for any
     *        reason.
     * @return The result of the look-up in the properties service. If any error
     *         or failure occurs during the look-up, the specified default value
     *         is returned instead.
     */
    private static String getPropertyValue(final String propertyName,
            final String defaultValue) {
        String rval = defaultValue;
        try {
            // Before the property manager is initialized the default is returned without a lookup,
            // which lets the build data be read very early or from the command line.
            if (PropertyManager.isInitialized()) {
                rval = PropertyManager.getProperty(propertyName, defaultValue);
            }
        } catch (Throwable t) {
            // Lookup failures are printed and swallowed so callers always receive a value.
            t.printStackTrace(System.err);
        }
        return rval;
    }

    /**
     * Returns a message describing the build date/time of the running
     * application.
     * @param displayLocale The locale used for rendering the message.
     * @return The message describing the build date/time. If no build date is
     *         known, a message saying so is returned.
     */
    public String getBuildDate(final Locale displayLocale) {
        return ConfigurationMessages.createMessageBuildDate(displayLocale, _date);
    }

    /**
     * Retrieves the internal version string for the current build. This is not
     * suitable for end users.
     * @return The internal version string.
     */
    public String getBuildVersion() {
        return _implVersion;
    }

    /**
     * Returns the product legal name, which should display what the customer
     * purchased.
     * @return The product legal name.
     */
    public String getProductName() {
        // The name is looked up on every call rather than cached, so it follows later property
        // changes.
        return getPropertyValue("wrs.productLegalName", _DEFAULT_LEGAL_NAME);
    }

    /**
     * Gets the summary message about this release, including the build date and
     * release number. The message is L10N-aware.
     * @param displayLocale The locale used for rendering the message. If
     *        {@code null}, the execution locale is used.
     * @return The summary message.
     */
    public String getSummary(final Locale displayLocale) {
        // The date text is rendered in the same locale as the rest of the summary.
        return ConfigurationMessages.createMessageBuildSummary(
                displayLocale,
                getProductName(),
                getBuildVersion(),
                getBuildDate(displayLocale));
    }

    /**
     * This class parses a string representing a building version ID, as used by
     * the IFABS build system.
     */
    private static class IFABSVersion {

        /**
         * The regular expression that uniquely identifies an IFABS version ID
         * string.
         */
        private static final Pattern _IFABS_VERSION_ID_REGEX =
            Pattern.compile("^([0-9]+)\\.([0-9]+)\\.([0-9]+)\\." +
                            "([0-9]+)(_[0-9A-Za-z]+)$");

        /**
         * The release number.
         */
        private int _release;

        /**
         * The content number.
         */
        private int _content;

        /**
         * The customer dependency ID.
         */
        private int _dependencyID;

        /**
         * The date stamp.
         */
        private String _date;

        /**
         * The build source commit identification token.
         */
        private String _source;

        /**
         * Determines if the specified string looks like a valid IFABS version
         * ID string. The regular expression match is a strict test no date
         * validity checking is performed.
         * @param versionID The string to test.
         * @return True if the string looks like a valid IFABS version ID.
         */
        static boolean isIFABSVersion(final String versionID) {
            // The whole string must match; for example 4.2.0.20090315142530_abc1 is accepted,
            // while a version without the underscore suffix is not.
            return _IFABS_VERSION_ID_REGEX.matcher(versionID).matches();
        }

        /**
         * Constructs a new IFABSVersion instance from a well formatted version
         * string. Use the static method isIFABSVersion to determine if the
         * version id string is a valid string. If the version id string is not
         * a valid IFABS version string, the result of this method is undefined.
         * @param version_id The valid IFABS version string to parse.
         */
        IFABSVersion(final String version_id) {
            final Matcher m = _IFABS_VERSION_ID_REGEX.matcher(version_id);
            // The result of matches() is ignored, so groups are only readable when the caller has
            // already checked isIFABSVersion; otherwise group() throws.
            m.matches();

            // A number part too large for an int makes this throw NumberFormatException even
            // though the pattern matched.
            _release = Integer.valueOf(m.group(1)).intValue();
            _content = Integer.valueOf(m.group(2)).intValue();
            _dependencyID = Integer.valueOf(m.group(3)).intValue();
            // The date stays a string because it is too long for an int and is parsed by the
            // caller.
            _date = m.group(4);
            // The source token keeps its leading underscore.
            _source = m.group(5);
        }

        /**
         * Retrieves the release number.
         * @return The release number.
         */
        int getRelease() {
            return _release;
        }

        /**
         * Retrieves the content number.
         * @return The content number.
         */
        int getContent() {
            return _content;
        }

        /**
         * Retrieves the customer dependency ID.
         * @return The customer dependency ID.
         */
        int getDependencyID() {
            return _dependencyID;
        }

        /**
         * Retrieves the date stamp.
         * @return The date stamp.
         */
        String getDate() {
            return _date;
        }

        /**
         * Retrieves the build source commit identification token.
         * @return The build source commit identification token.
         */
        String getSource() {
            return _source;
        }
    }
}
