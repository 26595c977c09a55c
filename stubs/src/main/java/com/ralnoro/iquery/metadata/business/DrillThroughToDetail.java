// Stand-in for the platform's iquery.metadata.business (query business model): the DrillThroughToDetail interface.
package com.ralnoro.iquery.metadata.business;

public interface DrillThroughToDetail extends BusinessItem {
	boolean isDrillThroughAllowed();
}
