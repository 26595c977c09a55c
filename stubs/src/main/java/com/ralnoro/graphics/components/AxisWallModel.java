// Stand-in for the platform's graphics.components (chart library): holds what it is given.
package com.ralnoro.graphics.components;

public class AxisWallModel {
	private com.ralnoro.graphics.components.FillStyle _floorFillStyle;
	private com.ralnoro.graphics.components.FillStyle _wallFillStyle;
	public com.ralnoro.graphics.components.FillStyle getFloorFillStyle() {
		return _floorFillStyle;
	}
	public com.ralnoro.graphics.components.FillStyle getWallFillStyle() {
		return _wallFillStyle;
	}
}
