// Stand-in for the platform's prompts part: the context in which dynamic prompt values are got: the data provider,
// the prompt values, and the prompt views that depend on one another.
package com.ralnoro.prompts;

import java.util.Collection;

public interface DynamicPromptValueContextInterface {
	DataProviderInterface getDataProvider();

	PromptValuesInterface getPromptValues();

	Collection getDependentPromptViews(PromptViewInterface promptView);

	boolean isValueSetForAllDependentPromptViews(PromptViewInterface promptView);
}
