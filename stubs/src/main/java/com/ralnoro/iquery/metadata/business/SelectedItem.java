// Stand-in for the platform's iquery.metadata.business (query business model (information maps, data items, filters, queries)): SelectedItem holds what it is given.
package com.ralnoro.iquery.metadata.business;

public class SelectedItem {
	private int _formatType;

	public int getFormatType() {
		return _formatType;
	}

	public DataItem getItem() {
		throw new UnsupportedOperationException("getItem");
	}

	public Role getRole() {
		throw new UnsupportedOperationException("getRole");
	}

	public void setFormatType(int i) {
		_formatType = i;
	}
}
