// Stand-in for the platform's prompts part: a group of prompt definitions and subgroups, in order.
package com.ralnoro.prompts.groups;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import java.util.List;
import java.util.Locale;

public interface PromptGroupInterface {
	String getPromptGroupLabel(Locale locale);

	void setPromptGroupLabel(String label, Locale locale);

	void setPromptGroupDescription(String description, Locale locale);

	boolean isPromptGroupHidden();

	void addPromptDefinition(PromptDefinitionInterface definition);

	void addPromptDefinitions(List definitions);

	void addPromptSubgroup(PromptGroupInterface group);

	void removePromptSubgroup(PromptGroupInterface group);

	void removeAll();

	/** The definitions of this group (and of its subgroups, depth first, if recursive). */
	List getPromptDefinitions(boolean recursive);

	/** The subgroups of this group (and their subgroups, depth first, if recursive). */
	List getPromptSubgroups(boolean recursive);

	/** The definitions and subgroups of this group in order. */
	List getPromptDefinitionsAndSubgroups();

	/** Adds to out, in order, the definitions (if withDefinitions) and subgroups (if withSubgroups) of this group,
	 * going into the subgroups if recursive; returns out. */
	List getPromptDefinitionsAndSubgroups(List out, boolean recursive, boolean withDefinitions, boolean withSubgroups);
}
