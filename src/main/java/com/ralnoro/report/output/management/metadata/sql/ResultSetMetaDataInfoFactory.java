package com.ralnoro.report.output.management.metadata.sql;

import java.sql.ResultSetMetaData;

/**
 * Wraps result set metadata in a ResultSetMetaDataWrapper.
 */
public class ResultSetMetaDataInfoFactory implements ResultSetMetaDataWrapperFactory {

	public ResultSetMetaDataWrapper newInstance(ResultSetMetaData metaData) {
		// A new wrapper per call, around the metadata given.
		return new ResultSetMetaDataWrapper(metaData);
	}
}
