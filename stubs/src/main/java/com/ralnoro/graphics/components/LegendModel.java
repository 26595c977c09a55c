// Stand-in for the platform's graphics.components (chart library): a chart legend.
package com.ralnoro.graphics.components;

public class LegendModel {
	private final FillStyle _backgroundFillStyle = new FillStyle();
	private final StrokeLineStyle _frameLineStyle = new StrokeLineStyle();
	private final TextStyle _labelTextStyle = new TextStyle();
	private final TextStyle _valueTextStyle = new TextStyle();
	private String _label;
	private int _labelPlacement;
	private int _placement;
	private boolean _visible = true;

	public FillStyle getBackgroundFillStyle() { return _backgroundFillStyle; }
	public StrokeLineStyle getFrameLineStyle() { return _frameLineStyle; }
	public TextStyle getLabelTextStyle() { return _labelTextStyle; }
	public TextStyle getValueTextStyle() { return _valueTextStyle; }
	public String getLabel() { return _label; }
	public void setLabel(String value) { _label = value; }
	public int getLabelPlacement() { return _labelPlacement; }
	public void setLabelPlacement(int value) { _labelPlacement = value; }
	public int getPlacement() { return _placement; }
	public void setPlacement(int value) { _placement = value; }
	public boolean isVisible() { return _visible; }
	public void setVisible(boolean value) { _visible = value; }
}
