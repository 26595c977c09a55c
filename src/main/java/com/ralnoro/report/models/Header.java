package com.ralnoro.report.models;

/**
 * Represents the Header in the SAS report.
 */
public class Header extends RepeatingBand {
}
