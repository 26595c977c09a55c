// Stand-in for the platform's iquery.metadata.business.step.olap (query business model): the BusinessQueryRankFilter interface.
package com.ralnoro.iquery.metadata.business.step.olap;

import com.ralnoro.iquery.metadata.business.step.StepInterface;
import java.util.List;

public interface BusinessQueryRankFilter extends StepInterface {
	String getRankOrder(); // "Top" or "Bottom"
	List getRankQualifiers();
	Object getRankType();
	int getValue();
	boolean isIncludeTies();
}
