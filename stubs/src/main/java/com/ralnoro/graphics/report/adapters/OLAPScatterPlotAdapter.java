// Stand-in for the platform's graphics.report.adapters (chart library): holds what it is given.
package com.ralnoro.graphics.report.adapters;

public class OLAPScatterPlotAdapter extends GraphAdapter {
	public static void setDataModel(com.ralnoro.graphics.components.scatterplot.ScatterPlotOLAPDataModel arg0, com.ralnoro.graphics.components.scatterplot.ScatterPlotModel arg1, Object arg2) {
		throw new UnsupportedOperationException("setDataModel");
	}
}
