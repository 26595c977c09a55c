// Stand-in for the platform's prompts part: an integer prompt with its limits.
package com.ralnoro.prompts.definitions;

public interface IntegerDefinitionInterface extends SelectableDefinitionInterface, ValueProviderDefinitionInterface {
	int getMinimum();

	int getMaximum();
}
