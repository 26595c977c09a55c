// Stand-in for the platform's prompts part: an operand of a query expression that stands for a prompt's value.
package com.ralnoro.prompts.simplesqlmodel;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.storage.simplesqlmodel.OperandInterface;

public class PromptValueOperand implements OperandInterface, java.io.Serializable {
	private final PromptDefinitionInterface promptDefinition;

	public PromptValueOperand(PromptDefinitionInterface promptDefinition) {
		this.promptDefinition = promptDefinition;
	}

	public PromptDefinitionInterface getPromptDefinition() {
		return promptDefinition;
	}
}
