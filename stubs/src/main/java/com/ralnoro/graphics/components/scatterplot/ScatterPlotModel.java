// Stand-in for the platform's graphics.components.scatterplot (chart library): the model of a ScatterPlot (axes, legends, text styles).
package com.ralnoro.graphics.components.scatterplot;

import com.ralnoro.graphics.components.AxisModel;
import com.ralnoro.graphics.components.GraphMatrixAxisModel;
import com.ralnoro.graphics.components.GraphModel;
import com.ralnoro.graphics.components.LegendModel;

public class ScatterPlotModel extends GraphModel {
	private final AxisModel _XAxisModel = new AxisModel();
	private final AxisModel _YAxisModel = new AxisModel();
	private final GraphMatrixAxisModel _columnAxisModel = new GraphMatrixAxisModel();
	private final GraphMatrixAxisModel _rowAxisModel = new GraphMatrixAxisModel();
	private final LegendModel _colorLegendModel = new LegendModel();
	private final LegendModel _shapeLegendModel = new LegendModel();

	public AxisModel getXAxisModel() { return _XAxisModel; }
	public AxisModel getYAxisModel() { return _YAxisModel; }
	public GraphMatrixAxisModel getColumnAxisModel() { return _columnAxisModel; }
	public GraphMatrixAxisModel getRowAxisModel() { return _rowAxisModel; }
	public LegendModel getColorLegendModel() { return _colorLegendModel; }
	public LegendModel getShapeLegendModel() { return _shapeLegendModel; }
}
