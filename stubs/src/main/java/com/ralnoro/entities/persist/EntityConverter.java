// Stand-in for the platform's entities.persist: converts entity attributes to prompt definitions and prompt values.
package com.ralnoro.entities.persist;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.prompts.InvalidPromptValueException;
import com.ralnoro.prompts.PromptValues;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.BaseDefinition;
import com.ralnoro.prompts.definitions.IntegerDefinition;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.prompts.groups.PromptGroup;
import com.ralnoro.util.log.log4j.Log4JFactory;
import java.rmi.RemoteException;
import java.sql.Types;

public class EntityConverter {
	public static final EntityConverter DEFAULT_INSTANCE = new EntityConverter();

	/** One prompt per described attribute (integer attributes as integer prompts, the others as text), with the attribute values set. */
	public PromptValuesInterface newPromptValues(EntityInterface entity, Log4JFactory logFactory) {
		try {
			PromptGroup group = new PromptGroup();
			PromptValues values = new PromptValues(group);
			for (AttributeDescriptorInterface d : entity.getAttributeDescriptors()) {
				PromptDefinitionInterface p = newPromptDefinition(d, null);
				group.addPromptDefinition(p);
				if (entity.isAttributeAssigned(d.getName())) {
					Object v = entity.getAttribute(d.getName());
					values.setPromptValue(p, p instanceof TextDefinition && v != null ? v.toString() : v);
				}
			}
			return values;
		} catch (RemoteException | InvalidPromptValueException e) {
			throw new IllegalArgumentException("the entity cannot be converted to prompt values: " + e.getMessage(), e);
		}
	}

	/** A prompt for the attribute: its name, label, description, default, and required, hidden (not visible) and fixed (not modifiable) flags. */
	public PromptDefinitionInterface newPromptDefinition(AttributeDescriptorInterface d, Object boundTo) {
		int sql = d.getType() == null ? Types.VARCHAR : d.getType().getSQLType();
		boolean integer = sql == Types.INTEGER || sql == Types.SMALLINT || sql == Types.TINYINT || sql == Types.BIGINT;
		BaseDefinition p = integer ? new IntegerDefinition(d.getName()) : new TextDefinition(d.getName());
		if (d.getLabel(null) != null) p.setPromptLabel(d.getLabel(null), null);
		if (d.getDescription(null) != null) p.setPromptDescription(d.getDescription(null), null);
		p.setRequired(d.isRequired());
		p.setHidden(!d.isVisible());
		p.setFixed(!d.isModifiable());
		if (d.isDefaultValueHasBeenSet()) p.setDefaultValue(integer || d.getDefault() == null ? d.getDefault() : d.getDefault().toString());
		return p;
	}
}
