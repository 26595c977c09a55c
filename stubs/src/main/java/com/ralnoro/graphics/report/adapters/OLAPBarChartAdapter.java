// Stand-in for the platform's graphics.report.adapters (chart library): holds what it is given.
package com.ralnoro.graphics.report.adapters;

public class OLAPBarChartAdapter extends GraphAdapter {
	public static void setDataModel(com.ralnoro.graphics.components.barchart.BarChartOLAPDataModel arg0, com.ralnoro.graphics.components.barchart.BarChartModel arg1, Object arg2) {
		throw new UnsupportedOperationException("setDataModel");
	}
}
