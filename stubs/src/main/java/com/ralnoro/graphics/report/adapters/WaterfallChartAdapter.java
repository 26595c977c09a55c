// Stand-in for the platform's graphics.report.adapters (chart library): holds what it is given.
package com.ralnoro.graphics.report.adapters;

public class WaterfallChartAdapter extends GraphAdapter {
	public static void setWaterfallChartModel(com.ralnoro.graphics.components.waterfallchart.WaterfallChartModel arg0, Object arg1) {
		throw new UnsupportedOperationException("setWaterfallChartModel");
	}
	public static Object setDataModel(com.ralnoro.graphics.components.waterfallchart.WaterfallChartTableDataModel arg0, com.ralnoro.graphics.components.waterfallchart.WaterfallChartModel arg1, Object arg2) {
		throw new UnsupportedOperationException("setDataModel");
	}
	public static Object setDataModel(com.ralnoro.graphics.components.waterfallchart.WaterfallChartTableDataModel arg0, com.ralnoro.graphics.components.waterfallchart.WaterfallChartModel arg1, Object arg2, Object arg3) {
		throw new UnsupportedOperationException("setDataModel");
	}
}
