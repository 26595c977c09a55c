// Stand-in for the platform's graphics.components.piechart (chart library): holds what it is given.
package com.ralnoro.graphics.components.piechart;

public class PieChartModel extends com.ralnoro.graphics.components.GraphModel {
	private Object _columnAxisModel;
	private Object _legendModel;
	private Object _responseLabelTextStyle;
	private Object _rowAxisModel;
	private Object _subgroupLabelModel;
	public Object getColumnAxisModel() {
		return _columnAxisModel;
	}
	public Object getLegendModel() {
		return _legendModel;
	}
	public Object getResponseLabelTextStyle() {
		return _responseLabelTextStyle;
	}
	public Object getRowAxisModel() {
		return _rowAxisModel;
	}
	public Object getSubgroupLabelModel() {
		return _subgroupLabelModel;
	}
}
