package com.ralnoro.apps.citation.model.prompts;

/**
 * A text prompt whose answers may span several lines.
 */
public interface MultiLineTextPromptInterface extends TextPromptInterface {
}
