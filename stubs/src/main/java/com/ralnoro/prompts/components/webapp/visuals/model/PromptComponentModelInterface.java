// Stand-in for the platform's prompts part: the model of a prompt component: its definition and value.
package com.ralnoro.prompts.components.webapp.visuals.model;

import com.ralnoro.prompts.InvalidPromptValueException;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

public interface PromptComponentModelInterface {
	PromptDefinitionInterface getPromptDefinition();

	Object getPromptValue();

	void setPromptValue(Object value) throws InvalidPromptValueException;

	void resetToDefaultValues() throws InvalidPromptValueException;
}
