package com.ralnoro.apps.citation.model.prompts;

/**
 * A prompt answered with whole numbers.
 */
public interface IntegerPromptInterface extends NumberPromptInterface {
}
