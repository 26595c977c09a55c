// Stand-in for the platform's prompts part: provides the values of a prompt dynamically (from data).
package com.ralnoro.prompts;

import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;
import com.ralnoro.storage.valueprovider.ValueType;
import java.util.Locale;

public interface DynamicValueProviderInterface extends ValueProviderInterface {
	Object getValues(Locale locale, ValueType returnType) throws ValueProviderException;

	Object getValues(Locale locale, DynamicPromptValueContextInterface context, ValueType returnType) throws ValueProviderException;

	DataTypeInterface getDataType() throws ValueProviderException;

	boolean isValueDisplayed();
}
