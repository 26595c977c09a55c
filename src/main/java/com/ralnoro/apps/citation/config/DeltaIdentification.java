package com.ralnoro.apps.citation.config;

import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;

import java.util.Locale;

/**
 * Provides the hot fix and maintenance release texts shown for the installed product.
 */
public final class DeltaIdentification {
    /**
     * The hot fix level of this release.
     */
    private static final String _hotfixLevel = "005";

    /**
     * The hot fix level description for the WRS product.
     */
    private static final String _wrs_hotfix_level_description = "B89" + _hotfixLevel;

    /**
     * The hot fix level description for the WRV product.
     */
    private static final String _wrv_hotfix_level_description =
        "B96" + _hotfixLevel;


    /**
     * This may hold the maintenance release level.
     */
    private static final String _maintenance_release = null;

    /**
     * This may hold a description of the maintenance release. When set, it is
     * used instead of the formatted maintenance release level.
     */
    private static final String _maintenance_release_description = null;

    /**
     * Return the hot fix level description for the installed product.
     *
     * @param locale The locale used for formatting.
     * @return The hot fix level string, or an empty string if not known.
     */
    public static final String getHotFix(final Locale locale) {
        // The viewer and the studio have different hot fix codes, chosen by the installed product.
        final boolean isWRV = Capabilities.isViewerProductStatic();

        final String hotfixLevelDescription
            = isWRV ? _wrv_hotfix_level_description
                : _wrs_hotfix_level_description;

        // No level is given, so the result is always the fixed description.
        return getDescription(locale, hotfixLevelDescription, null,
                              "wrs.config.hotfix.fmt.txt");
    }

    private static String getDescription(
      final Locale locale, final String description,
      final String level, final String pattern) {
        // A description wins over the level; the level is formatted only when the description is
        // empty, and an empty string is returned when both are empty.
        if (!CommonUtils.isEmptyOrWhiteSpace(description)) {
            return description;
        }

        if (!CommonUtils.isEmptyOrWhiteSpace(level)) {
            return L10N.getL10N(locale).processFormat(pattern, level);
        }

        return "";
    }

    /**
     * Return the maintenance release description.
     *
     * @param locale The locale used for formatting.
     * @return The maintenance release description, or an empty string if
     *         there is none.
     */
    public static final String getServicePack(final Locale locale) {
        // Both values are null, so this currently returns an empty string.
        return getDescription(locale,
                              _maintenance_release_description,
                              _maintenance_release,
                              "wrs.config.maintenancerelease.fmt.txt");
    }

    /**
     * The private constructor prevents this class from being instantiable.
     */
    private DeltaIdentification() {
    }
}
