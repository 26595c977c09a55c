// Stand-in for the platform's graphics.components.barlinechart (chart library): the model of a BarLineChart (axes, legends, text styles).
package com.ralnoro.graphics.components.barlinechart;

import com.ralnoro.graphics.components.AxisModel;
import com.ralnoro.graphics.components.GraphMatrixAxisModel;
import com.ralnoro.graphics.components.GraphModel;
import com.ralnoro.graphics.components.LegendModel;

public class BarLineChartModel extends GraphModel {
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
