package com.ralnoro.report.models.graph.annotate;

import com.ralnoro.report.models.ViewElement;

/**
 *  The Frame element draws a rectangle in the graph
 */
public class Frame extends ViewElement 
{
    /**Creates a new instance of Frame */
    public Frame()
    { 
        // The constructor sets these defaults; the field declarations leave _lineSize at 0 and
        // _when at null.
        _lineSize = 1.0;
        _when = "B"; // Before axis is the default
    }

    /**
     * Gets the color used to draw the lines of the frame
     * @return the color used to draw the lines of the frame
     */
	public String getColor() 
	{
		return _color;
	}

	/**
	 * Gets the height coordinate of the frame
     * @return the height coordinate of the frame
	 */
	public String getHSys() 
	{
		return _hSys;
	}

	/**
	 * Gets the size of the lines of the frame 
	 * @return the size of the lines of the frame 
	 */
	public double getLineSize() 
	{
		return _lineSize;
	}

	/**
	 * Gets the style of the lines of the frame 
	 * @return the style of the lines of the frame 
	 */
	public int getLineStyle()
	{
		
		return _lineStyle;
	}

	/**
	 * Gets the fill pattern of the frame.
	 * @return the fill pattern of the frame
	 */
	public String getPattern()
	{
		
		return _pattern;
	}

	/**
	 * Gets when the line has to be drawn relative to Axis Data. (B)efore or (A)fter 
	 * @return when the line has to be drawn relative to Axis Data
	 */
	public String getWhen()
	{
		
		return _when;
	}

	/**
	 * Gets the coordinate system that X is defined in. One of Data, Graphpercent, Value
	 * @return the coordinate system that X is defined in.
	 */
	public String getXSys()
	{
		return _xSys;
	}

	/**
	 * Gets the coordinate system that Y is defined in. One of Data, Graphpercent, Value
	 * 
	 * @return the coordinate system that Y is defined in
	 */
	public String getYSys() 
	{
		return _ySys;
	}

	/**
	 * Sets the color of the lines of the frame
	 * @param color the color of the lines of the frame
	 */
	public void setColor(String color)
	{
		this._color = color;
	}

	/**
	 * Sets the height coordinate of the frame
	 * @param hSys the height coordinate of the frame
	 */
	public void setHSys(String hSys) 
	{
		this._hSys = hSys;
	}

	/**
	 * Sets the size of the lines
	 * @param lineSize the size of the lines
	 */
	public void setLineSize(double lineSize) 
	{
		this._lineSize = lineSize;
	}

	/**
	 * Sets the style of the lines
	 * @param lineStyle the style of the lines
	 */
	public void setLineStyle(int lineStyle) 
	{
		this._lineStyle = lineStyle;
	}

	/**
	 * Specifies the fill pattern of the region in the frame.
	 * @param pattern the fill pattern of the region in the frame
	 */
	public void setPattern(String pattern) 
	{
		this._pattern = pattern;
	}

    /**
     * Sets when the line has to be drawn relative to Axis Data. (B)efore or (A)fter
     * @param when when the line has to be drawn relative to Axis Data. (B)efore or (A)fter
     */
	public void setWhen(String when)
	{
		this._when = when;
	}

	/**
	 * Sets the coordinate system that X is defined in. One of Data, Graphpercent, Value
	 * @param xSys the coordinate system that X is defined in.
	 */
	public void setXSys(String xSys) 
	{
		this._xSys = xSys;
	}

    /**
     * Sets the coordinate system that Y is defined in. One of Data, Graphpercent, Value
     * 
     * @param ySys the coordinate system that Y is defined in
     */
	public void setYSys(String ySys) 
	{
		this._ySys = ySys;
	}

    /**
     * Frame has coordinate systems for X, Y and H but no coordinate values or Z.
     */
    private String _color;
    private String _hSys;
    private String _pattern;
    private String _when;
    private String _xSys;
    private String _ySys; 

    private double _lineSize;
    /**
     * The line style defaults to 1, the same as the other annotations.
     */
    private int _lineStyle = 1;
	
}
