// Stand-in for the platform's iquery.dataretrieval.convenience (query data retrieval): a value of a data item in the context of a cell, formatted or not.
package com.ralnoro.iquery.dataretrieval.convenience;

import com.ralnoro.iquery.metadata.business.DataItem;

public class ContextValue {
	private boolean _formatted;
	private DataItem _dataItem;
	private Object _value;

	public ContextValue() {
	}

	public ContextValue(boolean formatted, DataItem dataItem, Object value) {
		_formatted = formatted;
		_dataItem = dataItem;
		_value = value;
	}

	public boolean isFormatted() {
		return _formatted;
	}

	public DataItem getDataItem() {
		return _dataItem;
	}

	public Object getValue() {
		return _value;
	}

	public void setValue(Object value) {
		_value = value;
	}
}
