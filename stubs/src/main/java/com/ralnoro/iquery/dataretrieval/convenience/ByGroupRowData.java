// Stand-in for the platform's iquery.dataretrieval.convenience (query data retrieval): the ByGroupRowData interface.
package com.ralnoro.iquery.dataretrieval.convenience;

public interface ByGroupRowData {
	ByGroupRowData BusinessQueryUtil = null;
	String getLabel(int i);
	String getValue(int i);
}
