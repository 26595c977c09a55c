// Stand-in for the platform's prompts part: a change of a prompt's value.
package com.ralnoro.prompts;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

public interface PromptValueChangeEventInterface {
	PromptDefinitionInterface getPromptDefinition();

	Object getOldValue();

	Object getNewValue();
}
