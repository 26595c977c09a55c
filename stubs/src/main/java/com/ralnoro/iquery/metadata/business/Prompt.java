// Stand-in for the platform's iquery.metadata.business (query business model): a prompt of a model.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.prompts.definitions.MutablePromptDefinitionInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;

public interface Prompt extends BusinessItem {
	AttributeDescriptorInterface getAttributeDescriptor();
	String getIntraModelID();
	PromptDefinitionInterface getPromptDefinition();
	void setAttributeDescriptor(AttributeDescriptorInterface attributeDescriptorInterface);
	void setDescription(String text) throws MetadataException;
	void setIntraModelID(String text);
	void setLabel(String text) throws MetadataException;
	void setPromptDefinition(MutablePromptDefinitionInterface mutablePromptDefinitionInterface);
}
