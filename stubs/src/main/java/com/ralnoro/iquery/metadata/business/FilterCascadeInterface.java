// Stand-in for the platform's iquery.metadata.business (query business model): the FilterCascadeInterface interface.
package com.ralnoro.iquery.metadata.business;

import java.util.Collection;

public interface FilterCascadeInterface {
	Prompt getBusinessPrompt();
	CascadableFilter getDependentFilter();
	Collection getDependentPrompts();
}
