// Stand-in for the platform's services.information.metadata: the attributes of a table column.
package com.ralnoro.services.information.metadata;

public class ColumnAttributes {
	private final String _sasFormat;

	public ColumnAttributes(String sasFormat) { _sasFormat = sasFormat; }
	public String getSasFormat() { return _sasFormat; }
}
