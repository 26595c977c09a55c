// Stand-in for the platform's prompts part: a text prompt: its hint and length limits (-1: no limit).
package com.ralnoro.prompts.definitions;

import java.util.Locale;

public interface TextDefinitionInterface extends SelectableDefinitionInterface, ValueProviderDefinitionInterface {
	String getHint(Locale locale);

	int getMinimumLength();

	int getMaximumLength();
}
