// Stand-in for the platform's prompts part: a prompt that takes a number of values (-1: no limit).
package com.ralnoro.prompts.definitions;

public interface SelectableDefinitionInterface extends PromptDefinitionInterface {
	int getMinimumValueCount();

	int getMaximumValueCount();
}
