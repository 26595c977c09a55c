package com.ralnoro.report.models;

import com.ralnoro.prompts.PromptValuesInterface;

/**
 * A report element that holds prompt values.
 */
public interface PromptedElementInterface {

	public PromptValuesInterface getPromptValues();
}
