// Stand-in for the platform's servlet.tbeans.olaptableview (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.olaptableview;

public class DrillStateInfo {
	private java.util.List _drillStateLabels;
	private Object _drillStateUniqueNames;
	public java.util.List getDrillStateLabels() {
		return _drillStateLabels;
	}
	public Object getDrillStateUniqueNames() {
		return _drillStateUniqueNames;
	}
}
