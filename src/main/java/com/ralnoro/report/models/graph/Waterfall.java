package com.ralnoro.report.models.graph;

/**
 * The Waterfall element is a plot element of a GraphSVG.
 * You can use this element to
 * specify the type of bar shape for the plot, include zero-height bars in
 * the plot, set the label position in the plot, indicate the statistic that
 * is used in by labels in the plot, show a final bar, show a base line in
 * the plot, set the width of bars or bar slots in the plot, and the transparency of the bar shape.
 */
public class Waterfall extends Chart
{
    /**
     * Sets the type of bar shape for the waterfall plot.
     * @param barShape the type of bar shape for the waterfall plot.
     */
    public void setBarShape( String barShape )
    {
        _barShape = barShape;
    }

    /**
     * Returns the type of bar shape for the waterfall plot.
     * @return the type of bar shape for the waterfall plot.
     */
    public String getBarShape()
    {
        return _barShape;
    }

    /**
     * Sets whether you want the bars to have equal widths in the slots that the waterfall groups occupy.
     * @param barSpace whether the bars have equal widths in the slots that the waterfall groups occupy
     */
    public void setBarSpace( String barSpace )
    {
        _barSpace = barSpace;
    }

    /**
     * Returns information about whether you want the bars to have equal widths in the slots
     * that the waterfall groups occupy.
     * @return information about whether you want the bars to have equal widths in the slots
     * that the waterfall groups occupy.
     */
    public String getBarSpace()
    {
        return _barSpace;
    }

    /**
     * Sets how bar styles are assigned to categories or values with text or numeric identifiers.
     * @param styleBy the style by value
     */
    public void setStyleBy( String styleBy )
    {
        _styleBy = styleBy;
    }

    /**
     * Gets how bar styles are assigned to categories or values with text or numeric identifiers.
     * @return the style by value
     */
    public String getStyleBy()
    {
        return _styleBy;
    }

    /**
     * Sets the maximum width of the bars for each group of waterfall bars in the plot or the width of the bar slots.
     * @param barWidth the  maximum width of the bars for each group of waterfall bars in the plot or the width of the bar slots.
     */
    public void setBarWidth( String barWidth )
    {
        _barWidth = barWidth;
    }

    /**
     * Returns the maximum width of the bars for each group of waterfall bars in the plot or the width of the bar slots.
     * @return the maximum width of the bars for each group of waterfall bars in the plot or the width of the bar slots.
     */
    public String getBarWidth()
    {
        return _barWidth;
    }

    /**
     * Sets the name of the column that contains the waterfall category variable values.
     * @param categoryAxis the name of the column that contains the waterfall category variable values.
     */
    public void setCategoryAxis( String categoryAxis )
    {
        _categoryAxis = categoryAxis;
    }

    /**
     * Gets the name of the column that contains the waterfall category variable values.
     * @return the name of the column that contains the waterfall category variable values.
     */
    public String getCategoryAxis()
    {
        return _categoryAxis;
    }

    /**
     * Sets whether to include bars that have zero heights in the chart
     * @param includeZeroHeightBars whether to include bars that have zero heights in the chart
     */
    public void setIncludeZeroHeightBars( boolean includeZeroHeightBars )
    {
        _includeZeroHeightBars = includeZeroHeightBars;
    }

    /**
     * Returns whether to include bars that have zero heights in the chart.
     * @return whether to include bars that have zero heights in the chart.
     */
    public boolean getIncludeZeroHeightBars()
    {
        return _includeZeroHeightBars;
    }

    /**
     * Sets the position of labels in the waterfall plot.
     * @param labelPosition the position of labels in the waterfall plot.
     */
    public void setLabelPosition( String labelPosition )
    {
        _labelPosition = labelPosition;
    }

    /**
     * Returns the position of labels in the waterfall plot.
     * @return the position of labels in the waterfall plot.
     */
    public String getLabelPosition()
    {
        return _labelPosition;
    }

    /**
     * Sets the statistic displayed by labels in the waterfall plot.
     * @param labelStatistic the statistic displayed by labels in the waterfall plot.
     */
    public void setLabelStatistic( String labelStatistic )
    {
        _labelStatistic = labelStatistic;
    }

    /**
     * Returns the statistic displayed by labels in the waterfall plot.
     * @return the statistic displayed by labels in the waterfall plot.
     */
    public String getLabelStatistic()
    {
        return _labelStatistic;
    }

    /**
     * Sets the named column from the table that contains the response variable values.
     * @param responseAxis the named column from the table that contains the response variable values.
     */
    public void setResponseAxis( String responseAxis )
    {
        _responseAxis = responseAxis;
    }

    /**
     * Returns the named column from the table that contains the response variable values.
     * @return the named column from the table that contains the response variable values.
     */
    public String getResponseAxis()
    {
        return _responseAxis;
    }

    /**
     * Sets whether to show a base line in the waterfall plot.
     * @param showBaseLine whether to show a base line in the waterfall plot.
     */
    public void setShowBaseLine( boolean showBaseLine )
    {
        _showBaseLine = showBaseLine;
    }

    /**
     * Returns whether to show a base line in the waterfall plot.
     * @return whether to show a base line in the waterfall plot.
     */
    public boolean getShowBaseLine()
    {
        return _showBaseLine;
    }

    /**
     * Sets whether the graph is transparent
     * @param isTransparent true to be transparent, otherwise false
     */
    public void setTransparent( boolean isTransparent )
    {
    	_isTransparent = isTransparent;
    }
    
    /**
     * True if the graph is transparent, otherwise false
     * @return true if the graph is transparent, otherwise false
     */
    public boolean isTransparent()
    {
    	return _isTransparent;
    }
    
    /**
     * Initial Bar value 
     * @return initial bar value
     */
    public double getInitialBarValue() 
    {
      return _initialBarValue;
    }

    /**
     * Set initial Bar value
     * @param initialBarValue Initial bar value
     */
    public void setInitialBarValue( double initialBarValue ) 
    {
      _initialBarValue = initialBarValue;
    }

    /**
     * Show final Bar 
     * @return true if show final bar
     */
    public boolean isShowFinalBar()
    {
      return _showFinalBar;
    }

    /**
     * Set show final Bar 
     * @param showFinalBar true to set show final bar
     */
    public void setShowFinalBar( boolean showFinalBar )
    {
      _showFinalBar = showFinalBar;
    }

    /**
     * Trend line type 
     * @return the kind of trend line
     */
    public String getTrendlineType() 
    {
      return _trendlineType;
    }

    /**
     * Set trend line type
     * @param trendlineType the kind of line to draw
     */
    public void setTrendlineType( String trendlineType )
    {
      _trendlineType = trendlineType;
    }

    /**
     * Set the fill of the bar shape for the waterfall plot.
     * @param fill the fill of the bar shape for the waterfall plot
     */
    public void setFill( Fill fill )
    {
        // Set parent on new parent, and clear from old
        if ( _fill != null )
            _fill.setParent( null );

        _fill = fill;

        // A null fill just clears the bar fill; no parent is set in that case.
        if ( _fill != null )
            _fill.setParent( this );
    }

    /**
     * Returns fill of the bar shape for the waterfall plot.
     * @return fill of the bar shape for the waterfall plot
     */
    public Fill getFill()
    {
        return _fill;
    }

    /**
     * Set the fill of the bars in the waterfall that represent the initial value for the plot.
     * @param initialBarFill the fill of the bars in the waterfall that represent the initial value for the plot.
     */
    public void setInitialBarFill( Fill initialBarFill )
    {
        // Set parent on new parent, and clear from old
        if ( _initialBarFill != null )
            _initialBarFill.setParent( null );

        _initialBarFill = initialBarFill;

        if ( _initialBarFill != null )
            _initialBarFill.setParent( this );
    }

    /**
     * Returns the fill of the bars in the waterfall that represent the initial value for the plot.
     * @return the fill of the bars in the waterfall that represent the initial value for the plot.
     */
    public Fill getInitialBarFill()
    {
        return _initialBarFill;
    }

    /**
     * Set the fill of the bars in the waterfall that represent the final value for the plot.
     * @param finalBarFill the fill of the bars in the waterfall that represent the final value for the plot.
     */
    public void setFinalBarFill( Fill finalBarFill )
    {
        // Set parent on new parent, and clear from old
        if ( _finalBarFill != null )
            _finalBarFill.setParent( null );

        _finalBarFill = finalBarFill;

        if ( _finalBarFill != null )
            _finalBarFill.setParent( this );
    }

    /**
     * Returns the fill of the bars in the waterfall that represent the final value for the plot.
     * @return the fill of the bars in the waterfall that represent the final value for the plot.
     */
    public Fill getFinalBarFill()
    {
        return _finalBarFill;
    }

    /**
     * Use the  Text object to define a label for the waterfall plot.
     * @param labels the label for the waterfall plot.
     */
    public void setLabels( Text labels )
    {
        // Set parent on new parent, and clear from old
        if ( _labels != null )
            _labels.setParent( null );

        _labels = labels;

        if ( _labels != null )
            _labels.setParent( this );
    }

    /**
     * Returns the  Text object that defines  the label for the waterfall plot.
     * @return the  Text object that defines  the label for the waterfall plot.
     */
    public Text getLabels()
    {
        return _labels;
    }

    /**
     * Use the Line object to draw outlines for the waterfall plot.
     * @param outline the outline for the waterfall plot.
     */
    public void setOutline( Line outline )
    {
        // Set parent on new parent, and clear from old
        if ( _outline != null )
            _outline.setParent( null );

        _outline = outline;

        if ( _outline != null )
            _outline.setParent( this );
    }

    /**
     * Returns the Line object that defines  the outline for the waterfall plot.
     * @return the Line object that defines  the outline for the waterfall plot.
     */
    public Line getOutline()
    {
        return _outline;
    }

    /**
     * Set label that includes the value of the variable for the initial bar in the waterfall plot.
     * @param initialBarLabel the label that includes the value of the variable for the initial bar in the waterfall plot.
     */
    public void setInitialBarLabel( Text initialBarLabel )
    {
        // Set parent on new parent, and clear from old
        if ( _initialBarLabel != null )
            _initialBarLabel.setParent( null );

        _initialBarLabel = initialBarLabel;

        if ( _initialBarLabel != null )
            _initialBarLabel.setParent( this );
    }

    /**
     * Returns label that includes the value of the variable for the initial bar in the waterfall plot.
     * @return the label that includes the value of the variable for the initial bar in the waterfall plot.
     */
    public Text getInitialBarLabel()
    {
        return _initialBarLabel;
    }

    /**
     * Set label that includes the value of the variable for the final bar in the waterfall plot.
     * @param finalBarLabel the label that includes the value of the variable for the final bar in the waterfall plot.
     */
    public void setFinalBarLabel( Text finalBarLabel )
    {
        // Set parent on new parent, and clear from old
        if ( _finalBarLabel != null )
            _finalBarLabel.setParent( null );

        _finalBarLabel = finalBarLabel;

        if ( _finalBarLabel != null )
            _finalBarLabel.setParent( this );
    }

    /**
     * Returns label that includes the value of the variable for the final bar in the waterfall plot.
     * @return the label that includes the value of the variable for the final bar in the waterfall plot.
     */
    public Text getFinalBarLabel()
    {
        return _finalBarLabel;
    }

    /**
     * Get all of the children of this element
     * @return a list of children elements
     */
    public java.util.List getChildren()
    {
        java.util.List children = super.getChildren();

        // Maintain alphabetical order
        appendToList( children, _fill );
        appendToList( children, _finalBarFill );
        appendToList( children, _finalBarLabel );
        appendToList( children, _initialBarFill );
        appendToList( children, _initialBarLabel );
        appendToList( children, _labels );
        appendToList( children, _outline );
        
        return children;
    }

    private String  _barShape;
    private String  _barWidth;
    private String  _barSpace;
    private String  _categoryAxis;
    /**
     * Zero-height bars and the base line are shown unless switched off, and labels default to the
     * "Outside" position.
     */
    private boolean _includeZeroHeightBars = true;
    private String  _labelPosition = "Outside";
    private String  _labelStatistic;
    private String  _responseAxis;
    private boolean _showBaseLine = true;
    private String  _styleBy;
    private boolean _isTransparent;

    private String  _trendlineType;
    private boolean _showFinalBar;
    /**
     * NaN means no initial bar value has been set; any check for it must use Double.isNaN, because
     * NaN is never equal to itself.
     */
    private double  _initialBarValue = Double.NaN;
    
    
    /**
     * Each of these child elements has its parent set through its setter and is listed by
     * getChildren only when it is not null.
     */
    private Fill    _fill;
    private Text   _labels;
    private Line    _outline;

    private Fill   	_initialBarFill;
    private Fill   	_finalBarFill;

    private Text   	_initialBarLabel;
    private Text   	_finalBarLabel;
}
