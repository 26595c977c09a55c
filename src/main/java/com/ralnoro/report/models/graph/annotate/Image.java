package com.ralnoro.report.models.graph.annotate;

/**
 * Instantiate an Image object with setters or getters to tune options for the image annotation
 * 
 */
public class Image extends BaseAnnotate
{
	
    /**
     * Gets the category value associated with the annotation
     * @return the category value associated with the annotation*
     */
	public String getCategory()
	{
		return _category;
	}

	/**
	 * Gets the group value associated with the annotation
	 * @return the group value associated with the annotation*
	 */
	public String getGroup()
	{
		return _group;
	}

	/**
	 * Gets the location of the graphic image*
	 * @return the image path
	 */
	public String getImagePath()
	{
		return _imagePath;
	}

	/**
	 * Gets how the image is displayed relative to the background image.
	 * @return how the image is displayed relative to the background image.
	 */
	public String getImageStyle()
	{
		return _style;
	}

	/**
	 *  Gets the subgroup value associated with the annotation*
     * @return the subgroup value associated with the annotation*
     */
	public String getSubgroup()
	{
		return _subgroup;
	}

	/**
	 * Gets the X coordinate
	 * @return the X coordinate*
	 */
	public String getX() 
	{
		return _x;
	}

	/**
	 * Gets the category X-coordinate
	 * @return the category X-coordinate
	 */
	public String getXC() 
	{
		return _xC;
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
	 * Gets the Y coordinate
	 * @return the Y coordinate
	 */
	public String getY() 
	{
		return _y;
	}

	/**
	 * Gets the category Y-coordinate
	 * @return the category Y-coordinate
	 */
	public String getYC()
	{
		return _yC;
	}

	/**
	 * Gets the coordinate system that Y is defined in. One of Data, Graphpercent, Value
	 * @return the coordinate system that Y is defined in
	 */
	public String getYSys() 
	{
		return _ySys;
	}

	/**
	 * Gets the Z coordinate
	 * @return the Z coordinate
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

	public String getWhen()
	{
		return _when;
	}

	/**
	 * Specify the category value associated with the annotation
	 * @param category the category value associated with the annotation
	 */
	public void setCategory(String category) 
	{
		this._category = category;
	}

	/**
	 * Specify the group value associated with the annotation
	 * @param group the group value associated with the annotation
	 */
	public void setGroup(String group)
	{
		this._group = group;
	}

	/**
	 * @param path Specifies the location of the graphic image
	 */
	public void setImagePath(String path) 
	{
		this._imagePath = path;
	}

	/**
	 * This optional argument describes the manner in which the image is displayed relative to the background image.
	 * @param style the image is displayed relative to the background image
	 */
	public void setImageStyle(String style) 
	{
		this._style = style;
	}

	/**
	 * Specify the subgroup value associated with the annotation
	 * @param subgroup the subgroup value associated with the annotation
	 */
	public void setSubgroup(String subgroup)
	{
		this._subgroup = subgroup;
	}

	/**
	 * @param x the X coordinate of one end of the reference line. X can be in axis or % units
	 */
	public void setX(String x)
	{
		this._x = x;
	}

	/**
	 * Specifies the category X-coordinate of one end of the reference line. The X-category coordinate is in the range specified by XAxis=
	 * @param xC X-category coordinate of one end of the reference line
	 */
	public void setXC(String xC) 
	{
		this._xC = xC;
	}

	/**
	 * Specifies the coordinate system that X is defined in. One of Data,Graphpercent, Value
	 * @param xSys Specifies the coordinate system that X is defined in. One of Data, Graphpercent, Value
	 */
	public void setXSys(String xSys) 
	{
		this._xSys = xSys;
	}

	/**
	 * @param y the Y coordinate of the reference line*
	 */
	public void setY(String y)
	{
		this._y = y;
	}

	/**
	 * Specifies the Y-category coordinate of one end of the reference line. The Y-category coordinate is in the range specified by YAxis=
	 * @param yC Y-category coordinate of one end of the reference line
	 */
	public void setYC(String yC) 
	{
		this._yC = yC;
	}

	/**
	 * Specifies the coordinate system that Y is defined in. One of Data, Graphpercent, Value
	 * @param ySys the coordinate system that Y is defined in. One of Data, Graphpercent, Value
	 */
	public void setYSys(String ySys) 
	{
		this._ySys = ySys;
	}

	/**
	 * Specifies the Z coordinate of one end of the reference line
	 * @param z the Z coordinate of one end of the reference line
	 */
	public void setZ(String z) 
	{
		this._z = z;
	}

	/**
	 * Specifies the coordinate system that Z is defined in
	 * @param zSys the coordinate system that Z is defined in
	 */
	public void setZSys(String zSys)
	{
		this._zSys = zSys;
	}

	/**
	 * Specifies when the image has to be drawn relative to Axis Data. (B)efore or (A)fter
	 * @param when the image has to be drawn relative to Axis Data. (B)efore or (A)fter
	 */
	public void setWhen(String when)
	{
		this._when = when;
	}


    private String _category;
    private String _group;
    private String _imagePath;
    /**
     * Images default to the TILE style.
     */
    private String _style = "TILE";
    private String _subgroup;
    /**
     * Unlike Bar, Draw, Frame and Label, Image has no "B" default here, so getWhen returns null
     * until setWhen is called.
     */
    private String _when; 

	/**
	 * Each coordinate is paired with the *Sys field of the same axis; the XC and YC fields are
	 * alternative category-based coordinates.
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
