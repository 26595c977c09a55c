// Stand-in for the platform's prompts part: a changeable prompt definition.
package com.ralnoro.prompts.definitions;

import com.ralnoro.util.MutableUserInfoInterface;
import java.util.Locale;

public interface MutablePromptDefinitionInterface extends PromptDefinitionInterface {
	void setPromptName(String name);

	void setPromptLabel(String label, Locale locale);

	void setPromptDescription(String description, Locale locale);

	void setDefaultValue(Object value);

	void setHidden(boolean hidden);

	MutableUserInfoInterface getMutableUserInfo();
}
