// Stand-in for the platform's iquery.dataretrieval.convenience (query data retrieval): one combination of by-group values, with their labels, one per by-group item.
package com.ralnoro.iquery.dataretrieval.convenience;

import com.ralnoro.iquery.metadata.InvalidIDException;
public class ByGroupRowData {
	private final String[] _values;
	private final String[] _labels;

	public ByGroupRowData(String[] values, String[] labels) {
		_values = values;
		_labels = labels;
	}

	public String getValue(int index) {
		return _values[index];
	}

	public String getLabel(int index) throws InvalidIDException {
		return _labels[index];
	}

	boolean sameValues(ByGroupRowData other) {
		return other != null && java.util.Arrays.equals(_values, other._values);
	}
}
