// Stand-in for the platform's graphics.report.adapters (chart library): holds what it is given.
package com.ralnoro.graphics.report.adapters;

public class GraphAdapter {
	private Object _imageMapInfo;
	public static void applyStyles(Object arg0, com.ralnoro.graphics.components.GraphStyle arg1, Object arg2) {
		throw new UnsupportedOperationException("applyStyles");
	}
	public Object getImageMapInfo() {
		return _imageMapInfo;
	}
	public static boolean isRelationalDateGraph(Object value) {
		throw new UnsupportedOperationException("isRelationalDateGraph");
	}
	public static void setDataModel(com.ralnoro.graphics.components.barlinechart.BarLineChartTableDataModel arg0, com.ralnoro.graphics.components.barlinechart.BarLineChartModel arg1, Object arg2) {
		throw new UnsupportedOperationException("setDataModel");
	}
}
