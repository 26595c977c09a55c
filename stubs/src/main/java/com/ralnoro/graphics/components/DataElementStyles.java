// Stand-in for the platform's graphics.components (chart library): holds what it is given.
package com.ralnoro.graphics.components;

public class DataElementStyles {
	private java.awt.Color _continuousContrastThreeColorEndColor;
	private java.awt.Color _continuousContrastThreeColorNeutralColor;
	private java.awt.Color _continuousContrastThreeColorStartColor;
	private java.awt.Color _continuousContrastTwoColorEndColor;
	private java.awt.Color _continuousContrastTwoColorStartColor;
	private java.awt.Color _continuousFillThreeColorEndColor;
	private java.awt.Color _continuousFillThreeColorNeutralColor;
	private java.awt.Color _continuousFillThreeColorStartColor;
	private java.awt.Color _continuousFillTwoColorEndColor;
	private java.awt.Color _continuousFillTwoColorStartColor;
	private java.awt.Color[] _discreteFillColors;
	private com.ralnoro.graphics.components.FillStyle[] _fillStyles;
	private com.ralnoro.graphics.components.StrokeLineStyle[] _lineStyles;
	private com.ralnoro.graphics.components.MarkerStyle[] _markerStyles;
	private Object _outlineLineStyle;
	public void applyFillStylesAlpha(int value) {
		throw new UnsupportedOperationException("applyFillStylesAlpha");
	}
	public void applyLineStylesAlpha(int value) {
		throw new UnsupportedOperationException("applyLineStylesAlpha");
	}
	public void applyMarkerStylesAlpha(int value) {
		throw new UnsupportedOperationException("applyMarkerStylesAlpha");
	}
	public java.awt.Color[] getDiscreteFillColors() {
		return _discreteFillColors;
	}
	public com.ralnoro.graphics.components.FillStyle[] getFillStyles() {
		return _fillStyles;
	}
	public com.ralnoro.graphics.components.StrokeLineStyle[] getLineStyles() {
		return _lineStyles;
	}
	public com.ralnoro.graphics.components.MarkerStyle[] getMarkerStyles() {
		return _markerStyles;
	}
	public Object getOutlineLineStyle() {
		return _outlineLineStyle;
	}
	public void setContinuousContrastThreeColorEndColor(java.awt.Color value) {
		_continuousContrastThreeColorEndColor = value;
	}
	public void setContinuousContrastThreeColorNeutralColor(java.awt.Color value) {
		_continuousContrastThreeColorNeutralColor = value;
	}
	public void setContinuousContrastThreeColorStartColor(java.awt.Color value) {
		_continuousContrastThreeColorStartColor = value;
	}
	public void setContinuousContrastTwoColorEndColor(java.awt.Color value) {
		_continuousContrastTwoColorEndColor = value;
	}
	public void setContinuousContrastTwoColorStartColor(java.awt.Color value) {
		_continuousContrastTwoColorStartColor = value;
	}
	public void setContinuousFillThreeColorEndColor(java.awt.Color value) {
		_continuousFillThreeColorEndColor = value;
	}
	public void setContinuousFillThreeColorNeutralColor(java.awt.Color value) {
		_continuousFillThreeColorNeutralColor = value;
	}
	public void setContinuousFillThreeColorStartColor(java.awt.Color value) {
		_continuousFillThreeColorStartColor = value;
	}
	public void setContinuousFillTwoColorEndColor(java.awt.Color value) {
		_continuousFillTwoColorEndColor = value;
	}
	public void setContinuousFillTwoColorStartColor(java.awt.Color value) {
		_continuousFillTwoColorStartColor = value;
	}
	public void setDiscreteFillColors(java.awt.Color[] value) {
		_discreteFillColors = value;
	}
	public void setMarkerStyles(com.ralnoro.graphics.components.MarkerStyle[] value) {
		_markerStyles = value;
	}
}
