// Stand-in for the platform's entities.persist: converts entities to prompt definitions and values (not done by this stand-in).
package com.ralnoro.entities.persist;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.util.log.log4j.Log4JFactory;

public class EntityConverter {
	public static final EntityConverter DEFAULT_INSTANCE = new EntityConverter();

	public PromptValuesInterface newPromptValues(EntityInterface entity, Log4JFactory logFactory) {
		throw new UnsupportedOperationException("entity to prompt values conversion is not available in this stand-in");
	}
	public PromptDefinitionInterface newPromptDefinition(AttributeDescriptorInterface descriptor, Object boundTo) {
		throw new UnsupportedOperationException("attribute to prompt definition conversion is not available in this stand-in");
	}
}
