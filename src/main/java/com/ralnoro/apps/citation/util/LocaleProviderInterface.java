/*
 * Something that reports the Locale to use for its output.
 */
package com.ralnoro.apps.citation.util;

import java.util.Locale;

public interface LocaleProviderInterface {

    Locale getLocale();
}
