// Stand-in for the platform's graphics.components (chart library): the model of a chart (its name and the report graph it shows).
package com.ralnoro.graphics.components;

public class GraphModel {
	private String _name;
	private com.ralnoro.report.models.graph.Graph _reportGraph;
	private java.util.List _dataElements;

	public String getName() { return _name; }
	public void setName(String value) { _name = value; }
	public com.ralnoro.report.models.graph.Graph getReportGraph() { return _reportGraph; }
	public void setReportGraph(com.ralnoro.report.models.graph.Graph value) { _reportGraph = value; }
	public java.util.List getDataElements() { return _dataElements; }
	public void setDataElements(java.util.List value) { _dataElements = value; }
}
