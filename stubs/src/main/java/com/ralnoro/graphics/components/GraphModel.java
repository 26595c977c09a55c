// Stand-in for the platform's graphics.components (chart library): the model of a chart (its name and the report graph it shows).
package com.ralnoro.graphics.components;

import java.util.List;

public class GraphModel {
	private String _name;
	private Object _reportGraph;
	private List _dataElements;

	public String getName() { return _name; }
	public void setName(String value) { _name = value; }
	public Object getReportGraph() { return _reportGraph; }
	public void setReportGraph(Object value) { _reportGraph = value; }
	public List getDataElements() { return _dataElements; }
	public void setDataElements(List value) { _dataElements = value; }
}
