/*
 * Holds the settings of a chart legend: layout and border strings, across and down counts, size
 * strings and visibility flags. It also owns five elements for background, entry labels, labels,
 * markers and title. Element setters keep each parent link matched with its field by unlinking the
 * replaced element and linking the new one. getChildren lists those elements after the inherited
 * ones.
 */
package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ViewElement;

import java.util.List;

public class Legend extends ViewElement {

  public Legend() {
	  // Border starts as Line, and the labels position, layout order and title position start as
	  // Default. The other strings start null, and across and down start at 0.
	  _border = "Line";
	  _labelsPosition = "Default";
	  _layoutOrder    = "Default";
	  _titlePosition  = "Default";
  }
  
  public void setChart( String chart ) {
    _chart = chart;
  }

  public String getChart() {
    return _chart;
  }

  public void setRole( String role ) {
    _role = role;
  }

  public String getRole() {
    return _role;
  }

  /**
   * Across and down accept any int, including zero or negative values, without checks.
   */
  public void setAcross( int across ) {
    _across = across;
  }

  public int getAcross() {
    return _across;
  }

  public void setBorder( String border ) {
    _border = border;
  }

  public String getBorder() {
    return _border;
  }

  public void setBorderColor( String borderColor ) {
    _borderColor = borderColor;
  }

  public String getBorderColor() {
    return _borderColor;
  }

  public void setBorderShadowColor( String borderShadowColor ) {
    _borderShadowColor = borderShadowColor;
  }

  public String getBorderShadowColor() {
    return _borderShadowColor;
  }

  public void setDown( int down ) {
    _down = down;
  }

  public int getDown() {
    return _down;
  }

  public void setLabelsPosition( String labelsPosition ) {
    _labelsPosition = labelsPosition;
  }

  public String getLabelsPosition() {
    return _labelsPosition;
  }

  public void setLayoutOrder( String layoutOrder ) {
    _layoutOrder = layoutOrder;
  }

  public String getLayoutOrder() {
    return _layoutOrder;
  }

  public void setOutside( boolean isOutside ) {
    _isOutside = isOutside;
  }

  public boolean isOutside() {
    return _isOutside;
  }

  public void setPosition( String position ) {
    _position = position;
  }

  public String getPosition() {
    return _position;
  }

  public void setTitlePosition( String titlePosition ) {
    _titlePosition = titlePosition;
  }

  public String getTitlePosition() {
    return _titlePosition;
  }

  public void setBarHeight( String barHeight ) {
    _barHeight = barHeight;
  }

  public String getBarHeight() {
    return _barHeight;
  }

  public void setBarWidth( String barWidth ) {
    _barWidth = barWidth;
  }

  public String getBarWidth() {
    return _barWidth;
  }

  public void setTransparent( boolean isTransparent ) {
    _isTransparent = isTransparent;
  }

  public boolean isTransparent() {
    return _isTransparent;
  }

  /**
   * Visibility defaults to false, so a new legend reports isVisible() as false until this is
   * called with true.
   */
  public void setVisible( boolean isVisible ) {
    _isVisible = isVisible;
  }

  public boolean isVisible() {
    return _isVisible;
  }

  public void setLineLength( String lineLength ) {
    _lineLength = lineLength;
  }

  public String getLineLength() {
    return _lineLength;
  }

  public Fill getBackground() {
    return _background;
  }

  public void setBackground( Fill background ) {
    // The replaced background is detached before the new one is stored. A null argument only
    // clears it, and passing the current background again leaves it attached.
    if ( _background != null ) {
      _background.setParent( null );
    }
    _background = background;
    if ( _background != null ) {
      _background.setParent( this );
    }
  }

  public Text getLabels() {
    return _labels;
  }

  public void setLabels( Text dataLabels ) {
    if ( _labels != null ) {
      _labels.setParent( null );
    }
    _labels = dataLabels;
    if ( _labels != null ) {
      _labels.setParent( this );
    }
  }

  public Marker getMarkers() {
    return _markers;
  }

  public void setMarkers( Marker markers ) {
    if ( _markers != null ) {
      _markers.setParent( null );
    }
    _markers = markers;
    if ( _markers != null ) {
      _markers.setParent( this );
    }
  }

  public EntryLabels getEntryLabels() {
    return _entryLabels;
  }

  public void setEntryLabels( EntryLabels entryLabels ) {
    // Entry labels follow the same order: detach the old element, store the new one, then attach
    // it.
    if ( _entryLabels != null ) {
      _entryLabels.setParent( null );
    }
    _entryLabels = entryLabels;
    if ( _entryLabels != null ) {
      _entryLabels.setParent( this );
    }
  }

  public Text getTitle() {
    return _title;
  }

  public void setTitle( Text title ) {
    if ( _title != null ) {
      _title.setParent( null );
    }
    _title = title;
    if ( _title != null ) {
      _title.setParent( this );
    }
  }

  /**
   * The order is inherited children, background, entry labels, labels, markers, title. This is
   * alphabetical by field rather than declaration order, and the suppression covers the raw List.
   */
  @SuppressWarnings("unchecked")
  public List getChildren( ) {
   	List children = super.getChildren();
   	appendToList(children, _background);
   	appendToList(children, _entryLabels);
   	appendToList(children, _labels);
   	appendToList(children, _markers);
   	appendToList(children, _title);
   	return children;
  }
  
  
  /**
   * _chart and _role are free strings; nothing in this class resolves them to another element.
   */
  private String _chart;
  private String _role;
  private int    _across;
  private String _border;
  private String _borderColor;
  private String _borderShadowColor;
  private int    _down;
  private String _labelsPosition;
  private String _layoutOrder;
  /**
   * These are the two initialized flags: a legend starts outside but hidden.
   */
  private boolean _isOutside = true;
  private String _position;
  private String _titlePosition;
  private String _barHeight;
  private String _barWidth;
  private boolean _isTransparent;
  private boolean _isVisible = false;
  private String _lineLength;
  private Fill _background;
  private Marker _markers;
  private Text _title;
  private EntryLabels _entryLabels;
  private Text _labels;
}
