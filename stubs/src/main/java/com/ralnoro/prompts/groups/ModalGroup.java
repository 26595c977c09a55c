// Stand-in for the platform's prompts part: a modal group: a choice prompt and the choice groups it chooses among.
package com.ralnoro.prompts.groups;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

public class ModalGroup extends PromptGroup implements ModalGroupInterface {
	private PromptDefinitionInterface choiceDefinition;

	public ModalGroup() {
	}

	public ModalGroup(PromptDefinitionInterface choiceDefinition) {
		this.choiceDefinition = choiceDefinition;
	}

	public PromptDefinitionInterface getChoiceDefinition() {
		return choiceDefinition;
	}

	public void setChoiceDefinition(PromptDefinitionInterface choiceDefinition) {
		this.choiceDefinition = choiceDefinition;
	}
}
