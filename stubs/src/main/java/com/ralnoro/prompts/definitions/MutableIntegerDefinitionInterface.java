// Stand-in for the platform's prompts part: a changeable integer prompt.
package com.ralnoro.prompts.definitions;

public interface MutableIntegerDefinitionInterface extends IntegerDefinitionInterface, MutableSelectableDefinitionInterface, MutableValueProviderDefinitionInterface {
	void setMinimum(int minimum);

	void setMaximum(int maximum);
}
