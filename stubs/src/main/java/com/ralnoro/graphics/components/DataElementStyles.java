// Stand-in for the platform's graphics.components (chart library): the styles of the data elements (fills, lines, markers by data series).
package com.ralnoro.graphics.components;

import java.awt.Color;

public class DataElementStyles {
	private Color[] _discreteFillColors;
	private final StrokeLineStyle _outlineLineStyle = new StrokeLineStyle();
	private Color _continuousContrastThreeColorStartColor;
	private Color _continuousContrastThreeColorNeutralColor;
	private Color _continuousContrastThreeColorEndColor;
	private Color _continuousContrastTwoColorStartColor;
	private Color _continuousContrastTwoColorEndColor;
	private Color _continuousFillThreeColorStartColor;
	private Color _continuousFillThreeColorNeutralColor;
	private Color _continuousFillThreeColorEndColor;
	private Color _continuousFillTwoColorStartColor;
	private Color _continuousFillTwoColorEndColor;

	/** Styles kept for this many data series. */
	public static final int COUNT = 12;
	private final FillStyle[] _fillStyles = new FillStyle[COUNT];
	private final StrokeLineStyle[] _lineStyles = new StrokeLineStyle[COUNT];
	private MarkerStyle[] _markerStyles = new MarkerStyle[COUNT];
	public Color[] getDiscreteFillColors() { return _discreteFillColors; }
	public void setDiscreteFillColors(Color[] value) { _discreteFillColors = value; }
	public StrokeLineStyle getOutlineLineStyle() { return _outlineLineStyle; }
	public Color getContinuousContrastThreeColorStartColor() { return _continuousContrastThreeColorStartColor; }
	public void setContinuousContrastThreeColorStartColor(Color value) { _continuousContrastThreeColorStartColor = value; }
	public Color getContinuousContrastThreeColorNeutralColor() { return _continuousContrastThreeColorNeutralColor; }
	public void setContinuousContrastThreeColorNeutralColor(Color value) { _continuousContrastThreeColorNeutralColor = value; }
	public Color getContinuousContrastThreeColorEndColor() { return _continuousContrastThreeColorEndColor; }
	public void setContinuousContrastThreeColorEndColor(Color value) { _continuousContrastThreeColorEndColor = value; }
	public Color getContinuousContrastTwoColorStartColor() { return _continuousContrastTwoColorStartColor; }
	public void setContinuousContrastTwoColorStartColor(Color value) { _continuousContrastTwoColorStartColor = value; }
	public Color getContinuousContrastTwoColorEndColor() { return _continuousContrastTwoColorEndColor; }
	public void setContinuousContrastTwoColorEndColor(Color value) { _continuousContrastTwoColorEndColor = value; }
	public Color getContinuousFillThreeColorStartColor() { return _continuousFillThreeColorStartColor; }
	public void setContinuousFillThreeColorStartColor(Color value) { _continuousFillThreeColorStartColor = value; }
	public Color getContinuousFillThreeColorNeutralColor() { return _continuousFillThreeColorNeutralColor; }
	public void setContinuousFillThreeColorNeutralColor(Color value) { _continuousFillThreeColorNeutralColor = value; }
	public Color getContinuousFillThreeColorEndColor() { return _continuousFillThreeColorEndColor; }
	public void setContinuousFillThreeColorEndColor(Color value) { _continuousFillThreeColorEndColor = value; }
	public Color getContinuousFillTwoColorStartColor() { return _continuousFillTwoColorStartColor; }
	public void setContinuousFillTwoColorStartColor(Color value) { _continuousFillTwoColorStartColor = value; }
	public Color getContinuousFillTwoColorEndColor() { return _continuousFillTwoColorEndColor; }
	public void setContinuousFillTwoColorEndColor(Color value) { _continuousFillTwoColorEndColor = value; }

	/** The default colours of the data series, in order; each series' line is its fill colour darkened. */
	private static final int[] DEFAULT_COLORS = {
		0x6495ED, 0xF08080, 0x3CB371, 0xFFD700, 0x9370DB, 0xFF8C00,
		0x20B2AA, 0xDA70D6, 0x8FBC8F, 0xCD853F, 0x4682B4, 0xBC8F8F };

	public DataElementStyles() {
		for (int i = 0; i < COUNT; i++) {
			_fillStyles[i] = new FillStyle();
			_fillStyles[i].setSolidFillColor(new Color(DEFAULT_COLORS[i]));
			_lineStyles[i] = new StrokeLineStyle();
			_lineStyles[i].setColor(new Color(DEFAULT_COLORS[i]).darker());
			_markerStyles[i] = new MarkerStyle();
		}
	}

	public FillStyle[] getFillStyles() { return _fillStyles; }
	public StrokeLineStyle[] getLineStyles() { return _lineStyles; }
	public MarkerStyle[] getMarkerStyles() { return _markerStyles; }
	public void setMarkerStyles(MarkerStyle[] styles) { _markerStyles = styles; }

	/** Sets the alpha of the fill colors. */
	public void applyFillStylesAlpha(int alpha) {
		for (int i = 0; i < _fillStyles.length; i++) _fillStyles[i].setSolidFillColor(withAlpha(_fillStyles[i].getSolidFillColor(), alpha));
		if (_discreteFillColors != null) for (int i = 0; i < _discreteFillColors.length; i++) _discreteFillColors[i] = withAlpha(_discreteFillColors[i], alpha);
	}

	/** Sets the alpha of the line colors. */
	public void applyLineStylesAlpha(int alpha) {
		for (int i = 0; i < _lineStyles.length; i++) _lineStyles[i].setColor(withAlpha(_lineStyles[i].getColor(), alpha));
	}

	/** Sets the alpha of the marker colors. */
	public void applyMarkerStylesAlpha(int alpha) {
		for (int i = 0; i < _markerStyles.length; i++) _markerStyles[i].setColor(withAlpha(_markerStyles[i].getColor(), alpha));
	}

	private static Color withAlpha(Color c, int alpha) {
		return c == null ? null : new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
	}
}
