// Stand-in for the platform's graphics.report.adapters (chart library): holds what it is given.
package com.ralnoro.graphics.report.adapters;

public class OLAPPieChartAdapter extends GraphAdapter {
	public static void setDataModel(com.ralnoro.graphics.components.piechart.PieChartOLAPDataModel arg0, com.ralnoro.graphics.components.piechart.PieChartModel arg1, Object arg2) {
		throw new UnsupportedOperationException("setDataModel");
	}
}
