// Stand-in for the platform's graphics.report.adapters (chart library): holds what it is given.
package com.ralnoro.graphics.report.adapters;

public class OLAPLinePlotAdapter extends GraphAdapter {
	public static void setDataModel(com.ralnoro.graphics.components.lineplot.LinePlotOLAPDataModel arg0, com.ralnoro.graphics.components.lineplot.LinePlotModel arg1, Object arg2) {
		throw new UnsupportedOperationException("setDataModel");
	}
}
