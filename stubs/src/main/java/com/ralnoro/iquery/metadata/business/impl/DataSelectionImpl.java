// Stand-in for the platform's iquery.metadata.business.impl (query business model (information maps, data items, filters, queries)): the DataSelectionImpl interface.
package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.business.DataSelection;
import org.w3c.dom.Element;

public interface DataSelectionImpl extends DataSelection {
	Object getMetadataService();
	Object getSession();
}
