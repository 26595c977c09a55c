// Stand-in for the platform's actionprovider (action providers): an area of a viewer that actions are bound to.
package com.ralnoro.actionprovider;

public class Area {
	private String _areaType;
	private Object _value;

	public Area() {
	}

	public Area(String areaType) { _areaType = areaType; }

	public Area(String areaType, Object value) {
		_areaType = areaType;
		_value = value;
	}

	public String getAreaType() { return _areaType; }
	public void setAreaType(String areaType) { _areaType = areaType; }
	/** What in the area the action is bound to (a header value, an axis), or null for the whole area. */
	public Object getValue() { return _value; }
}
