package com.ralnoro.report.render;

/**
 *
 * Management and access for a set of Constants.
 */

public final class Constants {
    /**
     * Current release build version
     */
    public static final String VERSION_NUMBER = "4.4";

}
