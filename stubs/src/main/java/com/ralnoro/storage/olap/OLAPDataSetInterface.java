// Stand-in for the platform's storage.olap (OLAP data set model): an OLAP data set: its axes and tuples (result set metadata) and cells.
// The query and connection settings are refused (OLAPException) by data sets that do not support them.
package com.ralnoro.storage.olap;

import java.util.Locale;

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
	default void setContextType(int type) throws OLAPException { throw unsupported("setContextType"); }
	default int getContextType() throws OLAPException { throw unsupported("getContextType"); }
	default Object getConnection() throws OLAPException { throw unsupported("getConnection"); }
	default void setConnection(Object connection) throws OLAPException { throw unsupported("setConnection"); }
	default Locale getLocale() throws OLAPException { throw unsupported("getLocale"); }
	default void setLocale(Locale locale) throws OLAPException { throw unsupported("setLocale"); }
	default void executeQuery(String queryStatement) throws OLAPException { throw unsupported("executeQuery"); }
	default void executeQuery() throws OLAPException { throw unsupported("executeQuery"); }
	default void setQueryStatement(String queryStatement) throws OLAPException { throw unsupported("setQueryStatement"); }
	default String getQueryStatement() throws OLAPException { throw unsupported("getQueryStatement"); }
	default void setReadOnly(boolean readOnly) throws OLAPException { throw unsupported("setReadOnly"); }
	default boolean isReadOnly() throws OLAPException { throw unsupported("isReadOnly"); }
	default void setCells(long ordinalAxis, long ordinalCoordinate, Object[] cells) throws OLAPException { throw unsupported("setCells"); }
	default void setFormattedCells(long ordinalAxis, long ordinalCoordinate, String[] cells) throws OLAPException { throw unsupported("setFormattedCells"); }

	private OLAPException unsupported(String method) {
		return new OLAPException(method + " is not supported by " + getClass().getSimpleName() + ".");
	}
}
