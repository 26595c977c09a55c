// Stand-in for the platform's graphics.map (chart library): holds what it is given.
package com.ralnoro.graphics.map;

public class ESRIConnection {
	private String _mapServiceName;
	public Object getLayerVisibilities(java.util.HashMap value) {
		throw new UnsupportedOperationException("getLayerVisibilities");
	}
	public Object setConnectionProperties(String arg0, String arg1, String arg2, String arg3) {
		throw new UnsupportedOperationException("setConnectionProperties");
	}
	public void setMapServiceName(String value) {
		_mapServiceName = value;
	}
}
