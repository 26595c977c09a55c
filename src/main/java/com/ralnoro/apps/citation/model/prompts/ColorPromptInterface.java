package com.ralnoro.apps.citation.model.prompts;

/**
 * A prompt answered with a color.
 */
public interface ColorPromptInterface extends PromptInterface {
}
