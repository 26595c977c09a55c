// Stand-in for the platform's graphics.components.tilechart (chart library): holds what it is given.
package com.ralnoro.graphics.components.tilechart;

public class TileChartModel extends com.ralnoro.graphics.components.GraphModel {
	private Object _legendModel;
	private Object _statusLineTextStyle;
	public Object getLegendModel() {
		return _legendModel;
	}
	public Object getStatusLineTextStyle() {
		return _statusLineTextStyle;
	}
	private int _detailLevel;
	public void setDetailLevel(int value) {
		_detailLevel = value;
	}
}
