// Stand-in for the platform's swing.visuals.olaptableview (desktop component models): the drill state of an OLAP data set.
package com.ralnoro.swing.visuals.olaptableview;

import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;
import java.util.ArrayList;
import java.util.List;

public class OLAPDrillStateUtil {
	/**
	 * The DrillStateInfos of the data set (an OLAP data set or an adapter of one): one drill path per member drilled into.
	 * A data set whose members all stand at the top of their hierarchies (level depth 0) has been drilled nowhere: its
	 * drill state is empty; the drill paths below the top need the data set's member ancestors, which it does not give.
	 */
	public static List getOLAPDrillStateInfo(Object dataSet, boolean includeAllMember, boolean useCachedTuples) {
		try {
			AxisInterface[] axes = ((OLAPDataSetInterface) dataSet).getResultSetMetadata().getAxes(0, -1);
			for (int a = 0; axes != null && a < axes.length; a++) {
				for (TupleInterface tuple : axes[a].getTuples(0, -1)) {
					for (TupleElementInterface element : tuple.getElements(0, -1)) {
						if (element.getLevelDepth() > 0) throw new UnsupportedOperationException("drill state below the top of a hierarchy");
					}
				}
			}
		} catch (OLAPException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		return new ArrayList();
	}
}
