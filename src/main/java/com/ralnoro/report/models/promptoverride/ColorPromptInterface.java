package com.ralnoro.report.models.promptoverride;

/**
 * A prompt answered with a color.
 */
public interface ColorPromptInterface extends PromptInterface {
}
