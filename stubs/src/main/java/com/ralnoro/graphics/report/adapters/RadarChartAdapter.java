// Stand-in for the platform's graphics.report.adapters (chart library): holds what it is given.
package com.ralnoro.graphics.report.adapters;

public class RadarChartAdapter extends GraphAdapter {
	public static void setRadarChartModel(com.ralnoro.graphics.components.radarchart.RadarChartModel arg0, Object arg1) {
		throw new UnsupportedOperationException("setRadarChartModel");
	}
	public static void setDataModel(com.ralnoro.graphics.components.radarchart.RadarChartTableDataModel arg0, com.ralnoro.graphics.components.radarchart.RadarChartModel arg1, Object arg2) {
		throw new UnsupportedOperationException("setDataModel");
	}
	public static void setDataModel(com.ralnoro.graphics.components.radarchart.RadarChartTableDataModel arg0, com.ralnoro.graphics.components.radarchart.RadarChartModel arg1, Object arg2, Object arg3) {
		throw new UnsupportedOperationException("setDataModel");
	}
}
