// Stand-in for the platform's graphics.components.barchart (chart library): holds what it is given.
package com.ralnoro.graphics.components.barchart;

public class BarChartModel extends com.ralnoro.graphics.components.GraphModel {
	private Object _categoryAxisModel;
	private Object _columnAxisModel;
	private Object _legendModel;
	private Object _responseAxisModel;
	private Object _rowAxisModel;
	public Object getCategoryAxisModel() {
		return _categoryAxisModel;
	}
	public Object getColumnAxisModel() {
		return _columnAxisModel;
	}
	public Object getLegendModel() {
		return _legendModel;
	}
	public Object getResponseAxisModel() {
		return _responseAxisModel;
	}
	public Object getRowAxisModel() {
		return _rowAxisModel;
	}
}
