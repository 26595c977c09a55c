/*
 * Models a KPI chart with string settings for type, target and actual values, actual label,
 * orientation, render type and a sasFormat string, plus one boundary flag. It owns six elements,
 * three Text and three Values. Each element setter first unlinks the element being replaced and
 * then links the new one to this chart, so parent links match the fields. getChildren exposes
 * those six elements after the Chart children.
 */
package com.ralnoro.report.models.graph;

import java.util.List;

public class KPI extends Chart{
	  /**
	   * Only _boundaryInHigherSegment starts with a non-default value (true); the strings and
	   * elements start null.
	   */
	  public KPI() { }
	  
	  public String getType() { return _type; }
	  public void  setType( String type ) { _type = type; }
	  
	  public void setBoundaryInHigherSegment(boolean boundaryInHigherSegment) {
	    this._boundaryInHigherSegment = boundaryInHigherSegment;
	  }

	  public boolean getBoundaryInHigherSegment() {
	    return this._boundaryInHigherSegment;
	  }
	  
	  /**
	   * Target and actual values are kept as strings, so no numeric parsing or comparison happens
	   * here.
	   */
	  public String getTargetValue() {
		  return _targetValue; 
	  }
	  
	  public void setTargetValue(String targetValue) {
		 _targetValue = targetValue; 
	  }
	  
	  
	  public String getActualValue() {
		  return _actualValue; 
	  }
	  
	  public void setActualValue(String value) {
		 _actualValue = value; 
	  }
	  
	  public String getActualLabel() {
		  return _actualLabel; 
	  }
	  
	  public void setActualLabel(String value) {
		 _actualLabel = value; 
	  }
	  
	  public String getOrientation() {
		  return _orientation; 
	  }
	  
	  public void setOrientation(String orientation) {
		 _orientation = orientation; 
	  }
	  
	  public String getRenderType() {
		  return _renderType; 
	  }
	  
	  public void setRenderType(String renderType) {
		 _renderType = renderType; 
	  }
	 
	  public Text getValueText() {
	    return _valueText;
	  }
	  
	  public void setActualLabelText( Text actualLabelText ) {
		    // Detaching before the assignment matters: without it the replaced label text would
		    // still report this chart as its parent. Passing null removes the element and leaves
		    // the slot empty.
		    if ( _actualLabelText != null ) {
		      _actualLabelText.setParent( null );
		    }
		    _actualLabelText = actualLabelText;
		    if ( _actualLabelText != null ) {
		      _actualLabelText.setParent( this );
		    }
		  }

	  public Text getActualLabelText( ) {
		    return _actualLabelText;
		  }
	  
	  public void setValueText( Text valueText ) {
	    if ( _valueText != null ) {
	      _valueText.setParent( null );
	    }
	    _valueText = valueText;
	    if ( _valueText != null ) {
	      _valueText.setParent( this );
	    }
	  }

	  public Text getRangeText() {
	    return _rangeText;
	  }

	  public void setRangeText( Text rangeText ) {
	    if ( _rangeText != null ) {
	      _rangeText.setParent( null );
	    }
	    _rangeText = rangeText;
	    if ( _rangeText != null ) {
	      _rangeText.setParent( this );
	    }
	  }

	  public Values getRangeValues() {
	    return _rangeValues;
	  }

	  public void setRangeValues( Values ranges ) {
	    // Range values and range colors are two independent Values slots; nothing here pairs their
	    // sizes.
	    if ( _rangeValues != null ) {
	      _rangeValues.setParent( null );
	    }
	    _rangeValues = ranges;
	    if ( _rangeValues != null ) {
	      _rangeValues.setParent( this );
	    }
	  }

	  public Values getRangeColors() {
	    return _rangeColors;
	  }

	  public void setRangeColors( Values colors ) {
	    if ( _rangeColors != null ) {
	      _rangeColors.setParent( null );
	    }
	    _rangeColors = colors;
	    if ( _rangeColors != null ) {
	      _rangeColors.setParent( this );
	    }
	  }

	  public Values getActiveColors() {
	    return _activeColors;
	  }

	  public void setActiveColors( Values activeColors ) {
	    if ( _activeColors != null ) {
	      _activeColors.setParent( null );
	    }
	    _activeColors = activeColors;
	    if ( _activeColors != null ) {
	      _activeColors.setParent( this );
	    }
	  }

	  public void setSasFormat(String iFormat)
	  {
	    this._sasFormat = iFormat;
	  }

	  public String getSasFormat()
	  {
	    return this._sasFormat;
	  }
	  
	  /**
	   * Appends activeColors, rangeColors, rangeText, rangeValues, valueText and actualLabelText
	   * after the inherited children, in that order.
	   */
	  public List getChildren( ) {
		   	// The emission order differs from both the setter order and the field order. Code that
		   	// walks children by position sees the active colors first and the actual label text
		   	// last.
		   	List children = super.getChildren();
		   	appendToList(children, _activeColors);
		   	appendToList(children, _rangeColors);
		   	appendToList(children, _rangeText); 
		   	appendToList(children, _rangeValues); 
		   	appendToList(children, _valueText); 
		   	appendToList(children, _actualLabelText);
		   	return children;
		  }

	  private String _type;
	  private String _targetValue;
	  private String _actualValue;
	  /**
	   * This is the only field with an initializer, so getBoundaryInHigherSegment returns true
	   * until it is set otherwise.
	   */
	  private boolean _boundaryInHigherSegment = true;
	  private String _orientation;
	  private String _renderType;  
	  private String _actualLabel;
	  private String _sasFormat;
	  private Text   _valueText;
	  private Text   _rangeText;
	  private Text   _actualLabelText;
	  private Values _rangeValues;
	  private Values _rangeColors;
	  private Values _activeColors;
	  
	};
