// Stand-in for the platform's prompts part: a change of the value of a prompt component's model.
package com.ralnoro.prompts.components.webapp.visuals.model;

import com.ralnoro.prompts.PromptValueChangeEventInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import java.util.EventObject;

public class PromptValueChangeEvent extends EventObject implements PromptValueChangeEventInterface {
	private final Object oldValue;
	private final Object newValue;

	public PromptValueChangeEvent(Object source, Object oldValue, Object newValue) {
		super(source);
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	/** The definition of the source model (null if the source is not a prompt component model). */
	public PromptDefinitionInterface getPromptDefinition() {
		return getSource() instanceof PromptComponentModelInterface ? ((PromptComponentModelInterface) getSource()).getPromptDefinition() : null;
	}

	public Object getOldValue() {
		return oldValue;
	}

	public Object getNewValue() {
		return newValue;
	}
}
