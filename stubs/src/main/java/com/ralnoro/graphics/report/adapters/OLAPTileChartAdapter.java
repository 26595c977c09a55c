// Stand-in for the platform's graphics.report.adapters (chart library): holds what it is given.
package com.ralnoro.graphics.report.adapters;

public class OLAPTileChartAdapter extends GraphAdapter {
	public static void setDataModel(com.ralnoro.graphics.components.tilechart.TileChartOLAPDataModel arg0, com.ralnoro.graphics.components.tilechart.TileChartModel arg1, Object arg2) {
		throw new UnsupportedOperationException("setDataModel");
	}
}
