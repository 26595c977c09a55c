package com.ralnoro.report.models.promptoverride;

/**
 * A text prompt whose answers may span several lines.
 */
public interface MultiLineTextPromptInterface extends TextPromptInterface {
}
