package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ViewElement;

/**
 * Labeling details for the slices of a pie.
 * @see com.ralnoro.report.models.ReportElement
 * @see com.ralnoro.report.models.ViewElement
 */

public class Detail extends ViewElement
{
    /**
     * Sets the slice label.
     * @param sliceLabel String type
     */
    public void setSliceLabel(String sliceLabel)
  {
    _sliceLabel = sliceLabel;
  }
    /**
     * Returns the slice label.
     * @return String type
     */
      public String getSliceLabel()
  {
          return _sliceLabel;
  }

    /**
     * Sets the value label.
     * @param valueLabel String type
     */
    public void setValueLabel(String valueLabel)
  {
    _valueLabel = valueLabel;
  }
    /**
     * Returns the value label.
     * @return String type
     */
      public String getValueLabel()
  {
          return _valueLabel;
  }

    /**
     * Sets the percent label.
     * @param percentLabel String type
     */
    public void setPercentLabel(String percentLabel)
  {
    _percentLabel = percentLabel;
  }
    /**
     * Returns the percent label.
     * @return String type
     */
      public String getPercentLabel()
  {
          return _percentLabel;
  }

    /**
     * Sets the threshold to control the display of values for small slices.
     * @param threshold double type
     */
    public void setThreshold(double threshold)
  {
    // Threshold defaults to 4.0 and is stored without range checks.
    _threshold = threshold;
  }
    /**
     * Returns the threshold to control the display of values for small slices.
     * @return double type
     */
      public double getThreshold()
  {
          return _threshold;
  }

    /**
     * Sets the radius, expressed as a percentage of the most extreme point,
     * at which to draw the value labels around the pie.
     * @param radius double type
     */
    public void setRadius(double radius)
  {
    // Radius is a percentage of the most extreme point, so the default 75.0 puts value labels
    // three quarters of the way out.
    _radius = radius;
  }
    /**
     * Returns the radius, expressed as a percentage of the most extreme point,
     * at which to draw the value labels around the pie.
     * @return double type
     */
      public double getRadius()
  {
          return _radius;
  }

    /**
     * Sets whether to show or hide the center information.
     * @param enabled boolean type
     */
    public void setEnabled(boolean enabled)
  {
      _enabled = enabled;
  }

    /**
     * Returns whether or not the center information is hidden.
     * @return boolean type
     */
    public boolean isEnabled()
  {
    return _enabled;
  }

    /**
     * These defaults apply until a setter runs: slice labels "Best", value and percent labels
     * "None", and the center information shown.
     */
    private String _sliceLabel = "Best";
    private String _valueLabel = "None";
    private String _percentLabel = "None";
    private double _threshold = 4.0;
    private double _radius = 75.0;
    private boolean _enabled = true;
}
