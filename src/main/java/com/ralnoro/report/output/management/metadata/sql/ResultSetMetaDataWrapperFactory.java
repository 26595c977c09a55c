package com.ralnoro.report.output.management.metadata.sql;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Wraps the metadata of result sets.
 */
public interface ResultSetMetaDataWrapperFactory {

	/**
	 * Implementations may fail reading the metadata; ResultSetMetaDataInfoFactory never does.
	 */
	public ResultSetMetaDataWrapper newInstance(ResultSetMetaData metaData) throws SQLException;
}
