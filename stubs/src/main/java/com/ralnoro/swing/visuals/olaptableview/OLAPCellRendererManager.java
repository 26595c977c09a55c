// Stand-in for the platform's swing.visuals.olaptableview (desktop components): finds the query data item a cell of an OLAP table stands for.
package com.ralnoro.swing.visuals.olaptableview;

import java.util.Iterator;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;

public class OLAPCellRendererManager {
	/** The result item whose result set id is the element's unique level name or name, or null. */
	public static DataItem findDataItem(BusinessQuery query, TupleElementInterface element) {
		try {
			String level = element.getUniqueLevelName(), name = element.getName();
			for (Iterator it = query.getResultItems().iterator(); it.hasNext();) {
				DataItem d = (DataItem) it.next();
				String id = d.getResultSetID();
				if (id != null && (id.equals(level) || id.equals(name))) return d;
			}
			return null;
		} catch (OLAPException e) {
			throw new IllegalStateException(e);
		}
	}
}
