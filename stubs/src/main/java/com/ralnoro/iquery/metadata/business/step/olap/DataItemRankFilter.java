// Stand-in for the platform's iquery.metadata.business.step.olap (query business model): the DataItemRankFilter interface.
package com.ralnoro.iquery.metadata.business.step.olap;

import com.ralnoro.iquery.metadata.business.step.StepInterface;
import java.util.List;

public interface DataItemRankFilter extends StepInterface {
	int getRankOrder();
	List getRankQualifiers();
	int getRankType();
	int getValue();
	String getbyRankName();
	String[] getbyRankNames();
	boolean isIncludeTies();
}
