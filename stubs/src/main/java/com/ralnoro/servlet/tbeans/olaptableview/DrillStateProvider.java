// Stand-in for the platform's servlet.tbeans.olaptableview (web component library): gives the drill state (the drilled members) of OLAP data.
package com.ralnoro.servlet.tbeans.olaptableview;

import java.util.List;

public interface DrillStateProvider {
	/** The DrillStateInfos of the data, one per drilled hierarchy. */
	List getDrillStateInfo(boolean includeAllMember, boolean useCachedTuples);
}
