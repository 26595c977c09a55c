// Stand-in for the platform's storage.olap (OLAP data set model): the OLAPDataSetInterface interface.
package com.ralnoro.storage.olap;

public interface OLAPDataSetInterface {
	void close();
	Object[] getCells(int i, int i2);
	String[] getFormattedCells(int i, int i2);
	PerformanceTuning getPerformanceTuning();
	ResultSetMetadataInterface getResultSetMetadata();
	void setPerformanceTuning(PerformanceTuning performanceTuning);
	String getCubeName();
}
