// Stand-in for the platform's graphics.components (chart library): how a stroked line is drawn (with a line pattern).
package com.ralnoro.graphics.components;

public class StrokeLineStyle extends LineStyle {
	private int _SASGraphLineStyle;

	public int getSASGraphLineStyle() { return _SASGraphLineStyle; }
	public void setSASGraphLineStyle(int value) { _SASGraphLineStyle = value; }
}
