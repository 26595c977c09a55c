// Stand-in for the platform's iquery.metadata.business (query business model): the CascadeRuleSet interface.
package com.ralnoro.iquery.metadata.business;

import java.util.Collection;

public interface CascadeRuleSet {
	Collection getRules();
}
