package com.ralnoro.report.models.promptoverride;

/**
 * A prompt answered with true or false.
 */
public interface BooleanPromptInterface extends PromptInterface {
}
