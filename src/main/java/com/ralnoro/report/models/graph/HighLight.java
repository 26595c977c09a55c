/*
 * Holds the settings of one chart highlight rule: string-match flags and match text, a numeric
 * comparison type and value, a mode and a marker position. It also owns three style elements, for
 * fill, line and marker. Each style setter keeps its element's parent link in step with the field.
 * getChildren reports those elements after the inherited children, so they are walked as part of
 * the element tree.
 */
package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ViewElement;

import java.util.List;

public class HighLight extends ViewElement{

  /**
   * Sets the default option values.
   */
  public void HightLight() {
	  _markerPosition = "Center";
	  _numericResponseType = "ResponseTypeColor";
	  _numericType = "greaterthan";
	  _mode = "off";
  }
  
  public boolean isExactStringMatch() {
    return _exactStringMatch;
  }

  public void setExactStringMatch( boolean stringMatch ) {
    _exactStringMatch = stringMatch;
  }

  public boolean isIgnoreStringCase() {
    return _ignoreStringCase;
  }

  public void setIgnoreStringCase( boolean stringCase ) {
    _ignoreStringCase = stringCase;
  }

  public int getIndex() {
    return _index;
  }

  public void setIndex( int index ) {
    _index = index;
  }

  public boolean isLabelEnabled() {
    return _labelEnabled;
  }

  public void setLabelEnabled( boolean enabled ) {
    _labelEnabled = enabled;
  }

  public String getMarkerPosition() {
    return _markerPosition;
  }

  public void setMarkerPosition( String position ) {
    _markerPosition = position;
  }

  public String getMatchString() {
    return _matchString;
  }

  public void setMatchString( String string ) {
    _matchString = string;
  }

  public String getMode() {
    return _mode;
  }

  public void setMode( String mode ) {
    _mode = mode;
  }

  public String getNumericResponseType() {
    return _numericResponseType;
  }

  public void setNumericResponseType( String responseType ) {
    _numericResponseType = responseType;
  }

  public String getNumericType() {
    return _numericType;
  }

  public void setNumericType( String type ) {
    _numericType = type;
  }

  public double getNumericValue() {
    return _numericValue;
  }

  public void setNumericValue( double value ) {
	  _numericValue = value;
  }

  public Fill getFill() {
    return _fill;
  }

  /**
   * The replaced fill is detached first, so it no longer names this highlight as its parent.
   * Passing null only clears the slot. Passing the current fill again detaches and then reattaches
   * it, which leaves it linked.
   */
  public void setFill( Fill fill ) {
    if ( _fill != null ) {
      _fill.setParent( null );
    }
    _fill = fill;
    if ( _fill != null ) {
      _fill.setParent( this );
    }
  }
  
  public Line getLine() {
	    return _line;
	  }

  /**
   * Uses the same detach, store, attach order as setFill, applied to the line slot.
   */
  public void setLine( Line line ) {
    if ( _line != null ) {
      _line.setParent( null );
    }
    _line = line;
    if ( _line != null ) {
      _line.setParent( this );
    }
  }
  
  public Marker getMarker() {
	    return _marker;
	  }

	  public void setMarker( Marker marker ) {
	    if ( _marker != null ) {
	      _marker.setParent( null );
	    }
	    _marker = marker;
	    if ( _marker != null ) {
	      _marker.setParent( this );
	    }
	  }

  public List getChildren( ) {
   	// The result lists the inherited children first, then the fill, line and marker in that order.
   	List children = super.getChildren();
   	appendToList(children, _fill);
   	appendToList(children, _line);
   	appendToList(children, _marker); 
  	return children;
  }

  /**
   * Primitive settings start at false or zero until set. setIndex and setNumericValue accept any
   * value without checks.
   */
  private int 	  _index;
  private boolean _labelEnabled;
  private boolean _ignoreStringCase;
  private boolean _exactStringMatch;
  private double  _numericValue;

  private String _markerPosition;
  private String _numericResponseType;
  private String _matchString;  
  private String _numericType;  
  private String _mode;

  private Fill   _fill;
  private Line   _line;
  private Marker _marker;
}
