// Stand-in for the platform's graphics.report.adapters (chart library): holds what it is given.
package com.ralnoro.graphics.report.adapters;

public class TileChartAdapter extends GraphAdapter {
	public static Object setDataModel(com.ralnoro.graphics.components.tilechart.TileChartTableDataModel arg0, com.ralnoro.graphics.components.tilechart.TileChartModel arg1, Object arg2) {
		throw new UnsupportedOperationException("setDataModel");
	}
	public static Object setDataModel(com.ralnoro.graphics.components.tilechart.TileChartTableDataModel arg0, com.ralnoro.graphics.components.tilechart.TileChartModel arg1, Object arg2, java.util.List arg3) {
		throw new UnsupportedOperationException("setDataModel");
	}
	public static void setTileChartModel(com.ralnoro.graphics.components.tilechart.TileChartModel arg0, Object arg1) {
		throw new UnsupportedOperationException("setTileChartModel");
	}
}
