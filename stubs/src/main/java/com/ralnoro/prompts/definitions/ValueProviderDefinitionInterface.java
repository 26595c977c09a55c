// Stand-in for the platform's prompts part: a prompt whose choices come from a value provider.
package com.ralnoro.prompts.definitions;

import com.ralnoro.storage.valueprovider.ValueProviderInterface;

public interface ValueProviderDefinitionInterface extends PromptDefinitionInterface {
	ValueProviderInterface getValueProvider();
}
