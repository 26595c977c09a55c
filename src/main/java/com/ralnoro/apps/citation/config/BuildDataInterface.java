package com.ralnoro.apps.citation.config;

import java.util.Locale;

/**
 * This interface defines the responsibility for an object providing data
 * regarding the released version of SAS Web Report Studio running in an
 * application. This includes identification of the product version,
 * human-readable build date synopsis, and the release name.
 */
public interface BuildDataInterface {

  /**
   * Returns a message describing the build date/time of the running
   * application.
   *
   * @param displayLocale The locale used for rendering the message.
   * @return The message describing the build date/time of the libraries in
   *         the current running application.
   */
  String getBuildDate(Locale displayLocale);

  /**
   * Retrieves the internal version string for the current build. This is not
   * suitable for end users.
   *
   * @return The internal version string.
   */
  String getBuildVersion();

  /**
   * Returns the product legal name, which should display what the customer
   * purchased.
   * @return The product legal name.
   */
  String getProductName();

  /**
   * Gets the summary message about this release, including the build date
   * and release number. The message is L10N-aware.
   * @param displayLocale The locale used for rendering the message. If
   *        {@code null}, the execution locale is used.
   * @return The summary message.
   */
  String getSummary(Locale displayLocale);
}
