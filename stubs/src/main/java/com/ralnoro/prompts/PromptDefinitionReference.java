// Stand-in for the platform's prompts part: references to prompt definitions by prompt ID.
package com.ralnoro.prompts;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import java.util.List;

public class PromptDefinitionReference {
	/** Puts the definition in place of the definition with its prompt ID in the group (the values' group when null),
	 * keeping the old definition's value; returns whether one was replaced. */
	public static boolean replaceDefinitionByPromptID(PromptValuesInterface values, PromptDefinitionInterface definition, PromptGroupInterface group) {
		if (group == null) group = values.getPromptGroup();
		if (group == null) return false;
		for (Object o : group.getPromptDefinitionsAndSubgroups()) {
			if (o instanceof PromptGroupInterface) {
				if (replaceDefinitionByPromptID(values, definition, (PromptGroupInterface) o)) return true;
			} else if (o != definition && definition.getPromptID().equals(((PromptDefinitionInterface) o).getPromptID())) {
				PromptDefinitionInterface old = (PromptDefinitionInterface) o;
				List members = group.getPromptDefinitionsAndSubgroups();
				members.set(members.indexOf(old), definition);
				group.removeAll();
				for (Object m : members) {
					if (m instanceof PromptGroupInterface) group.addPromptSubgroup((PromptGroupInterface) m);
					else group.addPromptDefinition((PromptDefinitionInterface) m);
				}
				try {
					if (values.isPromptValueSet(old)) values.setPromptValue(definition, values.getPromptValue(old));
				} catch (PromptException e) {
					// the old value does not fit the new definition: the prompt is left without a value
				}
				values.clearPromptValue(old);
				return true;
			}
		}
		return false;
	}
}
