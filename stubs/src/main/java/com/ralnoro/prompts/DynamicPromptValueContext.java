// Stand-in for the platform's prompts part: a context for dynamic prompt values that holds what it is given
// (no prompt views depend on one another here).
package com.ralnoro.prompts;

import com.ralnoro.storage.olap.MetadataInterface;
import java.util.Collection;
import java.util.Collections;

public class DynamicPromptValueContext implements DynamicPromptValueContextInterface {
	private final DataProviderInterface dataProvider;
	private final PromptValuesInterface promptValues;
	private final PromptUserContextInterface userContext;
	private final MetadataInterface metadata;

	public DynamicPromptValueContext(DataProviderInterface dataProvider, PromptValuesInterface promptValues, PromptUserContextInterface userContext, MetadataInterface metadata) {
		this.dataProvider = dataProvider;
		this.promptValues = promptValues;
		this.userContext = userContext;
		this.metadata = metadata;
	}

	public DataProviderInterface getDataProvider() {
		return dataProvider;
	}

	public PromptValuesInterface getPromptValues() {
		return promptValues;
	}

	public PromptUserContextInterface getPromptUserContext() {
		return userContext;
	}

	public MetadataInterface getMetadata() {
		return metadata;
	}

	public Collection getDependentPromptViews(PromptViewInterface promptView) {
		return Collections.EMPTY_LIST;
	}

	public boolean isValueSetForAllDependentPromptViews(PromptViewInterface promptView) {
		return true;
	}
}
