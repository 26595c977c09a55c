/*
 * Holds the settings of one box chart in a graph model: statistics attributes such as the boundary
 * percentile, number of standard deviations and pooled variances, plus five styling child
 * elements. As in Bar, the element setters move the parent link from the replaced element to the
 * new one, and getChildren extends the inherited child list. Only the boundary percentile has a
 * non-zero initial value; every other attribute starts as null, false or 0.
 */
package com.ralnoro.report.models.graph;

import java.util.List;

public class Box extends Chart {

	public Box() {
	}		
	
	// Attributes.
	
	public void setBoundaryPercentile(double value) {
		_boundaryPercentile = value;
	}
	
	public double getBoundaryPercentile() {
		return _boundaryPercentile;
	}
	
	public void setBoxCapStyle(String value) {
		_boxCapStyle = value;
	}
	
	public String getBoxCapStyle() {
		return _boxCapStyle;
	}
	
	public void setBoxChartType(String value) {
		_boxChartType = value;
	}
	
	public String getBoxChartType() {
		return _boxChartType;
	}
	
	public void setBoxWidth(String value) {
		_boxWidth = value;
	}
	
	public String getBoxWidth() {
		return _boxWidth;
	}
	
	public void setCategoryAxis(String value) {
		_categoryAxis = value;
	}
	
	public String getCategoryAxis() {
		return _categoryAxis;
	}
	
	public void setExcludeData(boolean value) {
		_excludeData = value;
	}
	
	public boolean getExcludeData() {
		return _excludeData;
	}
	
	/**
	 * Stored as given with no range check, and 0 until set.
	 */
	public void setNumberOfStandardDeviations(int value) {
		_numberOfStandardDeviations = value;
	}
	
	public int getNumberOfStandardDeviations() {
		return _numberOfStandardDeviations;
	}
	
	public void setUsePooledVariances(boolean value) {
		_usePooledVariances = value;
	}
	
	public boolean getUsePooledVariances() {
		return _usePooledVariances;
	}
	
	public void setResponseAxis(String value) {
		_responseAxis = value;
	}
	
	public String getResponseAxis() {
		return _responseAxis;
	}
	
	public void setComputeStandardErrorOfMean(boolean value) {
		_computeStandardErrorOfMean = value;
	}
	
	public boolean getComputeStandardErrorOfMean() {
		return _computeStandardErrorOfMean;
	}
	
	public void setStyleBy(String value) {
		_styleBy = value;
	}
	
	public String getStyleBy() {
		return _styleBy;
	}
	
	public void setTransparent(boolean value) {
		_isTransparent = value;
	}
	
	public boolean isTransparent() {
		return _isTransparent;
	}
	
	// Elements.
	
	public Fill getFill() {
		return _fill;
	}
	
	/**
	 * Detaches the old fill and then attaches the new one. Passing null leaves the chart with no
	 * fill. Passing the current fill again leaves it attached, because the attach step runs after
	 * the detach.
	 */
	public void setFill(Fill value) {
		if (_fill != null) {
			_fill.setParent(null);
		}		
		_fill = value;
		if (_fill != null) {
			_fill.setParent(this);
		}
	}
	
	public Text getLabels() {
		return _labels;
	}
	
	public void setLabels(Text value) {
		if (_labels != null) {
			_labels.setParent(null);
		}		
		_labels = value;
		if (_labels != null) {
			_labels.setParent(this);
		}
	}
	
	public Line getJoinLine() {
		return _joinLine;
	}
	
	public void setJoinLine(Line value) {
		if (_joinLine != null) {
			_joinLine.setParent(null);
		}		
		_joinLine = value;
		if (_joinLine != null) {
			_joinLine.setParent(this);
		}
	}
	
	public Marker getOutlierSymbol() {
		return _outlierSymbol;
	}
	
	/**
	 * Uses the same detach-then-attach order for the outlier Marker, the only child here that is
	 * not a Fill, Line or Text.
	 */
	public void setOutlierSymbol(Marker value) {
		if (_outlierSymbol != null) {
			_outlierSymbol.setParent(null);
		}		
		_outlierSymbol = value;
		if (_outlierSymbol != null) {
			_outlierSymbol.setParent(this);
		}
	}
	
	public Line getOutline() {
		return _outline;
	}
	
	public void setOutline(Line value) {
		if (_outline != null) {
			_outline.setParent(null);
		}		
		_outline = value;
		if (_outline != null) {
			_outline.setParent(this);
		}
	}
	
	/**
	 * Adds the fill, join line, labels, outlier symbol and outline after the inherited children.
	 * The join line comes before the labels here even though the fields are declared the other way
	 * round, so list order follows this method, not the field order.
	 */
	public List getChildren() {
		List list = super.getChildren();
		appendToList(list, _fill);
		appendToList(list, _joinLine);
		appendToList(list, _labels);
		appendToList(list, _outlierSymbol);
		appendToList(list, _outline);
		return list;
	}
	
	// Attributes.
	private double _boundaryPercentile = -1;
	/**
	 * The -1 initial value of _boundaryPercentile above means a new Box returns -1 from
	 * getBoundaryPercentile until setBoundaryPercentile is called.
	 */
	private String _boxCapStyle;
	private String _boxChartType;
	private String _boxWidth;
	private String _categoryAxis;	
	private boolean _excludeData;	
	private int _numberOfStandardDeviations;
	private boolean _usePooledVariances;	
	private String _responseAxis;
	private boolean _computeStandardErrorOfMean;
	private String _styleBy;
	private boolean _isTransparent; 
	
	// Elements.
	private Fill _fill;
	/**
	 * Element fields start null, and the getters never create them.
	 */
	private Text _labels;
	private Line _joinLine;
	private Marker _outlierSymbol;
	private Line _outline;
}
