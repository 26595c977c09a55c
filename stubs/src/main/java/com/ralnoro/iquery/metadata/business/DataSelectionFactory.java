// Stand-in for the platform's iquery.metadata.business (query business model (information maps, data items, filters, queries)): the DataSelectionFactory interface.
package com.ralnoro.iquery.metadata.business;

public class DataSelectionFactory {
	public static DataSelectionFactory getInstance() {
		return new DataSelectionFactory();
	}

	public static LookThroughDataSelection newLookThroughDataSelection(DataSelection dataSelection) {
		throw new UnsupportedOperationException("newLookThroughDataSelection");
	}

	public static DataSelection newDataSelection(BusinessModel businessModel) {
		throw new UnsupportedOperationException("newDataSelection");
	}
}
