// Stand-in for the platform's graphics.report.adapters (chart library): holds what it is given.
package com.ralnoro.graphics.report.adapters;

public class BarLineChartAdapter extends GraphAdapter {
	public static void setBarLineChartModel(com.ralnoro.graphics.components.barlinechart.BarLineChartModel arg0, Object arg1) {
		throw new UnsupportedOperationException("setBarLineChartModel");
	}
	public static void setDataModel(com.ralnoro.graphics.components.barlinechart.BarLineChartTableDataModel arg0, com.ralnoro.graphics.components.barlinechart.BarLineChartModel arg1, Object arg2, java.util.List arg3) {
		throw new UnsupportedOperationException("setDataModel");
	}
}
