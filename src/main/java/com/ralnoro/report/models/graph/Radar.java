package com.ralnoro.report.models.graph;

import java.util.List;

/**
 * This class contains the attributes for an <code>oda:radar</code> element.
 */
public class Radar extends Chart {
  /**
   * starLegend is the only attribute given a non-null default; every other string starts null.
   */
  public Radar() {
    _starLegend = "None";
  }

  /**
   * Set the circularGraphType attribute.
   *
   * @param circularGraphType  the circularGraphType attribute value
   */
  public void setCircularGraphType(String circularGraphType) {
    _circularGraphType = circularGraphType;
  }
  
  /**
   * Get the circularGraphType attribute.
   *
   * @return  the circularGraphType attribute value
   */
  public String getCircularGraphType() {
    return _circularGraphType;
  }
  
  /**
   * Set the starType attribute.
   *
   * @param starType  the starType attribute value
   */
  public void setStarType(String starType) {
    _starType = starType;
  }
  
  /**
   * Get the starType attribute.
   *
   * @return  the starType attribute value
   */
  public String getStarType() {
    return _starType;
  }
  
  /**
   * Set the sectorType attribute.
   *
   * @param sectorType  the sectorType attribute value
   */
  public void setSectorType(String sectorType) {
    _sectorType = sectorType;
  }
  
  /**
   * Get the sectorType attribute.
   *
   * @return  the sectorType attribute value
   */
  public String getSectorType() {
    return _sectorType;
  }
  
  /**
   * Set the starLegend attribute.
   *
   * @param starLegend  the starLegend attribute value
   */
  public void setStarLegend(String starLegend) {
    _starLegend = starLegend;
  }
  
  /**
   * Get the starLegend attribute.
   *
   * @return  the starLegend attribute value
   */
  public String getStarLegend() {
    return _starLegend;
  }
  
  /**
   * Set the startAngle attribute.
   *
   * @param startAngle  the startAngle attribute value
   */
  public void setStartAngle(double startAngle) {
    _startAngle = startAngle;
  }
  
  /**
   * Get the startAngle attribute.
   *
   * @return  the startAngle attribute value
   */
  public double getStartAngle() {
    return _startAngle;
  }
  
  /**
   * Set the cellSpacing attribute.
   *
   * @param cellSpacing  the cellSpacing attribute value
   */
  public void setCellSpacing(double cellSpacing) {
    _cellSpacing = cellSpacing;
  }
  
  /**
   * Get the cellSpacing attribute.
   *
   * @return  the cellSpacing attribute value
   */
  public double getCellSpacing() {
    return _cellSpacing;
  }
  
  /**
   * Set the makeSpider attribute.
   *
   * @param makeSpider  the makeSpider attribute value
   */
  public void setMakeSpider(boolean makeSpider) {
    _makeSpider = makeSpider;
  }
  
  /**
   * Get the makeSpider attribute.
   *
   * @return  the makeSpider attribute value
   */
  public boolean getMakeSpider() {
    return _makeSpider;
  }
  
  /**
   * Set the numberOfColumns attribute.
   *
   * @param numberOfColumns  the numberOfColumns attribute value
   */
  public void setNumberOfColumns(int numberOfColumns) {
    _numberOfColumns = numberOfColumns;
  }
  
  /**
   * Get the numberOfColumns attribute.
   *
   * @return  the numberOfColumns attribute value
   */
  public int getNumberOfColumns() {
    return _numberOfColumns;
  }
  
  /**
   * Set the numberOfRows attribute.
   *
   * @param numberOfRows  the numberOfRows attribute value
   */
  public void setNumberOfRows(int numberOfRows) {
    _numberOfRows = numberOfRows;
  }
  
  /**
   * Get the numberOfRows attribute.
   *
   * @return  the numberOfRows attribute value
   */
  public int getNumberOfRows() {
    return _numberOfRows;
  }
  
  /**
   * Set the textMode attribute.
   *
   * @param textMode  the textMode attribute value
   */
  public void setTextMode(String textMode) {
    _textMode = textMode;
  }
  
  /**
   * Get the textMode attribute.
   *
   * @return  the textMode attribute value
   */
  public String getTextMode() {
    return _textMode;
  }
  
  /**
   * Set the variableType attribute.
   *
   * @param variableType  the variableType attribute value
   */
  public void setVariableType(String variableType) {
    _variableType = variableType;
  }
  
  /**
   * Get the variableType attribute.
   *
   * @return  the variableType attribute value
   */
  public String getVariableType() {
    return _variableType;
  }

  /**
   * Set the sectorWidth attribute.
   *
   * @param sectorWidth  the sectorWidth attribute value
   */
  public void setSectorWidth(int sectorWidth) {
    _sectorWidth = sectorWidth;
  }
  
  /**
   * Get the sectorWidth attribute.
   *
   * @return  the sectorWidth attribute value
   */
  public int getSectorWidth() {
    return _sectorWidth;
  }
  

  // properties

  /**
   * Get the topFill property.
   *
   * @return  the topFill property value
   */
  public Fill getTopFill() {
    return _topFill;
  }
  
  /**
   * Set the topFill property.
   *
   * @param topFill  the topFill property value
   */
  public void setTopFill(Fill topFill) {
    // The previous top fill is detached first; topFill and sideFill are both Fill, so each setter
    // touches only its own slot.
    if( _topFill != null ) _topFill.setParent(null);
    _topFill = topFill;
    if( _topFill != null ) _topFill.setParent(this);
  }

  /**
   * Get the sideFill property.
   *
   * @return  the sideFill property value
   */
  public Fill getSideFill() {
    return _sideFill;
  }
  
  /**
   * Set the sideFill property.
   *
   * @param sideFill  the sideFill property value
   */
  public void setSideFill(Fill sideFill) {
    if( _sideFill != null ) _sideFill.setParent(null);
    _sideFill = sideFill;
    if( _sideFill != null ) _sideFill.setParent(this);
  }


  /**
   * Get the tileFills property.
   *
   * @return  the tileFills property value
   */
  public TileFills getTileFills() {
    return _tileFills;
  }
  
  /**
   * Set the tileFills property.
   *
   * @param tileFills  the tileFills property value
   */
  public void setTileFills(TileFills tileFills) {
    if( _tileFills != null ) _tileFills.setParent(null);
    _tileFills = tileFills;
    if( _tileFills != null ) _tileFills.setParent(this);
  }
  

  /**
   * Get the referenceCircles property.
   *
   * @return  the referenceCircles property value
   */
  public ReferenceCircles getReferenceCircles() {
    return _referenceCircles;
  }
  
  /**
   * Set the referenceCircles property.
   *
   * @param referenceCircles  the referenceCircles property value
   */
  public void setReferenceCircles(ReferenceCircles referenceCircles) {
    if( _referenceCircles != null ) _referenceCircles.setParent(null);
    _referenceCircles = referenceCircles;
    if( _referenceCircles != null ) _referenceCircles.setParent(this);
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
   * Superclass children come first, then set properties in alphabetical order; unset ones are
   * passed as null.
   */
  public List getChildren() {
    List retList = super.getChildren();
    appendToList(retList, _labels);
    appendToList(retList, _referenceCircles);
    appendToList(retList, _sideFill);
    appendToList(retList, _tileFills);
    appendToList(retList, _topFill);
    return retList;
  }  

  private String _starType;
  private String _starLegend;
  /**
   * startAngle is set to 0.0 explicitly, which equals the default for a double field.
   */
  private double _startAngle = 0.0;
  private boolean _makeSpider;
  private double _cellSpacing;
  /**
   * Column, row and sector width counts default to 0 and are not checked for negative values.
   */
  private int _numberOfColumns;
  private int _numberOfRows;
  private String _textMode;
  private String _variableType;
  private String _circularGraphType;
  private String _sectorType;
  private int _sectorWidth;

  private Fill _topFill;
  private Fill _sideFill;
  private TileFills _tileFills;
  private ReferenceCircles _referenceCircles;
  private Text _labels;
}
