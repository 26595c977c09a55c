// Stand-in for the platform's graphics.report.adapters (chart library): holds what it is given.
package com.ralnoro.graphics.report.adapters;

public class LineChartAdapter extends GraphAdapter {
	public static void setLineChartModel(com.ralnoro.graphics.components.linechart.LineChartModel arg0, Object arg1) {
		throw new UnsupportedOperationException("setLineChartModel");
	}
	public static Object setDataModel(com.ralnoro.graphics.components.linechart.LineChartTableDataModel arg0, com.ralnoro.graphics.components.linechart.LineChartModel arg1, Object arg2) {
		throw new UnsupportedOperationException("setDataModel");
	}
	public static Object setDataModel(com.ralnoro.graphics.components.linechart.LineChartTableDataModel arg0, com.ralnoro.graphics.components.linechart.LineChartModel arg1, Object arg2, Object arg3) {
		throw new UnsupportedOperationException("setDataModel");
	}
}
