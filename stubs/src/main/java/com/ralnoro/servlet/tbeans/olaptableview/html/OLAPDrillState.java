// Stand-in for the platform's servlet.tbeans.olaptableview.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.olaptableview.html;

public class OLAPDrillState extends com.ralnoro.servlet.tbeans.BaseActionTransformation {
	private Object _drillStateProvider;
	private String _separator;
	private boolean _useCachedTuples;
	public void captureDrillState() {
		throw new UnsupportedOperationException("captureDrillState");
	}
	public Object getDrillStateProvider() {
		return _drillStateProvider;
	}
	public void setDrillStateProvider(com.ralnoro.servlet.tbeans.olaptableview.DrillStateProvider value) {
		_drillStateProvider = value;
	}
	public void setSeparator(String value) {
		_separator = value;
	}
	public void setUseCachedTuples(boolean value) {
		_useCachedTuples = value;
	}
}
