// Stand-in for the platform's graphics.components.lineplot (chart library): holds what it is given.
package com.ralnoro.graphics.components.lineplot;

public class LinePlotModel extends com.ralnoro.graphics.components.GraphModel {
	private Object _colorLegendModel;
	private Object _columnAxisModel;
	private Object _lineLegendModel;
	private Object _rowAxisModel;
	private Object _xAxisModel;
	private Object _yAxisModel;
	public Object getColorLegendModel() {
		return _colorLegendModel;
	}
	public Object getColumnAxisModel() {
		return _columnAxisModel;
	}
	public Object getLineLegendModel() {
		return _lineLegendModel;
	}
	public Object getRowAxisModel() {
		return _rowAxisModel;
	}
	public Object getXAxisModel() {
		return _xAxisModel;
	}
	public Object getYAxisModel() {
		return _yAxisModel;
	}
}
