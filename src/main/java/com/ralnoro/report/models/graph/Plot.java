package com.ralnoro.report.models.graph;

import java.util.List;

/**
 * This class contains the attributes for an <code>oda:plot</code> element.
 */
public class Plot extends Chart {
  /**
   * Set the breaksVisible attribute.
   *
   * @param breaksVisible  the breaksVisible attribute value
   */
  public void setBreaksVisible(boolean breaksVisible) {
    _breaksVisible = breaksVisible;
  }
  
  /**
   * Get the breaksVisible attribute.
   *
   * @return  the breaksVisible attribute value
   */
  public boolean getBreaksVisible() {
    return _breaksVisible;
  }

  /**
   * Set the bubbleScale attribute.
   *
   * @param bubbleScale  the bubbleScale attribute value
   */
  public void setBubbleScale(String bubbleScale) {
    _bubbleScale = bubbleScale;
  }
  
  /**
   * Get the bubbleScale attribute.
   *
   * @return  the bubbleScale attribute value
   */
  public String getBubbleScale() {
    return _bubbleScale;
  }

  /**
   * Set the bubbleSize attribute.
   *
   * @param bubbleSize  the bubbleSize attribute value
   */
  public void setBubbleSize(String bubbleSize) {
    _bubbleSize = bubbleSize;
  }
  
  /**
   * Get the bubbleSize attribute.
   *
   * @return  the bubbleSize attribute value
   */
  public String getBubbleSize() {
    return _bubbleSize;
  }

  /**
   * Set the categoryAxis attribute.
   *
   * @param categoryAxis  the categoryAxis attribute value
   */
  public void setCategoryAxis(String categoryAxis) {
    _categoryAxis = categoryAxis;
  }
  
  /**
   * Get the categoryAxis attribute.
   *
   * @return  the categoryAxis attribute value
   */
  public String getCategoryAxis() {
    return _categoryAxis;
  }

  /**
   * Set the displayInBack attribute.
   *
   * @param displayInBack  the displayInBack attribute value
   */
  public void setDisplayInBack(boolean displayInBack) {
    _displayInBack = displayInBack;
  }
  
  /**
   * Get the displayInBack attribute.
   *
   * @return  the displayInBack attribute value
   */
  public boolean getDisplayInBack() {
    return _displayInBack;
  }

  /**
   * Set the excludeData attribute.
   *
   * @param excludeData  the excludeData attribute value
   */
  public void setExcludeData(boolean excludeData) {
    _excludeData = excludeData;
  }
  
  /**
   * Get the excludeData attribute.
   *
   * @return  the excludeData attribute value
   */
  public boolean getExcludeData() {
    return _excludeData;
  }

  /**
   * Set the labelPosition attribute.
   *
   * @param labelPosition  the labelPosition attribute value
   */
  public void setLabelPosition(String labelPosition) {
    _labelPosition = labelPosition;
  }
  
  /**
   * Get the labelPosition attribute.
   *
   * @return  the labelPosition attribute value
   */
  public String getLabelPosition() {
    return _labelPosition;
  }

  /**
   * Set the labelStatistic attribute.
   *
   * @param labelStatistic  the labelStatistic attribute value
   */
  public void setLabelStatistic(String labelStatistic) {
    _labelStatistic = labelStatistic;
  }
  
  /**
   * Get the labelStatistic attribute.
   *
   * @return  the labelStatistic attribute value
   */
  public String getLabelStatistic() {
    return _labelStatistic;
  }

  /**
   * Set the needleOrientation attribute.
   *
   * @param needleOrientation  the needleOrientation attribute value
   */
  public void setNeedleOrientation(String needleOrientation) {
    _needleOrientation = needleOrientation;
  }
  
  /**
   * Get the needleOrientation attribute.
   *
   * @return  the needleOrientation attribute value
   */
  public String getNeedleOrientation() {
    return _needleOrientation;
  }

  /**
   * Set the responseAxis attribute.
   *
   * @param responseAxis  the responseAxis attribute value
   */
  public void setResponseAxis(String responseAxis) {
    _responseAxis = responseAxis;
  }
  
  /**
   * Get the responseAxis attribute.
   *
   * @return  the responseAxis attribute value
   */
  public String getResponseAxis() {
    return _responseAxis;
  }

  /**
   * Set the seriesAxis attribute.
   *
   * @param seriesAxis  the seriesAxis attribute value
   */
  public void setSeriesAxis(String seriesAxis) {
    _seriesAxis = seriesAxis;
  }
  
  /**
   * Get the seriesAxis attribute.
   *
   * @return  the seriesAxis attribute value
   */
  public String getSeriesAxis() {
    return _seriesAxis;
  }

  // attribute 
  /**
   * Set the styleBy attribute.
   *
   * @param styleBy  the styleBy attribute value
   */
  public void setStyleBy(String styleBy) {
    _styleBy = styleBy;
  }
  
  /**
   * Get the styleBy attribute.
   *
   * @return  the styleBy attribute value
   */
  public String getStyleBy() {
    return _styleBy;
  }

  // attribute
  public void setTransparent(boolean isTransparent) {
    _isTransparent = isTransparent;
  }

  // attribute
  public boolean isTransparent() {
    return _isTransparent;
  }

  // properties

  /**
   * Get the interpolationList property.
   *
   * @return  the interpolationList property value
   */
  public InterpolationList getInterpolationList() {
    return _interpolationList;
  }
  
  /**
   * Set the interpolationList property.
   *
   * @param interpolationList  the interpolationList property value
   */
  public void setInterpolationList(InterpolationList interpolationList) {
    // The old list is detached before replacement so it stops naming this plot as its parent.
    if( _interpolationList != null ) _interpolationList.setParent(null);
    _interpolationList = interpolationList;
    if( _interpolationList != null ) _interpolationList.setParent(this);
  }


  /**
   * Get the area property.
   *
   * @return  the area property value
   */
  public Fill getArea() {
    return _area;
  }
  
  /**
   * Set the area property.
   *
   * @param area  the area property value
   */
  public void setArea(Fill area) {
    if( _area != null ) _area.setParent(null);
    _area = area;
    if( _area != null ) _area.setParent(this);
  }


  /**
   * Get the labels property.
   *
   * @return  the labels property value
   */
  public Text getLabels() {
    return _labels;
  }
  
  /**
   * Set the labels property.
   *
   * @param labels  the labels property value
   */
  public void setLabels(Text labels) {
    if( _labels != null ) _labels.setParent(null);
    _labels = labels;
    if( _labels != null ) _labels.setParent(this);
  }


  /**
   * Get the line property.
   *
   * @return  the line property value
   */
  public Line getLine() {
    return _line;
  }
  
  /**
   * Set the line property.
   *
   * @param line  the line property value
   */
  public void setLine(Line line) {
    if( _line != null ) _line.setParent(null);
    _line = line;
    if( _line != null ) _line.setParent(this);
  }


  /**
   * Get the marker property.
   *
   * @return  the marker property value
   */
  public Marker getMarker() {
    return _marker;
  }
  
  /**
   * Set the marker property.
   *
   * @param marker  the marker property value
   */
  public void setMarker(Marker marker) {
    if( _marker != null ) _marker.setParent(null);
    _marker = marker;
    if( _marker != null ) _marker.setParent(this);
  }


  /**
   * Get the needle property.
   *
   * @return  the needle property value
   */
  public Line getNeedle() {
    return _needle;
  }
  
  /**
   * Set the needle property.
   *
   * @param needle  the needle property value
   */
  public void setNeedle(Line needle) {
    if( _needle != null ) _needle.setParent(null);
    _needle = needle;
    if( _needle != null ) _needle.setParent(this);
  }


  /**
   * Get the outline property.
   *
   * @return  the outline property value
   */
  public Line getOutline() {
    return _outline;
  }
  
  /**
   * Set the outline property.
   *
   * @param outline  the outline property value
   */
  public void setOutline(Line outline) {
    if( _outline != null ) _outline.setParent(null);
    _outline = outline;
    if( _outline != null ) _outline.setParent(this);
  }

  /**
   * Appended after superclass children in alphabetical field order; line, needle and outline are
   * all Line objects and each is listed on its own.
   */
  public List getChildren() {
    List retList = super.getChildren();
    appendToList(retList, _area);
    appendToList(retList, _interpolationList);
    appendToList(retList, _labels);
    appendToList(retList, _line);
    appendToList(retList, _marker);
    appendToList(retList, _needle);
    appendToList(retList, _outline);
    return retList;
  }  


  /**
   * All boolean attributes default to false; the string attributes stay null until set and are not
   * validated.
   */
  private boolean _breaksVisible;
  private String _bubbleScale;
  private String _bubbleSize;
  private String _categoryAxis;
  private boolean _displayInBack;
  private boolean _excludeData;
  private String _labelPosition;
  private String _labelStatistic;
  private String _needleOrientation;
  private String _responseAxis;
  private String _seriesAxis;
  private String _styleBy;

  private boolean _isTransparent;

  /**
   * Line is reused for line, needle and outline, so the three setters keep separate parent links.
   */
  private Fill _area;
  private InterpolationList _interpolationList;
  private Text _labels;
  private Line _line;
  private Marker _marker;
  private Line _needle;
  private Line _outline;
}
