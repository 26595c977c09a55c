package com.ralnoro.report.models.graph.annotate;

/**
 * Instantiate a Bar object with setters or getters to tune options for the Bar
 * 
 */
public class Bar extends BaseAnnotate
{

	/**
	 * Gets the bar line style.
	 * @return the bar line style
	 */
	public int getBarLineStyle()
	{
		return _barLineStyle;
	}

	/**
	 * Gets the category value associated with the annotation
	 * @return the category value associated with the annotation
	 */
	public String getCategory() 
	{
		return _category;
	}

	/**
	 * Gets the color used in drawing/filling the bar
	 * @return the color used in drawing/filling the bar
	 */
	public String getColor() 
	{
		return _color;
	}

	/**
	 * Gets the group value associated with the annotation
	 * @return the group value associated with the annotation
	 */
	public String getGroup() 
	{
		return _group;
	}

	/**
	 * Gets an SVG fragment to draw in the bar location in the graph. This
	 * must be an in-lined part of the overall document with SVG namespace.
	 * @return an SVG fragment to draw in the bar location in the graph
	 */
	public String getHtml() 
	{
		return _html;
	}

	/**
	 * Gets the linesize used in drawing the bar lines
	 * @return the linesize used in drawing the bar lines
	 */
	public double getLineSize() 
	{
		return _lineSize;
	}

	/**
	 * Gets a fill pattern used to draw the bar.
	 * 
	 * @return a pattern or empty
	 */
	public String getPattern() 
	{
		return _pattern;
	}

	/**
	 * Gets the subgroup value associated with the annotation
	 * @return the subgroup value associated with the annotation
	 */
	public String getSubgroup() 
	{
		return _subgroup;
	}

	/**
	 * Gets when the bar has to be drawn relative to Axis Data. (B)efore or
	 * (A)fter.
	 * 
	 * @return when the bar has to be drawn
	 */
	public String getWhen() 
	{
		return _when;
	}

	/**
	 * Gets the X coordinate of one end of the bar
	 * @return the X coordinate of one end of the bar
	 */
	public String getX() 
	{
		return _x;
	}

	/**
	 * Gets the category X-coordinate of the bar
	 * @return the category X-coordinate of the bar
	 */
	public String getXC() 
	{
		return _xC;
	}

	/**
	 * The coordinate system that X is defined in. One of Data, Graphpercent,
	 * Value
	 * @return the coordinate system that X is defined in.
	 */
	public String getXSys() 
	{
		return _xSys;
	}

	/**
	 * Gets the Y coordinate of one end of the bar
	 * @return the Y coordinate of one end of the bar
	 */
	public String getY() 
	{
		return _y;
	}

	/**
	 * Gets the category Y-coordinate of the bar
	 * @return the category Y-coordinate of the bar
	 */
	public String getYC() 
	{
		return _yC;
	}

	/**
	 * The coordinate system that Y is defined in. One of Data, Graphpercent,
	 * Value
	 * @return the coordinate system that Y is defined in.
	 */
	public String getYSys() 
	{
		return _ySys;
	}

	/**
	 * Gets the Z coordinate of one end of the bar
	 * @return the Z coordinate of one end of the bar
	 */
	public String getZ() 
	{
		return _z;
	}

	/**
	 * The coordinate system that Z is defined in. One of Data, Graphpercent,
	 * Value
	 * @return the coordinate system that Z is defined in.
	 */
	public String getZSys() 
	{
		return _zSys;
	}

	/**
	 * Sets the bar line style
	 * @param barLineStyle the bar line style
	 */
	public void setBarLineStyle( int barLineStyle )
	{
        _barLineStyle = barLineStyle;
	}

 /**
	 * sets the category value associated with the annotation
	 * 
	 * @param category
	 *            the category value associated with the annotation
	 */
	public void setCategory(String category) 
	{
		this._category = category;
	}

 /**
	 * Sets the color used in drawing/filling the bar
	 * @param color
	 *            the color used in drawing/filling the bar
	 */
	public void setColor(String color) 
	{
		this._color = color;
	}

 /**
	 * Sets the group value associated with the annotation
	 * @param group the group value associated with the annotation
	 */
	public void setGroup(String group) 
	{
		this._group = group;
	}

 /**
	 * Sets an SVG fragment to draw in the bar location in the graph. This
	 * must be an in-lined part of the overall document with SVG namespace.
	 * 
	 * @param html  an SVG fragment to draw in the bar location in the graph
	 */
	public void setHtml(String html) 
	{
		this._html = html;
	}

 /**
	 * Sets the linesize used in drawing the bar lines
	 * 
	 * @param lineSize the linesize used in drawing the bar lines
	 */
	public void setLineSize(double lineSize) 
	{
		this._lineSize = lineSize;
	}

 /**
	 * Sets a fill pattern used to draw the bar.
	 * 
	 * @param pattern a valid pattern
	 */
	public void setPattern(String pattern)
	{
		this._pattern = pattern;
	}

	/**
	 * Sets the subgroup value associated with the annotation
	 * @param subgroup the subgroup sets the value associated with the annotation
	 */
	public void setSubgroup(String subgroup)
	{
		this._subgroup = subgroup;
	}

	/**
	 * Sets when the bar has to be drawn relative to Axisdata. (B)efore or (A)fter.
	 * @param when when the bar has to be drawn relative to Axisdat
	 */
	public void setWhen(String when)
	{
		this._when = when;
	}

	/**
	 * Sets X coordinate of one end of the bar
	 * 
	 * @param x X coordinate of one end of the bar
	 */
	public void setX(String x)
	{
		this._x = x;
	}

	/**
	 * Sets category X-coordinate of the bar
	 * @param xC category X-coordinate of the bar
	 */
	public void setXC(String xC)
	{
		this._xC = xC;
	}

	/**
	 * Sets the coordinate system that X is defined in. One of Data,
	 * Graphpercent, Value
	 * 
	 * @param xSys The coordinate system that X is defined in. One of Data,
	 * Graphpercent, Value
	 */
	public void setXSys(String xSys)
	{
		this._xSys = xSys;
	}

	/**
	 * Sets Y coordinate of one end of the bar
	 * 
	 * @param y Y coordinate of one end of the bar
	 */
	public void setY(String y)
	{
		this._y = y;
	}

	/**
	 * Sets  category Y-coordinate of the bar
	 * @param yC  category Y-coordinate of the bar
	 */
	public void setYC(String yC)
	{
		this._yC = yC;
	}

	/**
	 * Sets the coordinate system that Y is defined in. One of Data,
	 * Graphpercent, Value
	 * 
     * @param ySys the coordinate system that Y is defined in. One of Data,
	 * Graphpercent, Value
	 */
	public void setYSys(String ySys) 
	{
		this._ySys = ySys;
	}

	/**
	 * Sets Z coordinate of one end of the bar
	 * @param z the coordinate of one end of the bar
	 */
	public void setZ(String z) 
	{
		this._z = z;
	}

	/**
	 * Sets The coordinate system that Z is defined in. One of Data,
	 * Graphpercent, Value
     * @param zSys one of Data,Graphpercent, Value
	 */
	public void setZSys(String zSys)
	{
		this._zSys = zSys;
	}

	/////////////////////////////
	// Definition - private variables
	/////////////////////////////
	
    private String _category;
    private String _color;
    private String _group;
    private String _html;
    private String _pattern;
    private String _subgroup;
    /**
     * Bars are drawn before the axis by default, with a line size of 1.0 and line style 1; the
     * other fields stay null until they are set.
     */
    private String _when = "B"; // Before axis is the default

    private double _lineSize = 1.0;
    private int _barLineStyle = 1;
    
	/**
	 * The coordinates are strings rather than numbers, so a value can be given in whatever units
	 * its matching *Sys field names without being parsed here.
	 */
	private String _x;
	private String _y;
	private String _z;
	private String _xC;
	private String _yC;
	/**
	 * These fields hold the coordinate system for each axis, one of Data, Graphpercent or Value;
	 * nothing here checks that the value is valid.
	 */
	private String _xSys;
	private String _ySys;
	private String _zSys;
	


}
