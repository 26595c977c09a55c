// Stand-in for the platform's storage.olap (OLAP data set model): an OLAP data set: its axes and tuples (result set metadata) and cells.
package com.ralnoro.storage.olap;

public interface OLAPDataSetInterface {
	void close() throws OLAPException;
	Object[] getCells(long start, long end) throws OLAPException;
	String[] getFormattedCells(long start, long end) throws OLAPException;
	PerformanceTuning getPerformanceTuning() throws OLAPException;
	ResultSetMetadataInterface getResultSetMetadata() throws OLAPException;
	void setPerformanceTuning(PerformanceTuning performanceTuning) throws OLAPException;
	String getCubeName() throws OLAPException;
	long getCellCount() throws OLAPException;
	MetadataInterface getDatabaseMetadata() throws OLAPException;
}
