// Stand-in for the platform's graphics.components.tilechart (chart library): the model of a TileChart (axes, legends, text styles).
package com.ralnoro.graphics.components.tilechart;

import com.ralnoro.graphics.components.GraphModel;
import com.ralnoro.graphics.components.LegendModel;
import com.ralnoro.graphics.components.TextStyle;

public class TileChartModel extends GraphModel {
	private final LegendModel _legendModel = new LegendModel();
	private final TextStyle _statusLineTextStyle = new TextStyle();
	private int _detailLevel;

	public LegendModel getLegendModel() { return _legendModel; }
	public TextStyle getStatusLineTextStyle() { return _statusLineTextStyle; }
	public int getDetailLevel() { return _detailLevel; }
	public void setDetailLevel(int value) { _detailLevel = value; }
}
