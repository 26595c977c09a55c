// Stand-in for the platform's iquery.metadata.business (query business model): the FilterCascadeRule interface.
package com.ralnoro.iquery.metadata.business;

public interface FilterCascadeRule extends BusinessRule {
	Prompt getBusinessPrompt();
	FilterItem getDependentFilter();
	void setBusinessPrompt(Prompt prompt);
	void setDependentFilter(FilterItem filterItem);
}
