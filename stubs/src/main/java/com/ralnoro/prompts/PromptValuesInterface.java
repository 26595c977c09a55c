// Stand-in for the platform's prompts part: the values of the prompts of a prompt group, with the stores it delegates to
// and the listeners told of changes.
package com.ralnoro.prompts;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.util.MutableUserInfoInterface;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public interface PromptValuesInterface {
	PromptGroupInterface getPromptGroup();

	void setPromptGroup(PromptGroupInterface group, boolean applyDefaults);

	/** The definition of that name in the group (hidden and fixed ones too if includeHiddenAndFixed), or null. */
	PromptDefinitionInterface getPromptDefinition(String name, boolean includeHiddenAndFixed);

	/** Whether a value was set for the prompt. */
	boolean isPromptValueSet(PromptDefinitionInterface definition);

	/** Whether the prompt has a value: one set, or its default. */
	boolean isPromptValueAvailable(PromptDefinitionInterface definition);

	Object getPromptValue(PromptDefinitionInterface definition) throws PromptValueNotFoundException;

	/** The value as a list (a single value gives a list of one). */
	List getPromptValueAsList(PromptDefinitionInterface definition) throws PromptValueNotFoundException;

	void setPromptValue(PromptDefinitionInterface definition, Object value) throws InvalidPromptValueException;

	void setPromptValue(PromptDefinitionInterface definition, Object value, Locale locale) throws InvalidPromptValueException;

	void clearPromptValue(PromptDefinitionInterface definition);

	Collection getPromptValuesDelegates();

	/** This store or the delegate whose group holds the definition, or null. */
	PromptValuesInterface findPromptValuesForPromptDefinition(PromptDefinitionInterface definition);

	void addPromptValueChangeListener(PromptValueChangeListener listener);

	void removePromptValueChangeListener(PromptValueChangeListener listener);

	PromptValueChangeListener[] getPromptValueChangeListeners();

	MutableUserInfoInterface getMutableUserInfo();
}
