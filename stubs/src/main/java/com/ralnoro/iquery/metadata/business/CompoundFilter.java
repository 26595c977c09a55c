// Stand-in for the platform's iquery.metadata.business (query business model): two filters joined by AND or OR.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.expr.ConditionalRelationType;

public interface CompoundFilter extends FilterItem {
	FilterItem getLeftFilter();
	ConditionalRelationType getRelationType();
	FilterItem getRightFilter();
	void setLeftFilter(FilterItem filterItem);
	void setRelationType(ConditionalRelationType conditionalRelationType);
	void setRightFilter(FilterItem filterItem);
}
