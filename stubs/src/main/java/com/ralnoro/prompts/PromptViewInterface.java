// Stand-in for the platform's prompts part: a view of a prompt: its definition and its current value.
package com.ralnoro.prompts;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

public interface PromptViewInterface {
	PromptDefinitionInterface getPromptDefinition();

	Object getPromptValue();
}
