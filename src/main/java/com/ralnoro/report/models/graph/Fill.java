package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ViewElement;

/**
 * Fill information, like patterns, fill color, images and gradients.
 * @see com.ralnoro.report.models.ReportElement
 * @see com.ralnoro.report.models.ViewElement
 */

public class Fill extends ViewElement
{
  /**
   * Only these four strings get defaults; the colours, file and gradient type stay null until set.
   */
  public Fill()
  {
    _fillPattern = "Solid";
    _fillImageFitStyle = "Tile";
    _fillGradientTransparency = "Enabled";
    _fillType = "Pattern";
  }

    /**
     * Sets the primary color of the fill.
     * @param fillColor String type, primary color
     */
    public void setFillColor(String fillColor)
  {
    _fillColor = fillColor;
  }
    /**
     * Returns the primary color of the fill.
     * @return String type, primary color
     */
      public String getFillColor()
  {
          return _fillColor;
  }

    /**
     * Sets the alternate color of the fill when fill's pattern is "HatchForeground"
     or "HatchForegroundAndBackground".
     * @param fillAltColor String type, alternate color
     */
    public void setFillAltColor(String fillAltColor)
  {
      // The alternate colour is described as applying only to the hatch patterns; it is stored
      // whatever the pattern is.
      _fillAltColor = fillAltColor;
  }
    /**
     * Returns the alternate color of the fill.
     * @return String type, alternate color
     */
      public String getFillAltColor()
  {
          return _fillAltColor;
  }

    /**
     * Sets the file to use as the fill image.
     * @param fillFile String type, filename
     */
    public void setFillFile(String fillFile)
  {
    _fillFile = fillFile;
  }
    /**
     * Returns the file to use as the fill image.
     * @return String type, filename
     */
      public String getFillFile()
  {
          return _fillFile;
  }

    /**
     * Sets the starting color in the fill's gradient.
     * @param fillGradientStartColor String type, start color
     */
    public void setFillGradientStartColor(String fillGradientStartColor)
  {
    _fillGradientStartColor = fillGradientStartColor;
  }
    /**
     * Returns the starting color in the fill's gradient.
     * @return String type, start color
     */
      public String getFillGradientStartColor()
  {
          return _fillGradientStartColor;
  }

    /**
     * Sets the neutral color in the fill's gradient.
     * @param fillGradientNeutralColor String type, neutral color
     */
    public void setFillGradientNeutralColor(String fillGradientNeutralColor)
  {
    _fillGradientNeutralColor = fillGradientNeutralColor;
  }
    /**
     * Returns the neutral color in the fill's gradient.
     * @return String type, neutral color
     */
      public String getFillGradientNeutralColor()
  {
          return _fillGradientNeutralColor;
  }

    /**
     * Sets the ending color in the fill's gradient.
     * @param fillGradientEndColor String type, ending color
     */
    public void setFillGradientEndColor(String fillGradientEndColor)
  {
    _fillGradientEndColor = fillGradientEndColor;
  }
    /**
     * Returns the ending color in the fill's gradient.
     * @return String type, ending color
     */
      public String getFillGradientEndColor()
  {
          return _fillGradientEndColor;
  }

    /**
     * Sets the direction in which to create a gradient.
     * @param fillGradientType String type, gradient type
     */
    public void setFillGradientType(String fillGradientType)
  {
    _fillGradientType = fillGradientType;
  }
    /**
     * Returns the direction in which to create a gradient.
     * @return String type, gradient type
     */
      public String getFillGradientType()
  {
          return _fillGradientType;
  }

    /**
     * Sets whether gradients can contain transparent colors.
     * @param fillGradientTransparency String type, "Enabled" or "Disabled"
     */
    public void setFillGradientTransparency(String fillGradientTransparency)
  {
      // Any string is stored here; "Enabled" and "Disabled" are the documented values, and the
      // constructor default is "Enabled".
      _fillGradientTransparency = fillGradientTransparency;
  }
    /**
     * Returns whether gradients can contain transparent colors.
     * @return String type, "Enabled" or "Disabled"
     */
      public String getFillGradientTransparency()
  {
          return _fillGradientTransparency;
  }

    /**
     * Sets how an image is displayed.
     * @param fillImageFitStyle String type, image fit style
     */
    public void setFillImageFitStyle(String fillImageFitStyle)
  {
      _fillImageFitStyle = fillImageFitStyle;
  }
    /**
     * Returns how an image is displayed.
     * @return String type, image fit style
     */
      public String getFillImageFitStyle()
  {
          return _fillImageFitStyle;
  }

    /**
     * Sets a pattern (for example, 'Solid', 'Crosshatch', etc.) to use for the fill.
     * @param fillPattern String type, pattern name
     */
    public void setFillPattern(String fillPattern)
  {
      // The pattern is documented as relevant when the fill type is "Pattern", which is also the
      // constructor default.
      _fillPattern = fillPattern;
  }
    /**
     * Returns the pattern (for example, 'Solid', 'Crosshatch', etc.) to use for the fill.
     * @return String type, pattern name
     */
      public String getFillPattern()
  {
          return _fillPattern;
  }

    /**
     * Sets whether to display the fill.
     * @param fillVisible boolean type, visible if true
     */
      public void setFillVisible(boolean fillVisible)
  {
          // Fill visibility defaults to true, so a new Fill is drawn unless it is turned off.
          _fillVisible = fillVisible;
  }

    /**
     * Returns whether the fill is displayed if true.
     * @return boolean type, visible if true
     */
      public boolean getFillVisible()
  {
          return _fillVisible;
  }

    /**
     * Sets whether the drop shadow is enabled for a fill.
     * @param fillDropShadowEnabled boolean type, enabled if true
     */
    public void setFillDropShadowEnabled(boolean fillDropShadowEnabled)
  {
      _fillDropShadowEnabled = fillDropShadowEnabled;
  }

    /**
     * Returns whether the drop shadow is enabled for a fill.
     * @return boolean type, enabled if true
     */
    public boolean getFillDropShadowEnabled()
  {
          return _fillDropShadowEnabled;
  }

    /**
     * Sets what type of fill--pattern, image, or gradient--to use for an object.
     * @param fillType String type, type
     */
    public void setFillType(String fillType)
  {
      // Selects which group of settings is meant: pattern, image file or gradient colours. The
      // value is not checked against those names.
      _fillType = fillType;
  }

    /**
     * Returns what type of fill--pattern, image, or gradient--to use for an object.
     * @return String type, type
     */
    public String getFillType()
  {
          return _fillType;
  }

  private String _fillColor;
  private String _fillAltColor;
  private String _fillFile;
  private String _fillGradientStartColor;
  private String _fillGradientNeutralColor;
  private String _fillGradientEndColor;
  private String _fillGradientType;
  private String _fillGradientTransparency;
  private String _fillImageFitStyle;
  private String _fillPattern;
  /**
   * Visible by default, with the drop shadow off by default.
   */
  private boolean _fillVisible = true;
  private boolean _fillDropShadowEnabled = false;
  private String _fillType;
}
