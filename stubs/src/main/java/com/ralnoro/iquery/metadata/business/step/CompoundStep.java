// Stand-in for the platform's iquery.metadata.business.step (query business model (information maps, data items, filters, queries)): the CompoundStep interface.
package com.ralnoro.iquery.metadata.business.step;

import java.util.List;

public interface CompoundStep {
	List getSteps();
	List getStepsConditions();
}
