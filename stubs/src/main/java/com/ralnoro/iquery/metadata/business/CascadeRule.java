// Stand-in for the platform's iquery.metadata.business (query business model): the CascadeRule interface.
package com.ralnoro.iquery.metadata.business;

import java.util.Collection;

public interface CascadeRule {
	Collection getDependentFilters();
	Collection getDependentItems();
	CascadeRuleItem getItem();
}
