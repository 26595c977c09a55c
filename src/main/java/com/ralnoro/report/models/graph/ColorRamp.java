package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ViewElement;

/**
 * Class representing a <colorRamp> element, pairing a color with a normalized value.
 */
public class ColorRamp extends ViewElement
{
	/**
	 * Returns the value of the color attribute.
	 *  
	 * @return A STRING defining the color.
	 */
	public String getColor()
	{
		// color is stored as given and is null until set.
		return _color;
	}
	
	/**
	 * Sets the value of the color attribute.
	 */
	public void setColor(String color)
	{
		_color = color;
	}
	
	/**
	 * Returns the value of the normalizedValue attribute.
	 * 
	 * @return the value of the normalizedValue attribute.
	 */
	public double getNormalizedValue()
	{
		// normalizedValue starts at 0.0. This class enforces no range on it.
		return _normalizedValue;
	}
	
	/**
	 * Sets the value of the normalizedValue attribute.
	 */
	public void setNormalizedValue(double normalizedValue)
	{
		_normalizedValue = normalizedValue;
	}	
	
	/**
	 * The color for this ColorRamp.
	 */
	private String _color;

	/**
	 * The normalized value for this ColorRamp.
	 */
	private double _normalizedValue;
}
