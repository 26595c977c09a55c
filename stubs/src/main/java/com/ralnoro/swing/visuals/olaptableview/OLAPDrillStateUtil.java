// Stand-in for the platform's swing.visuals.olaptableview (desktop component models): the drill state of an OLAP data set.
package com.ralnoro.swing.visuals.olaptableview;

import java.util.List;

public class OLAPDrillStateUtil {
	/**
	 * The DrillStateInfos of the data set (an OLAP data set or an adapter of one): needs the drill paths of the data
	 * set's axes, which the OLAP data set stand-in does not give yet.
	 */
	public static List getOLAPDrillStateInfo(Object dataSet, boolean includeAllMember, boolean useCachedTuples) { throw new UnsupportedOperationException("drill state of an OLAP data set"); }
}
