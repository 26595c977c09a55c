package com.ralnoro.report.models.graph.annotate;

import com.ralnoro.report.models.ViewElement;

/**
 * Instantiate a Label graph with options to tune the drawing of drawing text in the graph
 */
public class Label extends ViewElement
{
    /**Creates a new instance of Label */
    public Label()
    {
        // The position is stored as the string "5", not as a number, matching the String type of
        // the field.
        _position = "5";
        // Both angles are in degrees, and zero means the text is neither rotated nor tilted.
        _baselineAngle = 0.0; // Degrees
        _rotate  = 0.0; // Degrees
        // The font family starts as the literal string "NONE" rather than null, so code that
        // checks for an unset font must compare against that string.
        _fontFamily = "NONE";
        // Labels are drawn before the axis by default, the same as the other annotations.
        _when = "B"; // Before axis is the default
    }

    /**
     * @return baseline angle
     */
	public double getBaselineAngle() 
	{
		return _baselineAngle;
	}

    /**
     * @return the category value of the label
     */
	public String getCategory() 
	{
		return _category;
	}

	/**
	 * @return the category value of the frame border around the text
	 */
	public String getCBorder() 
	{
		return _cBorder;
	}

	/**
	 * Gets the category value of the text background box
	 * @return the category value of the text background box*
	 */
	public String getCBox()
	{
		return _cBox;
	}

	/**
	 * Gets the color used in drawing/filling the text
	 * @return the color used in drawing/filling the text
	 */
	public String getColor() 
	{
		return _color;
	}

	/**
	 * Gets the font family used in drawing the text
	 * @return the font family used in drawing the text*
	 */
	public String getFontFamily() 
	{
		return _fontFamily;
	}

    /**
     * Gets the font size
     * 
     * @return the font size
     */
	public double getFontSize() 
	{
		return _fontSize;
	}

	/**
	 * Gets the font style used in drawing the text
	 * 
	 * @return the font style used in drawing the text
	 */
	public String getFontStyle() 
	{
		return _fontStyle;
	}

	/**
	 * Gets the font weight used in drawing the text
	 * 
	 * @return the font weight
	 */
	public String getFontWeight() 
	{
		return _fontWeight;
	}

	/**
	 * Gets the group value of the label
	 * 
	 * @return the group value of the label*
	 */
	public String getGroup() 
	{
		return _group;
	}

	/**
	 * Gets the height coordinate
	 * 
	 * @return the height coordinate
	 */
	public String getHSys() 
	{ 
		return _hSys;
	}

	/**
	 * Gets an HTML fragment to be positioned on the graph plot
	 * 
	 * @return an HTML fragment to be positioned on the graph plot
	 */
	public String getHtml() 
	{
		return _html;
	}

	/**
	 * Gets the position of the annotation relative to the X,Y,Z point
	 * 
	 * @return the position of the annotation relative to the X,Y,Z point*
	 */
	public String getPosition() 
	{
		return _position;
	}

	/**
	 * Rotate the text
	 * 
	 * @return the text angle in degrees*
	 */
	public double getRotate() 
	{
		return _rotate;
	}

	/**
	 * Gets the subgroup value of the label
	 * 
	 * @return the subgroup value of the label
	 */
	public String getSubgroup()
	{
		return _subgroup;
	}

	/**
	 * Gets the text
	 * 
	 * @return the text
	 */
	public String getText() 
	{
		return _text;
	}

	/**
	 * Gets the text decoration value
	 * 
	 * @return the text decoration value
	 */
	public String getTextDecoration() 
	{
		return _textDecoration;
	}

	/**
	 * Gets when the text has to be drawn relative to Axis Data. (B)efore or (A)fter
	 * 
	 * @return when the text has to be drawn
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
	 * Gets the coordinate system that X is defined in. One of Data, Graphpercent, Value
	 * 
	 * @return the coordinate system that X is defined in. One of Data, Graphpercent, Value
	 */
	public String getXSys() 
	{
		return _xSys;
	}

	/**
	 * Gets the Y coordinate
	 * 
	 * @return the Y coordinate
	 */
	public String getY() 
	{
		return _y;
	}

	/**
	 * Gets the Y-category coordinate
	 * @return the Y-category coordinate
	 */
	public String getYC() 
	{
		return _yC;
	}

	/**
	 * Gets the coordinate system that Y is defined in. One of Data, Graphpercent, Value
	 * @return the coordinate system that Y is defined in. One of Data, Graphpercent, Value*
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
	 * @return the coordinate system that Z is defined in.*
	 */
	public String getZSys() {
		
		return _zSys;
	}

	/**
	 * @param baselineAngle the angle of the baseline in degrees
	 */
	public void setBaselineAngle(double baselineAngle) 
	{
		this._baselineAngle = baselineAngle;
	}

	/**
	 * Specify the category value of the label
	 * @param category specify the category value of the label*
	 */
	public void setCategory(String category) 
	{
		this._category = category;
	}

	/**
	 * Specify the category value of the frame border around the text
	 * @param cBorder specify the category value of the frame border around the text
	 */
	public void setCBorder(String cBorder) 
	{
		this._cBorder = cBorder;
	}

	/**
	 * Specify the category value of the text background box
	 *  
	 * @param cBox  the category value of the text background box*
	 */
	public void setCBox(String cBox)
	{
		this._cBox = cBox;
	}

	/**
	 * Sets the color of the fill used for the text
	 * 
	 * @param color
	 *            the color of the fill used for the text
	 */
	public void setColor(String color) 
	{
		this._color = color;
	}

	/**
	 * The font family of the text
	 * 
	 * @param fontFamily the font family of the text
	 */
	public void setFontFamily(String fontFamily) 
	{
		this._fontFamily = fontFamily;
	}

	/**
	 * Sets the font size
	 * @param fontSize the font size
	 */
	public void setFontSize(double fontSize) 
	{
		this._fontSize = fontSize;
	}

	/**
	 * Sets the font style used in drawing the text
	 * 
	 * @param fontStyle  the font style used in drawing the text
	 */
	public void setFontStyle(String fontStyle) 
	{
		this._fontStyle = fontStyle;
	}

	/**
	 * @param fontWeight the font weight
	 */
	public void setFontWeight(String fontWeight) 
	{
		this._fontWeight = fontWeight;
	}

	/**
	 * group value of the label
	 * 
	 * @param group the group value of the label*
	 */
	public void setGroup(String group) 
	{
		this._group = group;
	}

	/**
	 * height coordinate
	 * 
	 * @param hSys Specifies whether the position of the text is specified in terms of drawing space or graph percentages
	 */
	public void setHSys(String hSys) 
	{
		this._hSys = hSys;
	}

	/**
	 * Sets an HTML fragment to be positioned on the graph plot
	 * 
	 * @param html an HTML fragment to be positioned on the graph plot
	 */
	public void setHtml(String html)
	{
		this._html = html;
	}

	/**
	 * Specifies the position of the annotation relative to the X,Y,Z point. 
	 * @param position position of the annotation relative to the X,Y,Z point
	 */
	public void setPosition(String position) 
	{
		this._position = position;
	}

	/**
	 * Specifies the rotation of the text in degrees
	 * @param rotate the rotation of the text in degrees*
	 */
	public void setRotate(double rotate) 
	{
		this._rotate = rotate;
	}

	/**
	 * Specify the subgroup value of the label
	 * 
	 * @param subgroup the subgroup value of the label
	 */
	public void setSubgroup(String subgroup) 
	{
		this._subgroup = subgroup;
	}

	/**
	 *  Specify the text of the annotation
	 * 
	 * @param text the text of the annotation
	 */
	public void setText(String text)
	{
		this._text = text;
	}

	/**
	 * Specifies the text decoration value
	 * @param textDecoration the text decoration value
	 */
	public void setTextDecoration(String textDecoration) 
	{
		this._textDecoration = textDecoration;
	}

	/**
	 * Sets when to draw the text relative to Axis Data.
	 * @param when when to draw the text before (B) or after (A)*
	 */
	public void setWhen(String when) 
	{
		this._when = when;
	}

	/**
	 * Specifies the X coordinate of one end of the reference line
	 * @param x the X coordinate of one end of the reference line
	 */
	public void setX(String x) 
	{
		this._x = x;
	}

	/**
	 * Specifies the category X-coordinate of one end of the reference line. The X-category coordinate is in the range specified by XAxis=
	 * @param xC the category X-coordinate of one end of the reference line
	 */
	public void setXC(String xC) 
	{
		this._xC = xC;
	}

	/**
	 * Specifies the coordinate system that X is defined in. One of Data,Graphpercent, Value
	 * @param xSys the coordinate system that X is defined in. One of Data,Graphpercent, Value
	 *          
	 */
	public void setXSys(String xSys) 
	{
		this._xSys = xSys;
	}

	/**
	 * @param y the Y coordinate of the reference line
	 */
	public void setY(String y)
	{
		this._y = y;
	}

	/**
	 * Specifies the Y-category coordinate of one end of the reference line. The Y-category coordinate is in the range specified by YAxis=
	 * @param yC the Y-category coordinate of one end of the reference line
	 */
	public void setYC(String yC) 
	{
		this._yC = yC;
	}

	/**
	 * Specifies the coordinate system that Y is defined in. One of Data,Graphpercent, Value
	 * @param ySys the coordinate system that Y is defined in. One of Data,Graphpercent, Value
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
	 * Specifies the coordinate system that Z is defined in.
	 * @param zSys the coordinate system that Z is defined in.
	 */
	public void setZSys(String zSys) 
	{
		this._zSys = zSys;
	}


    private String _category;
    private String _cBorder;
    private String _cBox;
    private String _color;
    private String _fontFamily;
    private String _fontStyle;
    private String _textDecoration;
    private String _fontWeight;
    private String _group;
    private String _hSys;
    private String _html;
    /**
     * This field starts as "5" from the constructor; the other String fields stay null until they
     * are set.
     */
    private String _position;
    private String _subgroup;
    private String _text;
    private String _when; 

    private double _baselineAngle;
    /**
     * Font size has no default and stays 0.0 until setFontSize is called.
     */
    private double _fontSize;
    private double _rotate;

	private String _x;
	private String _y;
	private String _z;
	private String _xC;
	private String _yC;
	private String _xSys;
	private String _ySys;
	private String _zSys;

	
}
