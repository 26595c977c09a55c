// Stand-in for the platform's prompts part: a modal group: a choice prompt whose value chooses one of its choice groups.
package com.ralnoro.prompts.groups;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

public interface ModalGroupInterface extends PromptGroupInterface {
	PromptDefinitionInterface getChoiceDefinition();
}
