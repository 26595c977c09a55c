package com.ralnoro.apps.citation.model.prompts;

/**
 * A prompt answered with true or false.
 */
public interface BooleanPromptInterface extends PromptInterface {
}
