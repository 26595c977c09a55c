// Stand-in for the platform's iquery.metadata.business (query business model (information maps, data items, filters, queries)): the Prompt interface.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.MutablePromptDefinitionInterface;

public interface Prompt extends BusinessItem {
	AttributeDescriptorInterface getAttributeDescriptor();
	String getIntraModelID();
	PromptDefinitionInterface getPromptDefinition();
	void setAttributeDescriptor(AttributeDescriptorInterface attributeDescriptorInterface);
	void setDescription(String text);
	void setIntraModelID(String text);
	void setLabel(String text);
	void setPromptDefinition(MutablePromptDefinitionInterface mutablePromptDefinitionInterface);
}
