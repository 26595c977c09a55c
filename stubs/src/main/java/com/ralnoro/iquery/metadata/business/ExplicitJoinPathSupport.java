// Stand-in for the platform's iquery.metadata.business (query business model): the ExplicitJoinPathSupport interface.
package com.ralnoro.iquery.metadata.business;

import java.util.List;

public interface ExplicitJoinPathSupport {
	void setExplicitJoinPath(List list);
}
