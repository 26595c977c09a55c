// Stand-in for the platform's svcs.reportrepository.client.domain: the attributes sent to the report repository web service.
package com.ralnoro.svcs.reportrepository.client.domain;

import java.util.ArrayList;
import java.util.List;

public class AttributesType implements java.io.Serializable {
	private final List<AttributeEntryType> _entries = new ArrayList<>();

	public List<AttributeEntryType> getAttributeEntry() { return _entries; }
}
