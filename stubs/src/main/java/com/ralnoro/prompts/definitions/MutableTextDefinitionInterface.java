// Stand-in for the platform's prompts part: a changeable text prompt.
package com.ralnoro.prompts.definitions;

import com.ralnoro.util.LocalizableString;

public interface MutableTextDefinitionInterface extends TextDefinitionInterface, MutableSelectableDefinitionInterface, MutableValueProviderDefinitionInterface {
	void setHints(LocalizableString hints);

	void setMinimumLength(int length);

	void setMaximumLength(int length);
}
