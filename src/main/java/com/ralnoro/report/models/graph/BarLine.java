/*
 * Declares BarLine, a subtype of Bar that adds no members of its own, so it behaves exactly as
 * Bar.
 */
package com.ralnoro.report.models.graph;

public class BarLine extends Bar {

}
