// Stand-in for the platform's iquery.metadata.business.step.olap (query business model): the DataItemTimeFilter interface.
package com.ralnoro.iquery.metadata.business.step.olap;

import com.ralnoro.iquery.metadata.business.step.StepInterface;

public interface DataItemTimeFilter extends StepInterface {
}
