// Stand-in for the platform's graphics.components (chart library): a text style with a baseline angle.
package com.ralnoro.graphics.components;

public class AdvancedTextStyle extends TextStyle {
	private Double _baselineAngle;

	public Double getBaselineAngle() { return _baselineAngle; }
	public void setBaselineAngle(Double value) { _baselineAngle = value; }
}
