// Stand-in for the platform's graphics.components (chart library): what the models of the bar, bar-line, line and waterfall charts share (axes, legend).
package com.ralnoro.graphics.components;

public class CategoryChartModel extends GraphModel {
	private final AxisModel _categoryAxisModel = new AxisModel();
	private final AxisModel _responseAxisModel = new AxisModel();
	private final GraphMatrixAxisModel _columnAxisModel = new GraphMatrixAxisModel();
	private final GraphMatrixAxisModel _rowAxisModel = new GraphMatrixAxisModel();
	private final LegendModel _legendModel = new LegendModel();

	public AxisModel getCategoryAxisModel() { return _categoryAxisModel; }
	public AxisModel getResponseAxisModel() { return _responseAxisModel; }
	public GraphMatrixAxisModel getColumnAxisModel() { return _columnAxisModel; }
	public GraphMatrixAxisModel getRowAxisModel() { return _rowAxisModel; }
	public LegendModel getLegendModel() { return _legendModel; }
}
