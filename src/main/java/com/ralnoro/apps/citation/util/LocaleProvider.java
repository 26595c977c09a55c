/*
 * Holds one locale given at creation and returns it on every call.
 */
package com.ralnoro.apps.citation.util;

import java.util.Locale;

/**
 * Provides a fixed locale.
 */
public final class LocaleProvider implements LocaleProviderInterface {

    private final Locale _locale;

    private LocaleProvider(Locale locale) {
        _locale = locale;
    }

    /**
     * Each call makes a new instance, and a null locale is kept as given.
     */
    public static LocaleProvider getInstance(Locale locale) {
        return new LocaleProvider(locale);
    }

    public Locale getLocale() {
        return _locale;
    }
}
