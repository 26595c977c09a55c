package com.ralnoro.report.models.prompteditem;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.report.models.PromptIdReference;

/**
 * A prompt of a report: its definition and the reference to where it is used in the report.
 */
public class PromptInformation {

	/**
	 * Both fields are final and set only in the constructor; nothing here changes them afterwards.
	 */
	private final PromptIdReference _promptIdReference;
	private final PromptDefinitionInterface _promptDefinition;

	/**
	 * Neither argument is checked, so a null passes straight through to the getter.
	 */
	public PromptInformation(PromptIdReference promptIdReference, PromptDefinitionInterface promptDefinition) {
		_promptIdReference = promptIdReference;
		_promptDefinition = promptDefinition;
	}

	public PromptIdReference getPromptIdReference() {
		return _promptIdReference;
	}

	public PromptDefinitionInterface getPromptDefinition() {
		return _promptDefinition;
	}
}
