// Stand-in for the platform's iquery.metadata.business (query business model): the ExplicitJoinPathSupport interface.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;
import java.util.List;

public interface ExplicitJoinPathSupport {
	void setExplicitJoinPath(List list) throws MetadataException;
}
