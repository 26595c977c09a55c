// Stand-in for the platform's iquery.metadata.business.step (query business model): the CompoundStep interface.
package com.ralnoro.iquery.metadata.business.step;

import java.util.List;

public interface CompoundStep extends StepInterface {
	List getSteps();
	List getStepsConditions();
}
