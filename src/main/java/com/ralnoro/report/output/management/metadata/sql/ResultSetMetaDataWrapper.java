package com.ralnoro.report.output.management.metadata.sql;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Finds the columns of a result set by name.
 */
public class ResultSetMetaDataWrapper {

	private final ResultSetMetaData _metaData;

	public ResultSetMetaDataWrapper(ResultSetMetaData metaData) {
		_metaData = metaData;
	}

	/**
	 * The 1-based index of the column with the given name (case ignored, surrounding blanks
	 * ignored).
	 *
	 * @throws SQLException if the result set has no such column
	 */
	public int columnIndexForName(String name) throws SQLException {
		int count = _metaData.getColumnCount();
		// JDBC columns count from 1. When two names match ignoring case, the first one wins.
		for (int i = 1; i <= count; i++) {
			String columnName = _metaData.getColumnName(i);
			// A null name throws NullPointerException.
			if (columnName != null && columnName.trim().equalsIgnoreCase(name.trim())) {
				return i;
			}
		}
		// The name is appended right after the message text.
		throw new SQLException(RB.getStringResource("ResultSetMetaDataWrapper.columnIndexForName.noColumn.exception.txt") + name);
	}
}
