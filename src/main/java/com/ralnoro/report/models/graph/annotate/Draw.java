package com.ralnoro.report.models.graph.annotate;

/**
 * The Draw element produces lines, and arrows.
 * 
 */
public class Draw extends BaseAnnotate
{
    /**
     * The defaults are assigned in the constructor rather than at the field declarations, but the
     * result is the same as Bar: drawn before the axis, with line size 1.0.
     */
    public Draw()
    {
        _lineSize = 1.0;
        _when = "B"; // Before axis is the default
    }

     /**
     * Gets the category value associated with the annotation	 
     * 
     * @return the category value associated with the annotation	 
     */
	public String getCategory() 
	{
		return _category;
	}

	/**
	 * Gets the color used to draw the line
	 * @return the color used to draw the line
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
	 * Gets the coordinate system that H is defined in. One of Data,
	 * Graphpercent, Value
	 * 
	 * @return the coordinate system that H is defined in.
	 */
	public String getHSys() 
	{
		return _hSys;
	}

	/**
	 * Gets the line size
	 * @return the line size
	 */
	public double getLineSize() 
	{
		return _lineSize;
	}

	/**
	 * Gets the line style
	 * 
	 * @return the line style
	 */
	public int getLineStyle() 
	{
		return _lineStyle;
	}

	/**
	 * Gets the subgroup value associated with the annotation
	 * 
	 * @return the subgroup value associated with the annotation
	 */
	public String getSubgroup() 
	{
		return _subgroup;
	}

	/**
	 * Gets when the draw line has to be drawn relative to Axis Data. (B)efore or (A)fter.
	 * 
	 * @return when the draw line has to be drawn
	 */
	public String getWhen() 
	{
		return _when;
	}

	/**
	 * Gets the X coordinate
	 * 
	 * @return the X coordinate
	 */
	public String getX() 
	{
		return _x;
	}

	/**
	 * Gets the X-category coordinate
	 * 
	 * @return the X-category coordinate
	 */
	public String getXC() 
	{
		return _xC;
	}

	/**
	 * Gets the coordinate system that X is defined in. One of Data,Graphpercent, Value
	 * 
	 * @return the coordinate system that X is defined in.
	 */
	public String getXSys() 
	{
		return _xSys;
	}

	/**
	 * Gets the Y coordinate of one end of the reference line*
	 * 
	 * @return the Y coordinate of one end of the reference line*
	 */
	public String getY() 
	{
		return _y;
	}

	/**
	 * Gets the Y-category coordinate of one end of the reference line
	 * 
	 * @return the Y category coordinate of one end of the reference line
	 */
	public String getYC() 
	{
		return _yC;
	}

	/**
	 * Gets the coordinate system that Y is defined in. One of Data, Graphpercent, Value
	 * 
	 * @return the coordinate system that Y is defined in. One of Data, Graphpercent, Value
	 */
	public String getYSys() 
	{
		return _ySys;
	}

	/**
	 * Gets the Z coordinate of one end of the reference line
	 * 
	 * @return the Z coordinate of one end of the reference line
	 */
	public String getZ() 
	{
		return _z;
	}

	/**
	 * Gets the coordinate system that Z is defined in.
	 * @return the coordinate system that Z is defined in.
	 */
	public String getZSys() 
	{
		return _zSys;
	}

	/**
	 * Specify the category value associated with the annotation
	 * 
	 * @param category the category value associated with the annotation
	 */
	public void setCategory(String category) 
	{
		this._category = category;
	}

	/**
	 * Sets the color used to draw the line
	 * 
	 * @param color the color used to draw the line
	 */
	public void setColor(String color) 
	{
		this._color = color;
	}

	/**
	 * Sets the group value associated with the annotation
	 * 
	 * @param group the group value associated with the annotation
	 */
	public void setGroup(String group) 
	{
		this._group = group;
	}

	/**
	 * Sets the coordinate system that H is defined in. One of Data,
	 * Graphpercent, Value
	 * 
	 * @param hSys the coordinate system that H is defined in. One of Data, Graphpercent, Value
	 */
	public void setHSys(String hSys) 
	{
		this._hSys = hSys;
	}

	/**
	 * Sets the line size
	 * 
	 * @param lineSize the line size
	 */
	public void setLineSize(double lineSize) 
	{
		this._lineSize = lineSize;
	}

	/**
	 * Sets the line style
	 * 
	 * @param lineStyle the line style
	 */
	public void setLineStyle(int lineStyle) 
	{
		this._lineStyle = lineStyle;
	}

	/**
	 *  Specify the subgroup value associated with the annotation
	 * 
	 * @param subgroup the subgroup value associated with the annotation
	 */
	public void setSubgroup(String subgroup) 
	{
		this._subgroup = subgroup;
	}

	/**
	 *   UseWhen to denote that the draw line has to be drawn before or after the 3D axis.
	 * 
	 * @param when (B)efore or(A)After
     */
	public void setWhen(String when) 
	{
		this._when = when;
	}

	/**
	 * Sets the X coordinate
	 * 
	 * @param x the X coordinate. Can be in axis units, or % units
	 */
	public void setX(String x) 
	{
		this._x = x;
	}

	/**
	 * Specifies the category X-coordinate of the reference line. The X-category coordinate is in the range specified by XAxis=.
	 * 
	 * @param xC the category X-coordinate of the reference line*
	 */
	public void setXC(String xC) 
	{
		this._xC = xC;
	}

	/**
	 * Specifies the coordinate system that X is defined in. One of Data, Graphpercent, Value
	 * 
	 * @param xSys
	 *            the coordinate system that X is defined in. One of Data,
	 *            Graphpercent, Value
	 */
	public void setXSys(String xSys) 
	{
		this._xSys = xSys;
	}

	/**
	 * The Y coordinate of the reference line. The value is taken relative to the range specified by YAxis=.
	 * 
	 * @param y the Y coordinate of one end of the reference line*
	 */
	public void setY(String y) 
	{
		this._y = y;
	}

	/**
	 * Specifies the Y-category coordinate of one end of the reference line. The Y-category coordinate is in the range specified by YAxis=.
	 * 
	 * @param yC the Y-category coordinate of one end of the reference line*
	 */
    public void setYC(String yC) 
    {
	    this._yC = yC;
    }

	/**
	 * Specifies the coordinate system that Y is defined in. One of Data, Graphpercent, Value
	 * 
	 * @param ySys
	 *            the coordinate system that Y is defined in. One of Data, Graphpercent, Value
	 */
	public void setYSys(String ySys) 
	{
		this._ySys = ySys;
	}

	/**
	 * Sets the Z coordinate of one end of the reference line
	 * 
	 * @param z the Z coordinate of one end of the reference line
	 */
	public void setZ(String z) 
	{
		this._z = z;
	}

	/**
	 * Specifies the coordinate system that Z is defined in.
	 * 
	 * @param zSys
	 *            the coordinate system that Z is defined in.
	 */
	public void setZSys(String zSys) 
	{
		this._zSys = zSys;
	}
	
    private String _category;
    private String _color;
    private String _group;
    private String _hSys;
    private String _subgroup;
    /**
     * This stays null only until the constructor sets it to "B".
     */
    private String _when;

    /**
     * This is zero only until the constructor sets it to 1.0; if the constructor is removed, lines
     * get zero width.
     */
    private double _lineSize;
    private int _lineStyle = 1;
    
	/**
	 * Draw keeps a coordinate system for H but no H coordinate of its own.
	 */
	private String _x;
	private String _y;
	private String _z;
	private String _xC;
	private String _yC;
	private String _xSys;
	private String _ySys;
	private String _zSys;
}
