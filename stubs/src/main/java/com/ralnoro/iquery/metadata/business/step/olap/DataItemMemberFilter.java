// Stand-in for the platform's iquery.metadata.business.step.olap (query business model): the DataItemMemberFilter interface.
package com.ralnoro.iquery.metadata.business.step.olap;

import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import java.util.List;

public interface DataItemMemberFilter extends StepInterface {
	DataItemActionType getActionType();
	int getMemberFilterType();
	List getMemberNames();
	boolean isNegated();
}
