// Stand-in for the platform's prompts part: references to prompt definitions by prompt ID.
package com.ralnoro.prompts;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;

public class PromptDefinitionReference {
	/** Puts the definition in place of the one with the same prompt ID in the prompt values (its value moves to the
	 * definition) and in the group (the values' group when null); returns whether one was replaced. */
	public static boolean replaceDefinitionByPromptID(PromptValuesInterface values, PromptDefinitionInterface definition, PromptGroupInterface group) {
		boolean done = values instanceof PromptValues && ((PromptValues) values).replaceDefinition(definition);
		if (group == null) group = values.getPromptGroup();
		return replaceInGroup(group, definition) || done;
	}

	private static boolean replaceInGroup(PromptGroupInterface group, PromptDefinitionInterface definition) {
		if (group == null) return false;
		java.util.List members = group.getPromptDefinitionsAndSubgroups();
		for (int i = 0; i < members.size(); i++) {
			Object o = members.get(i);
			if (o instanceof PromptGroupInterface) {
				if (replaceInGroup((PromptGroupInterface) o, definition)) return true;
			} else if (o != definition && definition.getPromptID().equals(((PromptDefinitionInterface) o).getPromptID())) {
				members.set(i, definition);
				group.removeAll();
				for (Object m : members) {
					if (m instanceof PromptGroupInterface) group.addPromptSubgroup((PromptGroupInterface) m);
					else group.addPromptDefinition((PromptDefinitionInterface) m);
				}
				return true;
			}
		}
		return false;
	}
}
