// Stand-in for the platform's graphics.report.adapters (chart library): holds what it is given.
package com.ralnoro.graphics.report.adapters;

public class PieChartAdapter extends GraphAdapter {
	public static void setPieChartModel(com.ralnoro.graphics.components.piechart.PieChartModel arg0, Object arg1) {
		throw new UnsupportedOperationException("setPieChartModel");
	}
	public static void setDataModel(com.ralnoro.graphics.components.piechart.PieChartTableDataModel arg0, com.ralnoro.graphics.components.piechart.PieChartModel arg1, Object arg2) {
		throw new UnsupportedOperationException("setDataModel");
	}
	public static void setDataModel(com.ralnoro.graphics.components.piechart.PieChartTableDataModel arg0, com.ralnoro.graphics.components.piechart.PieChartModel arg1, Object arg2, Object arg3) {
		throw new UnsupportedOperationException("setDataModel");
	}
}
