package com.ralnoro.report.models.promptoverride.entities;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.report.models.promptoverride.PromptInterface;

/**
 * A prompt bound to an attribute descriptor of an entity that stores its values.
 */
public interface EntityBasedPromptInterface extends PromptInterface {

	/**
	 * PromptInterface has no setId, so only entity-based prompts can have their id changed after
	 * creation.
	 */
	public void setId(String id);

	/**
	 * Sets the flag that isDefinitionModifiable of PromptInterface reads.
	 */
	public void setDefinitionModifiable(boolean isDefinitionModifiable);

	public boolean isBasedUpon(AttributeDescriptorInterface promptDescriptor);
}
