package com.ralnoro.apps.citation.model.prompts.entities;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;

/**
 * A prompt bound to an attribute descriptor of an entity that stores its values.
 */
public interface EntityBasedPromptInterface extends PromptInterface {

	public void setId(String id);

	public void setDefinitionModifiable(boolean isDefinitionModifiable);

	/**
	 * Whether this prompt stands for the given attribute descriptor of the entity that stores its
	 * values.
	 */
	public boolean isBasedUpon(AttributeDescriptorInterface promptDescriptor);
}
