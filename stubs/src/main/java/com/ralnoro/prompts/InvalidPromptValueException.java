// Stand-in for the platform's prompts part: a value that a prompt definition does not accept, with the reasons.
package com.ralnoro.prompts;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

public class InvalidPromptValueException extends PromptException {
	private final PromptDefinitionInterface promptDefinition;
	private final Object value;
	private final Collection reasons;

	public InvalidPromptValueException(PromptDefinitionInterface promptDefinition, Object value, Locale locale, Collection reasons) {
		super("invalid value for prompt " + (promptDefinition == null ? null : promptDefinition.getPromptName()) + ": " + value
			+ (reasons == null || reasons.isEmpty() ? "" : " " + reasons));
		this.promptDefinition = promptDefinition;
		this.value = value;
		this.reasons = reasons == null ? Collections.EMPTY_LIST : reasons;
	}

	public PromptDefinitionInterface getPromptDefinition() {
		return promptDefinition;
	}

	public Object getValue() {
		return value;
	}

	/** The reasons (ValidationEntry objects). */
	public Collection getReasons() {
		return reasons;
	}
}
