// Stand-in for the platform's services.information.metadata: the attributes of a table.
package com.ralnoro.services.information.metadata;

public class PhysicalTableAttributes {
	private final String _sasTableName;

	public PhysicalTableAttributes(String sasTableName) { _sasTableName = sasTableName; }
	public String getSasTableName() { return _sasTableName; }
}
