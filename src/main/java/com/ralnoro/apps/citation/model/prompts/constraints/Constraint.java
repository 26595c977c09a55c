package com.ralnoro.apps.citation.model.prompts.constraints;

/**
 * A constraint on the values a prompt accepts, such as a range.
 */
public interface Constraint {
}
