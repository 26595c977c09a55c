package com.ralnoro.apps.citation.config;

import com.ralnoro.apps.citation.util.L10N;

import java.io.File;
import java.util.Date;
import java.util.Locale;

/**
 * This internal class is a container for L10N-aware messages produced in the
 * com.ralnoro.apps.citation.config package.
 */
final class ConfigurationMessages {

  /**
   * Creates the summary message describing a build of SAS Web Report Studio.
   * The message is L10N aware, although the method offers no control over the
   * content that is inherently L10N neutral.
   * @param displayLocale The locale used for rendering the message.
   * @param productName The product name.
   * @param buildVersion The version of the build.
   * @param buildDate The date of the build.
   * @return The message describing a build of SAS Web Report Studio.
   */
  static String createMessageBuildSummary(final Locale displayLocale,
      final String productName, final String buildVersion, final String buildDate) {
    // A null locale selects the execution locale, as stated by BuildDataInterface.getSummary.
    return L10N
    .getL10N(displayLocale).processFormat("wrs.config.buildsummary.fmt.txt",
    productName, buildVersion, buildDate);
  }

  /**
   * Creates a standard message describing the build date for the current build
   * of SAS Web Report Studio. The message may identify that the build date is
   * unknown.
   * @param displayLocale The locale used to render the message.
   * @param date The build date. A brief message describing the build date is
   * rendered. If the date is null, the "unknown" version of the message is
   * rendered.
   * @return The message describing the build date.
   */
  static String createMessageBuildDate(final Locale displayLocale,
      final Date date) {
    // A null date is the sign that the build date could not be read, so a fixed text is used
    // instead of formatting a date.
    if (null == date) {
      return L10N.getL10N(displayLocale).getString(
          "wrs.config.nobuilddate.txt");
    } else {
      return L10N.getL10N(displayLocale).processFormat(
          "wrs.config.builddate.fmt.txt", date);
    }
  }

  /**
   * Gets the L10N instance for the default locale.
   * @return The L10N instance for the default locale.
   */
  private static L10N getL10N() {
    // The cast picks the Locale overload of getL10N; null selects the default locale, so every
    // message below is rendered in the server locale rather than a user's.
    return L10N.getL10N((Locale) null);
  }

  /**
   * Creates the normal message for configuration getting started by loading
   * a file of unknown type.
   * @param filePath The path to the file.
   * @return The L10N marked message.
   */
  static String createMessageReadingUnknownFile(final String filePath) {
    // Each message below is formatted with a resource key; the parameters fill the placeholders in
    // the order given.
    return getL10N().processFormat("wrs.config.reading.unknown.file.fmt.txt",
        filePath);
  }

  /**
   * Creates the normal message for configuration getting started by loading
   * a properties file.
   * @param filePath The path to the properties file.
   * @return The L10N marked message.
   */
  static String createMessageReadingPropertyFile(final String filePath) {
    return getL10N().processFormat("wrs.config.reading.property.file.fmt.txt",
        filePath);
  }

  /**
   * Creates the normal message for configuration getting started by loading
   * an XML file.
   * @param filePath The XML file.
   * @return The L10N marked message.
   */
  static String createMessageReadingXMLFile(final File filePath) {
    return getL10N().processFormat("wrs.config.reading.xml.file.fmt.txt",
        filePath);
  }

  /**
   * Creates the normal message for configuration getting started by loading
   * an XML stream.
   * @param streamName The name of the XML stream.
   * @return The L10N marked message.
   */
  static String createMessageReadingXMLStream(final String streamName) {
    // Streams share the format key used for XML files, so both produce the same message with a
    // stream name in place of the file.
    return getL10N().processFormat("wrs.config.reading.xml.file.fmt.txt",
        streamName);
  }

  /**
   * Creates the verbose message for setting a property.
   * @param name The property name.
   * @param value The property value.
   * @return The L10N marked message.
   */
  static String createMessageSetProperty(final String name,
      final String value) {
    return getL10N().processFormat("wrs.config.setProperty.fmt.txt",
        name, value);
  }

  /**
   * Creates the verbose message for overwriting a property value.
   * @param name The property name.
   * @param value The property value.
   * @param prev The value prior to the change.
   * @return The L10N marked message.
   */
  static String createMessageOverwroteProperty(final String name,
      final String value, final String prev) {
    return getL10N().processFormat("wrs.config.overwroteProperty.fmt.txt",
        name, value, prev);
  }

  /**
   * Creates the verbose message for an attempt to overwrite a property value.
   * @param name The property name.
   * @param value The property value.
   * @param prev The existing value.
   * @return The L10N marked message.
   */
  static String createMessageAttemptedPropertyOverwrite(final String name,
      final String value, final String prev) {
    return getL10N().processFormat(
        "wrs.config.attemptedPropertyOverwrite.fmt.txt",
        name, value, prev);
  }

  /**
   * Creates the L10N-marked message indicating an exception was encountered
   * while accessing a property.
   * @param fileName The property name used in the lookup.
   * @param e The exception thrown processing the lookup.
   * @return The L10N-marked message.
   */
  static String createMessageErrorAccessingProperty(final String fileName,
      final Exception e) {
    // Only the exception message is shown, which may be null, and the stack trace is not included.
    return getL10N().processFormat(
        "wrs.config.errorAccessingProperty.fmt.txt", fileName, e.getMessage());
  }

  /**
   * Creates the L10N-marked message indicating an embedded product file could
   * not be read.
   * @param fileName The file name used in the lookup.
   * @return The L10N-marked message.
   */
  static String createMessageCannotReadEmbeddedFile(final String fileName) {
    return getL10N().processFormat(
        "wrs.util.cannotreadembeddedfile.fmt.txt", fileName);
  }


  /**
   * Creates the L10N-marked message indicating an exception was encountered
   * while reading properties from a file.
   * @param fileName The file name used in the lookup.
   * @param e The exception thrown processing the lookup.
   * @return The L10N-marked message.
   */
  static String createMessageErrorLoadingProperties(final String fileName,
     final Exception e) {
    return getL10N().processFormat(
        "wrs.config.errorLoadingProperties.fmt.txt", fileName, e.getMessage());
  }

  /**
   * Creates the normal message indicating one property was accessed.
   * @param propName The name of the property.
   * @param value The resolved value of the property.
   * @return The L10N-marked message.
   */
  static String createMessageAccessedProperty(final String propName,
     final Object value) {
    // The value is an Object and is passed unconverted to the formatter.
    return getL10N().processFormat(
        "wrs.config.accessedProperty.fmt.txt", propName, value);
  }

  /**
   * Creates the normal message indicating an include file was read.
   * @param file The file being read.
   * @return The L10N-marked message.
   */
  static String createMessageReadIncludeFile(final File file) {
    // The File is passed to the formatter itself, so the message shows the path as File.toString
    // gives it.
    return getL10N().processFormat(
        "wrs.config.readIncludeFile.fmt.txt", file);
  }

  /**
   * Creates the message indicating an include file does not exist.
   * @param file The missing include file.
   * @return The L10N-marked message.
   */
  static String createMessageIncludeFileDoesNotExist(final File file) {
    return getL10N().processFormat(
        "wrs.config.includeFileDoesNotExist.fmt.txt", file);
  }

  /**
   * Creates the normal message introducing the initial properties.
   * @return The L10N-marked message.
   */
  static String createMessageInitialProperties() {
    return getL10N().getString("wrs.config.initialProperties.txt");
  }

  /**
   * Creates the normal message introducing the added properties.
   * @return The L10N-marked message.
   */
  static String createMessageAddedProperties() {
    return getL10N().getString("wrs.config.addedProperties.txt");
  }

  /**
   * Creates the normal message indicating properties were read so the
   * properties manager is initialized.
   * @return The L10N-marked message.
   */
  static String createMessagePropertyManagerInitialized() {
    return getL10N().getString("wrs.config.propertyManagerInitialized.txt");
  }
}
