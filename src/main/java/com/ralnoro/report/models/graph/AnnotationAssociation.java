package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ViewElement;

/**
 Represents part of a data object in a Report Writer Graph that associates an annotation with a chart.
 */
public class AnnotationAssociation extends ViewElement {
  /**
   * The chart is held as a plain string, so nothing checks that it names an existing chart.
   */
  public void setChart(String chart) {
    this._chart = chart;
  }

  public String getChart() {
    return this._chart;
  }

  // instance variables
  private String _chart;
}
