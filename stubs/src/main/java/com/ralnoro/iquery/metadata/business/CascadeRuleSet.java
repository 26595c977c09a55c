// Stand-in for the platform's iquery.metadata.business (query business model): the CascadeRuleSet interface.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;
import java.util.Collection;

public interface CascadeRuleSet {
	Collection getRules() throws MetadataException;
}
