/*
 * Subclasses RepeatingBand without adding or overriding any member, so all its behaviour is
 * inherited.
 */
package com.ralnoro.report.models;

public class PageFooter extends RepeatingBand {

}
