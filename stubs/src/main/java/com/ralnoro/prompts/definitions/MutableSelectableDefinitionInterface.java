// Stand-in for the platform's prompts part: a changeable prompt that takes a number of values.
package com.ralnoro.prompts.definitions;

public interface MutableSelectableDefinitionInterface extends SelectableDefinitionInterface, MutablePromptDefinitionInterface {
	void setMinimumValueCount(int count);

	void setMaximumValueCount(int count);
}
