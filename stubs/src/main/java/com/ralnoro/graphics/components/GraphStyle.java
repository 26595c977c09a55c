// Stand-in for the platform's graphics.components (chart library): the styles of a chart.
package com.ralnoro.graphics.components;

import java.awt.Color;

public class GraphStyle {
	private Object _source;
	private Object _scheme;
	private final StrokeLineStyle _axisLineStyle = new StrokeLineStyle();
	private final FillStyle _backgroundFillStyle = new FillStyle();
	private final DataElementStyles _dataElementStyles = new DataElementStyles();
	private final TextStyle _dataLabelTextStyle = new TextStyle();
	private final FillStyle _floorFillStyle = new FillStyle();
	private final StrokeLineStyle _frameLineStyle = new StrokeLineStyle();
	private final StrokeLineStyle _gridLineStyle = new StrokeLineStyle();
	private final TextStyle _labelTextStyle = new TextStyle();
	private final FillStyle _legendBackgroundFillStyle = new FillStyle();
	private final TickStyle _majorTickStyle = new TickStyle();
	private final TextStyle _title1TextStyle = new TextStyle();
	private final TextStyle _valueTextStyle = new TextStyle();
	private final FillStyle _wallFillStyle = new FillStyle();
	private Color _columnAxisBackgroundColor;
	private Color _rowAxisBackgroundColor;

	public StrokeLineStyle getAxisLineStyle() { return _axisLineStyle; }
	public FillStyle getBackgroundFillStyle() { return _backgroundFillStyle; }
	public DataElementStyles getDataElementStyles() { return _dataElementStyles; }
	public TextStyle getDataLabelTextStyle() { return _dataLabelTextStyle; }
	public FillStyle getFloorFillStyle() { return _floorFillStyle; }
	public StrokeLineStyle getFrameLineStyle() { return _frameLineStyle; }
	public StrokeLineStyle getGridLineStyle() { return _gridLineStyle; }
	public TextStyle getLabelTextStyle() { return _labelTextStyle; }
	public FillStyle getLegendBackgroundFillStyle() { return _legendBackgroundFillStyle; }
	public TickStyle getMajorTickStyle() { return _majorTickStyle; }
	public TextStyle getTitle1TextStyle() { return _title1TextStyle; }
	public TextStyle getValueTextStyle() { return _valueTextStyle; }
	public FillStyle getWallFillStyle() { return _wallFillStyle; }
	public Color getColumnAxisBackgroundColor() { return _columnAxisBackgroundColor; }
	public void setColumnAxisBackgroundColor(Color value) { _columnAxisBackgroundColor = value; }
	public Color getRowAxisBackgroundColor() { return _rowAxisBackgroundColor; }
	public void setRowAxisBackgroundColor(Color value) { _rowAxisBackgroundColor = value; }

	/** The report element and scheme the styles were taken from (kept as given). */

	public Object getSource() { return _source; }
	public Object getScheme() { return _scheme; }
	public void setSource(Object source, Object scheme) {
		_source = source;
		_scheme = scheme;
	}
}
