// Stand-in for the platform's graphics.components (chart library): how an axis tick is drawn.
package com.ralnoro.graphics.components;

public class TickStyle {
	private int _placement;
	private final StrokeLineStyle _lineStyle = new StrokeLineStyle();

	public int getPlacement() { return _placement; }
	public void setPlacement(int value) { _placement = value; }
	public StrokeLineStyle getLineStyle() { return _lineStyle; }
}
