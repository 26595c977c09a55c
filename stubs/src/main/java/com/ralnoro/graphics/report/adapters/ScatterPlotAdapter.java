// Stand-in for the platform's graphics.report.adapters (chart library): holds what it is given.
package com.ralnoro.graphics.report.adapters;

public class ScatterPlotAdapter extends GraphAdapter {
	public static void setDataModel(com.ralnoro.graphics.components.scatterplot.ScatterPlotTableDataModel arg0, Object arg1) {
		throw new UnsupportedOperationException("setDataModel");
	}
	public static void setDataModel(com.ralnoro.graphics.components.scatterplot.ScatterPlotTableDataModel arg0, Object arg1, Object arg2) {
		throw new UnsupportedOperationException("setDataModel");
	}
	public static void setScatterPlotModel(com.ralnoro.graphics.components.scatterplot.ScatterPlotModel arg0, Object arg1) {
		throw new UnsupportedOperationException("setScatterPlotModel");
	}
}
