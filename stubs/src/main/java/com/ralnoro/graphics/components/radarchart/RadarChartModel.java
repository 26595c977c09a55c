// Stand-in for the platform's graphics.components.radarchart (chart library): the model of a RadarChart (axes, legends, text styles).
package com.ralnoro.graphics.components.radarchart;

import com.ralnoro.graphics.components.AxisModel;
import com.ralnoro.graphics.components.GraphMatrixAxisModel;
import com.ralnoro.graphics.components.GraphModel;

public class RadarChartModel extends GraphModel {
	private final AxisModel _axisModel = new AxisModel();
	private final GraphMatrixAxisModel _columnAxisModel = new GraphMatrixAxisModel();
	private final GraphMatrixAxisModel _rowAxisModel = new GraphMatrixAxisModel();

	public AxisModel getAxisModel() { return _axisModel; }
	public GraphMatrixAxisModel getColumnAxisModel() { return _columnAxisModel; }
	public GraphMatrixAxisModel getRowAxisModel() { return _rowAxisModel; }
}
