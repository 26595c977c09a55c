/*
 * Holds the settings of one graph axis as plain values, plus optional line and text child
 * elements. Scalar settings are stored as given, with no parsing or range checks, and several
 * numeric-looking ones stay strings. Each child setter clears the parent of the child it replaces
 * and makes this axis the parent of the new one. getChildren returns only the child elements in a
 * fixed order after the inherited ones, so scalar settings never show up as children.
 */
package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 This object represents the Axis object for the Report Writer Graph schema.
 */
public class Axis extends ViewElement {
  public void setRole(String role) {
    this._role = role;
  }

  public String getRole() {
    return this._role;
  }

  public void setPosition(String position) {
    this._position = position;
  }

  public String getPosition() {
    return this._position;
  }

  public void setScale(String scale) {
    this._scale = scale;
  }

  public String getScale() {
    return this._scale;
  }

  /**
   * The double overload stores Double.toString, so 100 becomes "100.0" and 2.5 becomes "2.5". The
   * getter always returns that string, never a double.
   */
  public void setBaseLineValue(double baseLineValue) {
    this._baseLineValue = Double.toString(baseLineValue);
  }

  /**
   * The text is stored unchecked, so a non-numeric value or null is kept as it is and replaces any
   * earlier double.
   */
  public void setBaseLineValue(String baseLineValue) {
    this._baseLineValue = baseLineValue;
  }

  public String getBaseLineValue() {
    return this._baseLineValue;
  }

  public void setShowGroupValueBrackets(boolean showGroupValueBrackets) {
    this._showGroupValueBrackets = showGroupValueBrackets;
  }

  public boolean getShowGroupValueBrackets() {
    return this._showGroupValueBrackets;
  }

  public void setGridPosition(String gridPosition) {
    this._gridPosition = gridPosition;
  }

  public String getGridPosition() {
    return this._gridPosition;
  }

  /**
   * Any string is accepted. The two LABELORIENTATION constants are the declared values, but
   * nothing here enforces them.
   */
  public void setLabelOrientation(String labelOrientation) {
    this._labelOrientation = labelOrientation;
  }

  public String getLabelOrientation() {
    return this._labelOrientation;
  }

  /**
   * No check on the value, so zero, one or a negative base is stored as given. The default is
   * 10.0.
   */
  public void setLogarithmicBase(double logarithmicBase) {
    this._logarithmicBase = logarithmicBase;
  }

  public double getLogarithmicBase() {
    return this._logarithmicBase;
  }

  public void setLogarithmicPowerVisible(boolean logarithmicPowerVisible) {
    this._logarithmicPowerVisible = logarithmicPowerVisible;
  }

  public boolean getLogarithmicPowerVisible() {
    return this._logarithmicPowerVisible;
  }

  public void setMajorTickAppearance(String majorTickAppearance) {
    this._majorTickAppearance = majorTickAppearance;
  }

  public String getMajorTickAppearance() {
    return this._majorTickAppearance;
  }

  /**
   * Tick counts, maximum, minimum, offsets, spacing and tick length are kept as strings. They stay
   * null until set, and their content is never checked here.
   */
  public void setMajorTickCount(String majorTickCount) {
    this._majorTickCount = majorTickCount;
  }

  public String getMajorTickCount() {
    return this._majorTickCount;
  }

  public void setMaximum(String maximum) {
    this._maximum = maximum;
  }

  public String getMaximum() {
    return this._maximum;
  }

  public void setMinimum(String minimum) {
    this._minimum = minimum;
  }

  public String getMinimum() {
    return this._minimum;
  }

  public void setMinorTickAppearance(String minorTickAppearance) {
    this._minorTickAppearance = minorTickAppearance;
  }

  public String getMinorTickAppearance() {
    return this._minorTickAppearance;
  }

  public void setMinorTickCount(String minorTickCount) {
    this._minorTickCount = minorTickCount;
  }

  public String getMinorTickCount() {
    return this._minorTickCount;
  }

  public void setReverseAxis(boolean reverseAxis) {
    this._reverseAxis = reverseAxis;
  }

  public boolean getReverseAxis() {
    return this._reverseAxis;
  }

  public void setScrollBarVisible(boolean scrollBarVisible) {
    this._scrollBarVisible = scrollBarVisible;
  }

  public boolean getScrollBarVisible() {
    return this._scrollBarVisible;
  }

  public void setStartOffset(String startOffset) {
    this._startOffset = startOffset;
  }

  public String getStartOffset() {
    return this._startOffset;
  }

  public void setEndOffset(String endOffset) {
    this._endOffset = endOffset;
  }

  public String getEndOffset() {
    return this._endOffset;
  }

  public void setGroupSpacing(String groupSpacing) {
    this._groupSpacing = groupSpacing;
  }

  public String getGroupSpacing() {
    return this._groupSpacing;
  }

  public void setTicksBeginAtZero(boolean ticksBeginAtZero) {
    this._ticksBeginAtZero = ticksBeginAtZero;
  }

  public boolean getTicksBeginAtZero() {
    return this._ticksBeginAtZero;
  }

  /**
   * The getter for this flag is isVisible, not getVisible. A new axis starts visible.
   */
  public void setVisible(boolean isVisible) {
    this._isVisible = isVisible;
  }

  public boolean isVisible() {
    return this._isVisible;
  }

  public void setMajorTickLength(String majorTickLength) {
    this._majorTickLength = majorTickLength;
  }

  public String getMajorTickLength() {
    return this._majorTickLength;
  }

  public void setAxisFittingPolicy(String axisFittingPolicy) {
    this._axisFittingPolicy = axisFittingPolicy;
  }

  public String getAxisFittingPolicy() {
    return this._axisFittingPolicy;
  }

  public void setAdjustValueMagnitudeEnabled(boolean adjustValueMagnitudeEnabled) {
    this._adjustValueMagnitudeEnabled = adjustValueMagnitudeEnabled;
  }

  public boolean getAdjustValueMagnitudeEnabled() {
    return this._adjustValueMagnitudeEnabled;
  }

  public void setAppendLabelStatistic(boolean appendLabelStatistic) {
    this._appendLabelStatistic = appendLabelStatistic;
  }

  public boolean getAppendLabelStatistic() {
    return this._appendLabelStatistic;
  }

  public Line getGrid() {
    return this._grid;
  }

  /**
   * Child setters follow one pattern: the old child gets setParent(null), the field is swapped,
   * and a non-null new child gets setParent(this). Setting the same object again leaves it linked
   * to this axis, and null empties the slot.
   */
  public void setGrid(Line line) {
    if (this._grid != null) {
      this._grid.setParent(null);
    }
    this._grid = line;
    if (this._grid != null) {
      this._grid.setParent(this);
    }
  }

  public Text getGroupLabel() {
    return this._groupLabel;
  }

  public void setGroupLabel(Text text) {
    if (this._groupLabel != null) {
      this._groupLabel.setParent(null);
    }
    this._groupLabel = text;
    if (this._groupLabel != null) {
      this._groupLabel.setParent(this);
    }
  }

  public Text getGroupValue() {
    return this._groupValue;
  }

  public void setGroupValue(Text text) {
    if (this._groupValue != null) {
      this._groupValue.setParent(null);
    }
    this._groupValue = text;
    if (this._groupValue != null) {
      this._groupValue.setParent(this);
    }
  }

  public AxisReferenceLines getAxisReferenceLines() {
    return this._axisReferenceLines;
  }

  /**
   * This uses the same swap as the other child setters, so a reference-line collection belongs to
   * at most this slot of this axis through these calls.
   */
  public void setAxisReferenceLines(AxisReferenceLines axisReferenceLines) {
    if (this._axisReferenceLines != null) {
      this._axisReferenceLines.setParent(null);
    }
    this._axisReferenceLines = axisReferenceLines;
    if (this._axisReferenceLines != null) {
      this._axisReferenceLines.setParent(this);
    }
  }

  public GroupTickValues getGroupTickValues() {
    return this._groupTickValues;
  }

  /**
   * The old tick collection is detached before the new one is linked, so a replaced collection no
   * longer names this axis as its parent.
   */
  public void setGroupTickValues(GroupTickValues groupTickValues) {
    if (this._groupTickValues != null) {
      this._groupTickValues.setParent(null);
    }
    this._groupTickValues = groupTickValues;
    if (this._groupTickValues != null) {
      this._groupTickValues.setParent(this);
    }
  }

  public Text getGroupAxisValues() {
    return this._groupAxisValues;
  }

  public void setGroupAxisValues(Text groupAxisValues) {
    if (this._groupAxisValues != null) {
      this._groupAxisValues.setParent(null);
    }
    this._groupAxisValues = groupAxisValues;
    if (this._groupAxisValues != null) {
      this._groupAxisValues.setParent(this);
    }
  }

  public Text getLabel() {
    return this._label;
  }

  public void setLabel(Text text) {
    if (this._label != null) {
      this._label.setParent(null);
    }
    this._label = text;
    if (this._label != null) {
      this._label.setParent(this);
    }
  }

  public Line getLine() {
    return this._line;
  }

  public void setLine(Line line) {
    if (this._line != null) {
      this._line.setParent(null);
    }
    this._line = line;
    if (this._line != null) {
      this._line.setParent(this);
    }
  }

  public Line getMajorTick() {
    return this._majorTick;
  }

  public void setMajorTick(Line line) {
    if (this._majorTick != null) {
      this._majorTick.setParent(null);
    }
    this._majorTick = line;
    if (this._majorTick != null) {
      this._majorTick.setParent(this);
    }
  }

  public Line getMinorTick() {
    return this._minorTick;
  }

  public void setMinorTick(Line line) {
    if (this._minorTick != null) {
      this._minorTick.setParent(null);
    }
    this._minorTick = line;
    if (this._minorTick != null) {
      this._minorTick.setParent(this);
    }
  }

  public Text getValue() {
    return this._value;
  }

  public void setValue(Text text) {
    if (this._value != null) {
      this._value.setParent(null);
    }
    this._value = text;
    if (this._value != null) {
      this._value.setParent(this);
    }
  }

  public TickValues getTickValues() {
    return this._tickValues;
  }

  /**
   * This uses the same swap as setGroupTickValues, applied to the plain tick-value collection.
   */
  public void setTickValues(TickValues tickValues) {
    if (this._tickValues != null) {
      this._tickValues.setParent(null);
    }
    this._tickValues = tickValues;
    if (this._tickValues != null) {
      this._tickValues.setParent(this);
    }
  }

  public Text getAxisValues() {
    return this._axisValues;
  }

  public void setAxisValues(Text axisValues) {
    if (this._axisValues != null) {
      this._axisValues.setParent(null);
    }
    this._axisValues = axisValues;
    if (this._axisValues != null) {
      this._axisValues.setParent(this);
    }
  }

  public AxisFittings getAxisFittings() {
    return this._axisFittings;
  }

  public void setAxisFittings(AxisFittings axisFittings) {
    if (this._axisFittings != null) {
      this._axisFittings.setParent(null);
    }
    this._axisFittings = axisFittings;
    if (this._axisFittings != null) {
      this._axisFittings.setParent(this);
    }
  }

  /**
   * The increment is a plain string. It has no parent link and getChildren does not return it.
   */
  public String getIncrement() {
    return this._increment;
  }

  public void setIncrement(String increment) {
    this._increment = increment;
  }

  /**
   * This lists the fourteen child slots after the inherited children: reference lines, axis
   * values, grid, group axis values, group label, group tick values, group value, label, line,
   * major tick, minor tick, tick values, value and fittings. Empty slots are passed to
   * appendToList as null.
   */
  public List getChildren() {
    List list = super.getChildren();
    appendToList(list, _axisReferenceLines);
    appendToList(list, _axisValues);
    appendToList(list, _grid);
    appendToList(list, _groupAxisValues);
    appendToList(list, _groupLabel);
    appendToList(list, _groupTickValues);
    appendToList(list, _groupValue);
    appendToList(list, _label);
    appendToList(list, _line);
    appendToList(list, _majorTick);
    appendToList(list, _minorTick);
    appendToList(list, _tickValues);
    appendToList(list, _value);
    appendToList(list, _axisFittings);
    return list;
  }

  /**
   * These are the orientation values named here; the field below defaults to the horizontal one.
   */
  public final static String LABELORIENTATION_VERTICAL = "Vertical";
  public final static String LABELORIENTATION_HORIZONTAL = "Horizontal";

  // instance variables
  private String _role;
  private String _position;
  /**
   * A new axis starts with a linear scale, the grid at the back, horizontal labels, log base 10.0
   * with the power hidden, and major and minor ticks outside. The scroll bar and the axis start
   * visible, and all other flags start false.
   */
  private String _scale = "Linear";
  private String _baseLineValue;
  private boolean _showGroupValueBrackets;
  private String _gridPosition = "Back";
  private String _labelOrientation = LABELORIENTATION_HORIZONTAL;
  private double _logarithmicBase = 10.0;
  private boolean _logarithmicPowerVisible = false;
  private String _majorTickAppearance = "Outside";
  private String _majorTickCount;
  private String _maximum;
  private String _minimum;
  private String _minorTickAppearance = "Outside";
  private String _minorTickCount;
  private boolean _reverseAxis;
  private boolean _scrollBarVisible = true;
  private String _startOffset;
  private String _endOffset;
  private String _groupSpacing;
  private boolean _ticksBeginAtZero;
  private boolean _isVisible = true;
  private String _majorTickLength;
  private String _axisFittingPolicy;
  private String _increment;
  private boolean _adjustValueMagnitudeEnabled = false;
  private boolean _appendLabelStatistic;
  /**
   * Within this class, only the matching setters assign these child fields, and that keeps each
   * child's parent pointing at this axis.
   */
  private AxisReferenceLines _axisReferenceLines;
  private Line _grid;
  private Text _groupLabel;
  private Text _groupValue;
  private GroupTickValues _groupTickValues;
  private Text _groupAxisValues;
  private Text _label;
  private Line _line;
  private Line _majorTick;
  private Line _minorTick;
  private Text _value;
  private TickValues _tickValues;
  private Text _axisValues;
  private AxisFittings _axisFittings;
}
