package com.ralnoro.report.models.graph.annotate;

import com.ralnoro.report.models.ViewElement;

/**
 * Unlike the other annotations, this class extends ViewElement directly, and its line size is an
 * int rather than a double.
 */
public class Draw2Text extends ViewElement
{
    /**
     * Gets the color used in drawing the bar
     * @return the color used in drawing the bar
     */
	public String getColor()
	{
		return _color;
	}

	/**
	 * Gets the height coordinate of one end of the line
	 * @return the height coordinate of one end of the line
	 */
	public String getHSys()
	{
		return _hSys;
	}

	public int getLineSize()
	{
		return _lineSize;
	}

	public int getLineStyle()
	{
        return _lineStyle;
	}

	public String getWhen()
	{
		return _when;
	}

	/**
	 * Sets the color used in drawing the bar
	 * @param color the color used in drawing the bar
	 */
	public void setColor(String color)
	{
		this._color = color;
	}

	/**
	 * Sets the height coordinate of one end of the line
	 * @param hSys the height coordinate of one end of the line
	 */
	public void setHSys(String hSys)
	{
		this._hSys = hSys;
	}

	/**
	 * Sets the lineSize used in drawing the bar
	 * @param lineSize the lineSize used in drawing the bar
	 */
	public void setLineSize(int lineSize)
	{
		this._lineSize = lineSize;
	}

	public void setLineStyle(int lineStyle)
	{
		this._lineStyle = lineStyle;
	}

	public void setWhen(String when)
	{
		this._when = when;
	}
	
	
    private String _color;
    private String _hSys;

    /**
     * The defaults are a line size of 1, line style 1, and drawing before the axis.
     */
    private int _lineSize = 1;
    private int _lineStyle = 1;
    private String _when = "B"; // Before axis is the default


}
