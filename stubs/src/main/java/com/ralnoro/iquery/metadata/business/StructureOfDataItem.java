// Stand-in for the platform's iquery.metadata.business (query business model): the structure of a data item (or model): an OLAP measure, an OLAP hierarchy, or relational.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.StructureOfData;

public enum StructureOfDataItem implements StructureOfData {
	STRUCTURE_MEASURE, STRUCTURE_HIERARCHY, STRUCTURE_RELATIONAL;

	public boolean isOLAP() {
		return this != STRUCTURE_RELATIONAL;
	}

	public boolean isRelational() {
		return this == STRUCTURE_RELATIONAL;
	}
}
