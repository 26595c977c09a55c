// Stand-in for the platform's graphics.report.adapters (chart library): holds what it is given.
package com.ralnoro.graphics.report.adapters;

public class BarChartAdapter extends GraphAdapter {
	public static void setBarChartModel(com.ralnoro.graphics.components.barchart.BarChartModel arg0, Object arg1) {
		throw new UnsupportedOperationException("setBarChartModel");
	}
	public static void setDataModel(com.ralnoro.graphics.components.barchart.BarChartTableDataModel arg0, com.ralnoro.graphics.components.barchart.BarChartModel arg1, Object arg2) {
		throw new UnsupportedOperationException("setDataModel");
	}
	public static void setDataModel(com.ralnoro.graphics.components.barchart.BarChartTableDataModel arg0, com.ralnoro.graphics.components.barchart.BarChartModel arg1, Object arg2, Object arg3) {
		throw new UnsupportedOperationException("setDataModel");
	}
}
