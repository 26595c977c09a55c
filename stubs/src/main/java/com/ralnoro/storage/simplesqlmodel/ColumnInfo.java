// Stand-in for the platform's storage.simplesqlmodel (simple SQL model): a column of a table: name, format and data type.
package com.ralnoro.storage.simplesqlmodel;

import com.ralnoro.datatypes.DataTypeInterface;

public class ColumnInfo {
	private final String _name;
	private final String _format;
	private final DataTypeInterface _dataType;

	// The format that means: use the column's own format.
	public static final String DEFAULT_FORMAT = "DEFAULT";

	public ColumnInfo(String name, String format, DataTypeInterface dataType) {
		_name = name;
		_format = format;
		_dataType = dataType;
	}

	public String getName() {
		return _name;
	}

	public String getFormat() {
		return _format == null ? DEFAULT_FORMAT : _format;
	}

	public DataTypeInterface getDataType() {
		return _dataType;
	}
}
