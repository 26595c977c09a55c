// Stand-in for the platform's graphics.components (chart library): holds what it is given.
package com.ralnoro.graphics.components;

public class AdvancedTextStyle extends TextStyle {
	private Double _baselineAngle;
	public void setBaselineAngle(Double value) {
		_baselineAngle = value;
	}
}
