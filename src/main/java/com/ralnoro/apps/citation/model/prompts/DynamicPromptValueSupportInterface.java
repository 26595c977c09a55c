package com.ralnoro.apps.citation.model.prompts;

/**
 * Generates the candidate values of a prompt from data, when its definition asks for that.
 */
public interface DynamicPromptValueSupportInterface {

    /** Whether the prompt's definition gets its values from data. */
    boolean isDynamicValueGenerationSpecified();

    /** Whether values may be generated now. */
    boolean isDynamicValueGenerationEnabled();

    /**
     * Generates and returns the candidate values, or fails with PromptException when they cannot
     * be generated.
     */
    PromptValue[] loadValues() throws PromptException;
}
