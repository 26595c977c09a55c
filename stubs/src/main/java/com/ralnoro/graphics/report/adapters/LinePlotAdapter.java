// Stand-in for the platform's graphics.report.adapters (chart library): holds what it is given.
package com.ralnoro.graphics.report.adapters;

public class LinePlotAdapter extends GraphAdapter {
	public static void setLinePlotModel(com.ralnoro.graphics.components.lineplot.LinePlotModel arg0, Object arg1) {
		throw new UnsupportedOperationException("setLinePlotModel");
	}
	public static Object setDataModel(com.ralnoro.graphics.components.lineplot.LinePlotTableDataModel arg0, com.ralnoro.graphics.components.lineplot.LinePlotModel arg1, Object arg2) {
		throw new UnsupportedOperationException("setDataModel");
	}
	public static Object setDataModel(com.ralnoro.graphics.components.lineplot.LinePlotTableDataModel arg0, com.ralnoro.graphics.components.lineplot.LinePlotModel arg1, Object arg2, Object arg3) {
		throw new UnsupportedOperationException("setDataModel");
	}
}
