// Stand-in for the platform's iquery.metadata.business (query business model): the CascadeRule interface.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;
import java.util.Collection;

public interface CascadeRule {
	Collection getDependentFilters() throws MetadataException;
	Collection getDependentItems() throws MetadataException;
	CascadeRuleItem getItem() throws MetadataException;
}
