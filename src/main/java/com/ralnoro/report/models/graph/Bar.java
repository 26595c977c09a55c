/*
 * Holds the settings of one bar chart in a report graph model: plain string, boolean and double
 * attributes, plus six styling child elements (three Fills, two Lines and a Text). The element
 * setters keep parent links in step: they clear the link on the element being replaced and set it
 * on the new one. getChildren extends the child list inherited from Chart and ViewElement, adding
 * these elements in a fixed order after the inherited children. Attributes that are never set keep
 * the initial values given on their fields.
 */
package com.ralnoro.report.models.graph;

import java.util.List;

public class Bar extends Chart {

	/**
	 * Creates a bar chart with the field initial values below and no child elements; the chartData
	 * id inherited from Chart stays null until set.
	 */
	public Bar() {
	}
	
	/**
	 * Shared string constants; AUTOMATIC is also the initial value of _stack, so getStack returns
	 * "Automatic" until setStack is called.
	 */
	public static final String ON = "On";
	
	public static final String OFF = "Off";
	
	public static final String AUTOMATIC = "Automatic";
	
	// Attributes.
	
	public void setBarShape(String value) {
		_barShape = value;
	}
	
	public String getBarShape() {
		return _barShape;
	}
	
	public void setBarSpace(String value) {
		_barSpace = value;
	}
	
	public String getBarSpace() {
		return _barSpace;
	}
	
	public void setStyleBy(String value) {
		_styleBy = value;
	}
	
	public String getStyleBy() {
		return _styleBy;
	}
	
	public void setBarWidth(String value) {
		_barWidth = value;
	}
	
	public String getBarWidth() {
		return _barWidth;
	}
	
	public void setCalculatePercentageByCategory(boolean value) {
		_calculatePercentageByCategory = value;
	}
	
	public boolean getCalculatePercentageByCategory() {
		return _calculatePercentageByCategory;
	}
	
	public void setCalculatePercentageByGroup(boolean value) {
		_calculatePercentageByGroup = value;
	}
	
	public boolean getCalculatePercentageByGroup() {
		return _calculatePercentageByGroup;
	}
	
	public void setCategoryAxis(String value) {
		_categoryAxis = value;
	}
	
	public String getCategoryAxis() {
		return _categoryAxis;
	}
	
	public void setErrorBarConfidenceLimits(double value) {
		_errorBarConfidenceLimits = value;
	}
	
	public double getErrorBarConfidenceLimits() {
		return _errorBarConfidenceLimits;
	}
	
	public void setErrorBarShape(String value) {
		_errorBarShape = value;
	}
	
	public String getErrorBarShape() {
		return _errorBarShape;
	}
	
	public void setShowErrorBars(boolean value) {
		_showErrorBars = value;
	}
	
	public boolean getShowErrorBars() {
		return _showErrorBars;
	}
	
	public void setIncludeZeroHeightBars(boolean flag) {
		_includeZeroHeightBars = flag;
	}
	
	public boolean getIncludeZeroHeightBars() {
		return _includeZeroHeightBars;
	}
	
	public void setLabelPosition(String value) {
		_labelPosition = value;
	}
	
	public String getLabelPosition() {
		return _labelPosition;
	}
	
	public void setLabelStatistic(String value) {
		_labelStatistic = value;
	}
	
	public String getLabelStatistic() {
		return _labelStatistic;
	}
	
	public void setMatchColor(boolean value) {
		_matchColor = value;
	}
	
	public boolean getMatchColor() {
		return _matchColor;
	}
	
	public void setResponseAxis(String value) {
		_responseAxis = value;
	}
	
	public String getResponseAxis() {
		return _responseAxis;
	}
	
	public void setSeriesAxis(String value) {
		_seriesAxis = value;
	}
	
	public String getSeriesAxis() {
		return _seriesAxis;
	}
	
	public void setShowBaseLine(boolean value) {
		_showBaseLine = value;
	}
	
	public boolean getShowBaseLine() {
		return _showBaseLine;
	}
	
	public void setTransparent(boolean value) {
		_isTransparent = value;
	}
		
	/**
	 * Read through isTransparent rather than a get prefix, unlike every other boolean attribute in
	 * this class.
	 */
	public boolean isTransparent() {
		return _isTransparent;
	}
	
	public void setThresholdValue(double value) {
		_thresholdValue = value;
	}
	
	public double getThresholdValue() {
		return _thresholdValue;
	}
	
	public void setStack(String value) {
		_stack = value;
	}
	
	public String getStack() {
		return _stack;
	}
	
	public void setUniform(boolean value) {
		_uniform = value;
	}
	
	public boolean getUniform() {
		return _uniform;
	}
	
	public void setBarDepth(String value) {
		_barDepth = value;
	}
	
	public String getBarDepth() {
		return _barDepth;
	}
	
	// Elements.
	
	public Fill getErrorBarFill() {
		return _errorBarFill;
	}
	
	/**
	 * Detaches the current error bar fill before storing the new one, so a replaced element no
	 * longer has this chart as its parent; passing null just removes the child. Every element
	 * setter below uses the same detach-then-attach order.
	 */
	public void setErrorBarFill(Fill value) {
		if (_errorBarFill != null) {
			_errorBarFill.setParent(null);
		}		
		_errorBarFill = value;
		if (_errorBarFill != null) {
			_errorBarFill.setParent(this);
		}
	}
	
	public Fill getFill() {
		return _fill;
	}
	
	/**
	 * Passing the fill that is already set still ends with it attached: setParent(null) runs first
	 * and setParent(this) runs last on the same object.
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
	
	public Fill getThresholdFill() {
		return _thresholdFill;
	}
	
	public void setThresholdFill(Fill value) {
		if (_thresholdFill != null) {
			_thresholdFill.setParent(null);
		}		
		_thresholdFill = value;
		if (_thresholdFill != null) {
			_thresholdFill.setParent(this);
		}
	}
	
	/**
	 * Appends, after the inherited children, the error bar fill, fill, join line, labels, outline
	 * and threshold fill, in that order. Reordering these calls changes the order in which
	 * getChildren callers see the elements. Whether null elements are skipped is left to
	 * appendToList.
	 */
	public List getChildren() {
		List list = super.getChildren();
		appendToList(list, _errorBarFill);
		appendToList(list, _fill);	
		appendToList(list, _joinLine);
		appendToList(list, _labels);
		appendToList(list, _outline);
		appendToList(list, _thresholdFill);
		return list;
	}

	// Attributes.		
	private String _barShape;	
	/**
	 * Most attributes start as null, false or 0.0. The exceptions are zero-height bars (included),
	 * label position ("Outside"), base line (shown), stack ("Automatic") and uniform (true).
	 */
	private String _barSpace;
	private String _styleBy;
	private String _barWidth;
	private boolean _calculatePercentageByCategory;
	private boolean _calculatePercentageByGroup;	
	private String _categoryAxis;
	private double _errorBarConfidenceLimits;
	private String _errorBarShape;
	private boolean _showErrorBars;
	private boolean _includeZeroHeightBars= true;
	private String _labelPosition = "Outside";
	private String _labelStatistic;
	private boolean _matchColor;
	private String _responseAxis;
	private String _seriesAxis;
	private boolean _showBaseLine = true;
	private String _stack = AUTOMATIC;
	private boolean _isTransparent;
	private double _thresholdValue;
	private boolean _uniform = true;
	private String _barDepth;
	
	// Elements.
	private Fill _errorBarFill;
	/**
	 * All element fields stay null until their setter is called, and the getters return them as
	 * stored without creating a default.
	 */
	private Fill _fill;
	private Line _joinLine;
	private Text _labels;	
	private Line _outline;
	private Fill _thresholdFill;
}
