// Stand-in for the platform's iquery.metadata.business (query business model): a data item selected into a query, with its role and format type.
package com.ralnoro.iquery.metadata.business;

public class SelectedItem implements Cloneable {
	private final DataItem _item;
	private Role _role;
	private int _formatType;

	public SelectedItem(DataItem item, Role role) {
		_item = item;
		_role = role;
	}

	public DataItem getItem() {
		return _item;
	}

	public Role getRole() {
		return _role;
	}

	public void setRole(Role role) {
		_role = role;
	}

	public int getFormatType() {
		return _formatType;
	}

	public void setFormatType(int formatType) {
		_formatType = formatType;
	}

	// A shallow copy: the copy refers to the same data item.
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
