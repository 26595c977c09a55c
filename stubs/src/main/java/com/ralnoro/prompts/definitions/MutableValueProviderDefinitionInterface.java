// Stand-in for the platform's prompts part: a changeable prompt whose choices come from a value provider.
package com.ralnoro.prompts.definitions;

import com.ralnoro.storage.valueprovider.ValueProviderInterface;

public interface MutableValueProviderDefinitionInterface extends ValueProviderDefinitionInterface, MutablePromptDefinitionInterface {
	void setValueProvider(ValueProviderInterface valueProvider);
}
