package com.ralnoro.report.models.graph;

import java.util.List;

/**
 * This class contains the attributes for an <code>oda:pie</code> element.
 */
public class Pie extends Chart {
  /**
   * Defines the value for a <code>stack</code> attribute. 
   */
  public static final String STACK_AUTOMATIC = "Automatic";

  /**
   * Defines the value for a <code>stack</code> attribute. 
   */
  public static final String STACK_ON = "On";

  /**
   * Defines the value for a <code>stack</code> attribute. 
   */
  public static final String STACK_OFF = "Off";

  /**
   * Set the across attribute.
   *
   * @param across  the across attribute value
   */
  public void setAcross(short across) {
    _across = across;
  }
  
  /**
   * Get the across attribute.
   *
   * @return  the across attribute value
   */
  public short getAcross() {
    return _across;
  }
  
  /**
   * Set the direction attribute.
   *
   * @param direction  the direction attribute value
   */
  public void setDirection(String direction) {
    _direction = direction;
  }
  
  /**
   * Get the direction attribute.
   *
   * @return  the direction attribute value
   */
  public String getDirection() {
    return _direction;
  }
  
  /**
   * Set the down attribute.
   *
   * @param down  the down attribute value
   */
  public void setDown(short down) {
    _down = down;
  }
  
  /**
   * Get the down attribute.
   *
   * @return  the down attribute value
   */
  public short getDown() {
    return _down;
  }
  
  /**
   * Set the showGroupHeadings attribute.
   *
   * @param showGroupHeadings  the showGroupHeadings attribute value
   */
  public void setShowGroupHeadings(boolean showGroupHeadings) {
    _showGroupHeadings = showGroupHeadings;
  }
  
  /**
   * Get the showGroupHeadings attribute.
   *
   * @return  the showGroupHeadings attribute value
   */
  public boolean getShowGroupHeadings() {
    return _showGroupHeadings;
  }
  
  /**
   * Set the showResponseHeading attribute.
   *
   * @param showResponseHeading  the showResponseHeading attribute value
   */
  public void setShowResponseHeading(boolean showResponseHeading) {
    _showResponseHeading = showResponseHeading;
  }
  
  /**
   * Get the showResponseHeading attribute.
   *
   * @return  the showResponseHeading attribute value
   */
  public boolean getShowResponseHeading() {
    return _showResponseHeading;
  }
  
  /**
   * Set the showSubgroupHeading attribute.
   *
   * @param showSubgroupHeading  the showSubgroupHeading attribute value
   */
  public void setShowSubgroupHeading(boolean showSubgroupHeading) {
    _showSubgroupHeading = showSubgroupHeading;
  }
  
  /**
   * Get the showSubgroupHeading attribute.
   *
   * @return  the showSubgroupHeading attribute value
   */
  public boolean getShowSubgroupHeading() {
    return _showSubgroupHeading;
  }
  
  /**
   * Set the holeSize attribute.
   *
   * @param holeSize  the holeSize attribute value
   */
  public void setHoleSize(double holeSize) {
    _holeSize = holeSize;
  }
  
  /**
   * Get the holeSize attribute.
   *
   * @return  the holeSize attribute value
   */
  public double getHoleSize() {
    return _holeSize;
  }
  
  /**
   * Set the useJapaneseStyle attribute.
   *
   * @param useJapaneseStyle  the useJapaneseStyle attribute value
   */
  public void setUseJapaneseStyle(boolean useJapaneseStyle) {
    _useJapaneseStyle = useJapaneseStyle;
  }
  
  /**
   * Get the useJapaneseStyle attribute.
   *
   * @return  the useJapaneseStyle attribute value
   */
  public boolean getUseJapaneseStyle() {
    return _useJapaneseStyle;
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
   * Set the matchColor attribute.
   *
   * @param matchColor  the matchColor attribute value
   */
  public void setMatchColor(boolean matchColor) {
    _matchColor = matchColor;
  }
  
  /**
   * Get the matchColor attribute.
   *
   * @return  the matchColor attribute value
   */
  public boolean getMatchColor() {
    return _matchColor;
  }
  
  /**
   * Set the percentLabelPosition attribute.
   *
   * @param percentLabelPosition  the percentLabelPosition attribute value
   */
  public void setPercentLabelPosition(String percentLabelPosition) {
    _percentLabelPosition = percentLabelPosition;
  }
  
  /**
   * Get the percentLabelPosition attribute.
   *
   * @return  the percentLabelPosition attribute value
   */
  public String getPercentLabelPosition() {
    return _percentLabelPosition;
  }
  
  /**
   * Set the pieHeight attribute.
   *
   * @param pieHeight  the pieHeight attribute value
   */
  public void setPieHeight(String pieHeight) {
    _pieHeight = pieHeight;
  }
  
  /**
   * Get the pieHeight attribute.
   *
   * @return  the pieHeight attribute value
   */
  public String getPieHeight() {
    return _pieHeight;
  }
  
  /**
   * Set the pieSize attribute.
   *
   * @param pieSize  the pieSize attribute value
   */
  public void setPieSize(String pieSize) {
    _pieSize = pieSize;
  }
  
  /**
   * Get the pieSize attribute.
   *
   * @return  the pieSize attribute value
   */
  public String getPieSize() {
    return _pieSize;
  }
  
  /**
   * Set the useProportionalPies attribute.
   *
   * @param useProportionalPies  the useProportionalPies attribute value
   */
  public void setUseProportionalPies(boolean useProportionalPies) {
    _useProportionalPies = useProportionalPies;
  }
  
  /**
   * Get the useProportionalPies attribute.
   *
   * @return  the useProportionalPies attribute value
   */
  public boolean getUseProportionalPies() {
    return _useProportionalPies;
  }

  /**
   * Set the sliceLabelPosition attribute.
   *
   * @param sliceLabelPosition  the sliceLabelPosition attribute value
   */
  public void setSliceLabelPosition(String sliceLabelPosition) {
    _sliceLabelPosition = sliceLabelPosition;
  }
  
  /**
   * Get the sliceLabelPosition attribute.
   *
   * @return  the sliceLabelPosition attribute value
   */
  public String getSliceLabelPosition() {
    return _sliceLabelPosition;
  }
  
  /**
   * Set the groupLabelPosition attribute.
   *
   * @param groupLabelPosition  the groupLabelPosition attribute value
   */
  public void setGroupLabelPosition(String groupLabelPosition) {
    _groupLabelPosition = groupLabelPosition;
  }
  
  /**
   * Get the groupLabelPosition attribute.
   *
   * @return  the groupLabelPosition attribute value
   */
  public String getGroupLabelPosition() {
    return _groupLabelPosition;
  }
  
  /**
   * Set the subgroupLabelPosition attribute.
   *
   * @param subgroupLabelPosition  the subgroupLabelPosition attribute value
   */
  public void setSubgroupLabelPosition(String subgroupLabelPosition) {
    _subgroupLabelPosition = subgroupLabelPosition;
  }
  
  /**
   * Get the subgroupLabelPosition attribute.
   *
   * @return  the subgroupLabelPosition attribute value
   */
  public String getSubgroupLabelPosition() {
    return _subgroupLabelPosition;
  }
  
  /**
   * Set the sortOrder attribute.
   *
   * @param sortOrder  the sortOrder attribute value
   */
  public void setSortOrder(String sortOrder) {
    _sortOrder = sortOrder;
  }
  
  /**
   * Get the sortOrder attribute.
   *
   * @return  the sortOrder attribute value
   */
  public String getSortOrder() {
    return _sortOrder;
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

  /**
   * Set the tiltAngle attribute.
   *
   * @param tiltAngle  the tiltAngle attribute value
   */
  public void setTiltAngle(double tiltAngle) {
    _tiltAngle = tiltAngle;
  }
  
  /**
   * Get the tiltAngle attribute.
   *
   * @return  the tiltAngle attribute value
   */
  public double getTiltAngle() {
    return _tiltAngle;
  }

  // attribute
  public void setTransparent(boolean isTransparent) {
    _isTransparent = isTransparent;
  }

  // attribute
  public boolean isTransparent() {
    return _isTransparent;
  }

  // attribute
  /**
   * Set the otherColor attribute.
   *
   * @param otherColor  the otherColor attribute value
   */
  public void setOtherColor(String otherColor) {
    _otherColor = otherColor;
  }
  
  /**
   * Get the otherColor attribute.
   *
   * @return  the otherColor attribute value
   */
  public String getOtherColor() {
    return _otherColor;
  }

  /**
   * Set the stack attribute.
   *
   * @param stack  the stack attribute value
   */
  public void setStack(String stack) {
    _stack = stack;
  }
  
  /**
   * Get the stack attribute.
   *
   * @return  the stack attribute value
   */
  public String getStack() {
    return _stack;
  }

  // properties

  /**
   * Get the detail property.
   *
   * @return  the detail property value
   */
  public Detail getDetail() {
    return _detail;
  }
  
  /**
   * Set the detail property.
   *
   * @param detail  the detail property value
   */
  public void setDetail(Detail detail) {
    // Detaching the old Detail first keeps each child's parent link pointing only at the Pie that
    // currently holds it.
    if( _detail != null ) _detail.setParent(null);
    _detail = detail;
    if( _detail != null ) _detail.setParent(this);
  }


  /**
   * Get the donutLabel property.
   *
   * @return  the donutLabel property value
   */
  public Text getDonutLabel() {
    return _donutLabel;
  }
  
  /**
   * Set the donutLabel property.
   *
   * @param donutLabel  the donutLabel property value
   */
  public void setDonutLabel(Text donutLabel) {
    if( _donutLabel != null ) _donutLabel.setParent(null);
    _donutLabel = donutLabel;
    if( _donutLabel != null ) _donutLabel.setParent(this);
  }


  /**
   * Get the explodeValues property.
   *
   * @return  the explodeValues property value
   */
  public Values getExplodeValues() {
    return _explodeValues;
  }
  
  /**
   * Set the explodeValues property.
   *
   * @param explodeValues  the explodeValues property value
   */
  public void setExplodeValues(Values explodeValues) {
    if( _explodeValues != null ) _explodeValues.setParent(null);
    _explodeValues = explodeValues;
    if( _explodeValues != null ) _explodeValues.setParent(this);
  }


  /**
   * Get the fill property.
   *
   * @return  the fill property value
   */
  public Fill getFill() {
    return _fill;
  }
  
  /**
   * Set the fill property.
   *
   * @param fill  the fill property value
   */
  public void setFill(Fill fill) {
    if( _fill != null ) _fill.setParent(null);
    _fill = fill;
    if( _fill != null ) _fill.setParent(this);
  }


  /**
   * Get the groupLabels property.
   *
   * @return  the groupLabels property value
   */
  public Text getGroupLabels() {
    return _groupLabels;
  }
  
  /**
   * Set the groupLabels property.
   *
   * @param groupLabels  the groupLabels property value
   */
  public void setGroupLabels(Text groupLabels) {
    if( _groupLabels != null ) _groupLabels.setParent(null);
    _groupLabels = groupLabels;
    if( _groupLabels != null ) _groupLabels.setParent(this);
  }


  /**
   * Get the invisibleValues property.
   *
   * @return  the invisibleValues property value
   */
  public Values getInvisibleValues() {
    return _invisibleValues;
  }
  
  /**
   * Set the invisibleValues property.
   *
   * @param invisibleValues  the invisibleValues property value
   */
  public void setInvisibleValues(Values invisibleValues) {
    if( _invisibleValues != null ) _invisibleValues.setParent(null);
    _invisibleValues = invisibleValues;
    if( _invisibleValues != null ) _invisibleValues.setParent(this);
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
   * Properties are appended after the superclass children in alphabetical field order; both Values
   * slots and all three Text slots appear separately.
   */
  public List getChildren() {
    List retList = super.getChildren();
    appendToList(retList, _detail);
    appendToList(retList, _donutLabel);
    appendToList(retList, _explodeValues);
    appendToList(retList, _fill);
    appendToList(retList, _groupLabels);
    appendToList(retList, _invisibleValues);
    appendToList(retList, _labels);
    appendToList(retList, _outline);
    return retList;
  }  


  /**
   * across and down are shorts defaulting to 0; callers passing int values must cast and any range
   * check is left to users.
   */
  private short _across;
  private String _direction;
  private short _down;

  /**
   * Group headings default to shown, while response and subgroup headings default to hidden.
   */
  private boolean _showGroupHeadings = true;
  private boolean _showResponseHeading;
  private boolean _showSubgroupHeading;

  /**
   * holeSize, startAngle and tiltAngle default to 0.0 and are not bounded here.
   */
  private double _holeSize;
  private boolean _useJapaneseStyle;
  private String _labelPosition;
  private boolean _matchColor;
  private String _percentLabelPosition;

  /**
   * Sizes and label positions are strings, not numbers, and are stored unchanged.
   */
  private String _pieHeight;
  private String _pieSize;
  private boolean _useProportionalPies;

  private String _sliceLabelPosition;
  private String _groupLabelPosition;
  private String _subgroupLabelPosition;

  private String _sortOrder;
  private double _startAngle;

  private String _styleBy;

  private double _tiltAngle;

  private boolean _isTransparent;

  private String _otherColor;
  /**
   * stack is a free string; STACK_AUTOMATIC, STACK_ON and STACK_OFF are the named values, but
   * setStack does not enforce them.
   */
  private String _stack;

  /**
   * Each property setter below unhooks the previous child before attaching the new one, so a child
   * never keeps a stale parent.
   */
  private Detail _detail;
  private Text _donutLabel;
  private Values _explodeValues;
  private Fill _fill;
  private Text _groupLabels;
  private Values _invisibleValues;
  private Text _labels;
  private Line _outline;
}
