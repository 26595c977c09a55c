// Stand-in for the platform's swing.visuals.olaptableview (desktop component models): holds what it is given.
package com.ralnoro.swing.visuals.olaptableview;

public class OLAPCellRendererManager {
	public static com.ralnoro.iquery.metadata.business.DataItem findDataItem(com.ralnoro.iquery.metadata.business.BusinessQuery arg0, com.ralnoro.storage.olap.TupleElementInterface arg1) {
		throw new UnsupportedOperationException("findDataItem");
	}
}
