/*
 * Extends RepeatingBand with an empty body, so every field and method comes from RepeatingBand.
 */
package com.ralnoro.report.models;

public class PageHeader extends RepeatingBand {

}
