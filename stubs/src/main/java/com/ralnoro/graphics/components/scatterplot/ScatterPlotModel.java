// Stand-in for the platform's graphics.components.scatterplot (chart library): holds what it is given.
package com.ralnoro.graphics.components.scatterplot;

public class ScatterPlotModel extends com.ralnoro.graphics.components.GraphModel {
	private Object _colorLegendModel;
	private Object _columnAxisModel;
	private Object _rowAxisModel;
	private Object _shapeLegendModel;
	private Object _xAxisModel;
	private Object _yAxisModel;
	public Object getColorLegendModel() {
		return _colorLegendModel;
	}
	public Object getColumnAxisModel() {
		return _columnAxisModel;
	}
	public Object getRowAxisModel() {
		return _rowAxisModel;
	}
	public Object getShapeLegendModel() {
		return _shapeLegendModel;
	}
	public Object getXAxisModel() {
		return _xAxisModel;
	}
	public Object getYAxisModel() {
		return _yAxisModel;
	}
}
