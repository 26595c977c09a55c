// Stand-in for the platform's prompts part: the text prompt of a modal group, whose value chooses one of the group's
// choice groups.
package com.ralnoro.prompts.definitions;

import com.ralnoro.prompts.groups.ModalChoiceGroup;
import com.ralnoro.prompts.groups.ModalGroupInterface;
import java.util.ArrayList;
import java.util.List;

public class ModalGroupDefinition extends TextDefinition {
	protected ModalGroupDefinition() {
	}

	public ModalGroupDefinition(String promptName) {
		super(promptName);
	}

	/** The choice groups of the modal group, in order. */
	public List getModalChoiceGroups(ModalGroupInterface modalGroup) {
		List<Object> l = new ArrayList<>();
		for (Object o : modalGroup.getPromptSubgroups(false))
			if (o instanceof ModalChoiceGroup) l.add(o);
		return l;
	}
}
