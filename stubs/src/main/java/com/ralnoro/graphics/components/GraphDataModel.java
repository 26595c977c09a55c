// Stand-in for the platform's graphics.components (chart library): the data of a chart: the report graph whose data roles apply and the rules that style its values.
package com.ralnoro.graphics.components;

import java.util.List;

import com.ralnoro.rpf.Context;

public class GraphDataModel {
	private Object _reportGraph;
	private List _dataElements;
	private Context _rulesContext;

	/** The data the chart shows (each kind of data model names its type). */
	public Object getModel() { return null; }
	public Object getReportGraph() { return _reportGraph; }
	public List getDataElements() { return _dataElements; }

	/** The report graph (and its chart data elements, or null) whose data roles this data model shows. */
	public void setReportGraph(Object graph, List dataElements) {
		_reportGraph = graph;
		_dataElements = dataElements;
	}

	/** The rules (conditional styles) applied to the chart's values. */
	public Context getRulesContext() { return _rulesContext; }
	public void setRulesContext(Context context) { _rulesContext = context; }
}
