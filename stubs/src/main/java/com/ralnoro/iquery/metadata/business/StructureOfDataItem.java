// Stand-in for the platform's iquery.metadata.business (query business model (information maps, data items, filters, queries)): the StructureOfDataItem values.
package com.ralnoro.iquery.metadata.business;

public enum StructureOfDataItem {
	STRUCTURE_MEASURE;


	public boolean isOLAP() {
		throw new UnsupportedOperationException("isOLAP");
	}
}
