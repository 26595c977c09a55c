// Stand-in for the platform's iquery.metadata.business (query business model): the CascadeRuleItem interface.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

public interface CascadeRuleItem {
	PromptDefinitionInterface getPrompt();
	PromptValuesInterface getPromptValues();
}
