// Stand-in for the platform's prompts part: a prompt definition: its identity, labels, data type, default value and
// the checks a value must pass.
package com.ralnoro.prompts.definitions;

import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.util.UserInfoInterface;
import java.util.Collection;
import java.util.Locale;

public interface PromptDefinitionInterface {
	String getPromptID();

	String getPromptName();

	String getPromptLabel(Locale locale);

	String getPromptDescription(Locale locale);

	boolean isFixed();

	boolean isHidden();

	boolean isRequired();

	DataTypeInterface getPromptDataType();

	boolean isDefaultValueSet();

	Object getDefaultValue();

	/** Why the value is not valid for this prompt (ValidationEntry objects); empty when it is. */
	Collection getPromptValueValidationErrors(Object value, Locale locale);

	/** The prompt definitions this prompt's values depend on. */
	Collection getDependentPrompts(Locale locale, DynamicPromptValueContextInterface context);

	UserInfoInterface getUserInfo();

	/** Why the definition itself is not valid (ValidationEntry objects); empty when it is. */
	Collection validateDefinition(Locale locale);
}
