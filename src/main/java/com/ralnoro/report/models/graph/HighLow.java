/*
 * Models a high-low chart with string settings for box style and width, the axes, the type and
 * style-by, and two boolean flags. It also owns five style elements: fill, join line, labels,
 * marker and outline. Every element setter unlinks the element it replaces and links the new one
 * to this chart. getChildren adds the five elements after the children inherited from Chart.
 */
package com.ralnoro.report.models.graph;

import java.util.List;

public class HighLow extends Chart{
	  /**
	   * No defaults are set here, so string fields start null and the flags start false.
	   */
	  public HighLow() { }
	  
	  public void setBoxStyle( String boxStyle ){_boxStyle = boxStyle;}
	  public String getBoxStyle( ) { return _boxStyle;}
	  
	  
	  public void setBoxWidth( String boxWidth ){_boxWidth = boxWidth;}
	  public String getBoxWidth( ) { return _boxWidth;}

	  public void setCategoryAxis( String categoryAxis ){_categoryAxis = categoryAxis;}
	  public String getCategoryAxis( ) { return _categoryAxis;}

	  public void setExcludeData( boolean excludeData ){_excludeData = excludeData;}
	  public boolean getExcludeData( ) { return _excludeData;}

	  public void setHighLowType( String highLowType ){_highLowType = highLowType;}
	  public String getHighLowType( ) { return _highLowType;}

	  public void setResponseAxis( String responseAxis ){_responseAxis = responseAxis;}
	  public String getResponseAxis( ) { return _responseAxis;}

	  public void setStyleBy( String styleBy ){_styleBy = styleBy;}
	  public String getStyleBy( ) { return _styleBy;}

	  public void setTransparent( boolean isTransparent ){_isTransparent = isTransparent;}
	  public boolean isTransparent( ) { return _isTransparent ;}

	  public Fill getFill() {
	    return _fill;
	  }

	  /**
	   * The old fill is detached before the field is overwritten; otherwise it would still name
	   * this chart as its parent. A null argument only detaches.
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

	  public Text getLabels() {
	    return _labels;
	  }

	  public void setLabels( Text labels ) {
	    if ( _labels != null ) {
	      _labels.setParent( null );
	    }
	    _labels = labels;
	    if ( _labels != null ) {
	      _labels.setParent( this );
	    }
	  }

	  public Line getJoinLine() {
	    return _joinLine;
	  }

	  /**
	   * Join line and outline are separate Line slots. If one Line is put in both, replacing
	   * either slot sets its parent to null while the other slot still holds it.
	   */
	  public void setJoinLine( Line joinLine ) {
	    if ( _joinLine != null ) {
	      _joinLine.setParent( null );
	    }
	    _joinLine = joinLine;
	    if ( _joinLine != null ) {
	      _joinLine.setParent( this );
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

	  public Line getOutline() {
	    return _outline;
	  }

	  public void setOutline( Line outline ) {
	    if ( _outline != null ) {
	      _outline.setParent( null );
	    }
	    _outline = outline;
	    if ( _outline != null ) {
	      _outline.setParent( this );
	    }
	  }
	  
	  
	  public List getChildren( ) {
	   	// Children come back as the inherited ones, then fill, join line, labels, marker and
	   	// outline, which is alphabetical by field and not the setter order.
	   	List children = super.getChildren();
	   	appendToList(children, _fill);
	   	appendToList(children, _joinLine);
	   	appendToList(children, _labels); 
	   	appendToList(children, _marker); 
	   	appendToList(children, _outline); 
	   	return children;
	  }
	  
	  private String _boxStyle;
	  private String _boxWidth;
	  private String _categoryAxis;
	  private boolean _excludeData;
	  private String _highLowType;
	  private String _responseAxis;
	  private String _styleBy;
	  private boolean _isTransparent;
	  private Fill _fill;
	  private Line _joinLine;
	  private Text _labels;
	  private Marker _marker;
	  private Line _outline;
	}
