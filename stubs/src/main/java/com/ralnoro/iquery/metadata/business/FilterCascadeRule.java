// Stand-in for the platform's iquery.metadata.business (query business model): the FilterCascadeRule interface.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;
public interface FilterCascadeRule extends BusinessRule {
	Prompt getBusinessPrompt();
	FilterItem getDependentFilter();
	void setBusinessPrompt(Prompt prompt) throws MetadataException;
	void setDependentFilter(FilterItem filterItem) throws MetadataException;
}
