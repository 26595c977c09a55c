package com.ralnoro.report.models.promptoverride.constraints;

/**
 * A constraint on the values a prompt accepts, such as a range.
 */
public interface Constraint {
}
