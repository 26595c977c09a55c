// Stand-in for the platform's graphics.report.adapters (chart library): holds what it is given.
package com.ralnoro.graphics.report.adapters;

public class OLAPLineChartAdapter extends GraphAdapter {
	public static void setDataModel(com.ralnoro.graphics.components.linechart.LineChartOLAPDataModel arg0, com.ralnoro.graphics.components.linechart.LineChartModel arg1, Object arg2) {
		throw new UnsupportedOperationException("setDataModel");
	}
}
