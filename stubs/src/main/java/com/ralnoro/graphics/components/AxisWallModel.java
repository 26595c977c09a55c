// Stand-in for the platform's graphics.components (chart library): the walls and floor of a chart with axes.
package com.ralnoro.graphics.components;

public class AxisWallModel {
	private final FillStyle _floorFillStyle = new FillStyle();
	private final FillStyle _wallFillStyle = new FillStyle();

	public FillStyle getFloorFillStyle() { return _floorFillStyle; }
	public FillStyle getWallFillStyle() { return _wallFillStyle; }
}
