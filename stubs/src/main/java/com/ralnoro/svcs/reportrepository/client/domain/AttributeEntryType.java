// Stand-in for the platform's svcs.reportrepository.client.domain: one attribute (name and value) sent to the report repository web service.
package com.ralnoro.svcs.reportrepository.client.domain;

public class AttributeEntryType implements java.io.Serializable {
	private String _name;
	private Object _value;

	public String getAttrName() { return _name; }
	public void setAttrName(String name) { _name = name; }
	public Object getAttrValue() { return _value; }
	public void setAttrValue(Object value) { _value = value; }
}
