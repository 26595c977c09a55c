// Stand-in for the platform's graphics.components.piechart (chart library): the model of a PieChart (axes, legends, text styles).
package com.ralnoro.graphics.components.piechart;

import com.ralnoro.graphics.components.GraphMatrixAxisModel;
import com.ralnoro.graphics.components.GraphModel;
import com.ralnoro.graphics.components.LegendModel;
import com.ralnoro.graphics.components.TextStyle;

public class PieChartModel extends GraphModel {
	private final GraphMatrixAxisModel _columnAxisModel = new GraphMatrixAxisModel();
	private final GraphMatrixAxisModel _rowAxisModel = new GraphMatrixAxisModel();
	private final LegendModel _legendModel = new LegendModel();
	private final TextStyle _responseLabelTextStyle = new TextStyle();
	private final LegendModel _subgroupLabelModel = new LegendModel();

	public GraphMatrixAxisModel getColumnAxisModel() { return _columnAxisModel; }
	public GraphMatrixAxisModel getRowAxisModel() { return _rowAxisModel; }
	public LegendModel getLegendModel() { return _legendModel; }
	public TextStyle getResponseLabelTextStyle() { return _responseLabelTextStyle; }
	public LegendModel getSubgroupLabelModel() { return _subgroupLabelModel; }
}
