package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 * Class representing a <borderStyle> element.
 * 
 * The <borderStyle> element contains the following child elements:
 * <ul>
 * <li>1) One (1) <line> (Line Object) [0..1] indicates the style of the line of this border.
 * </ul>
 */
public class BorderStyle extends ViewElement
{
	/**
	 * Creates a new <code>BorderStyle</code> instance.
	 */
	public BorderStyle()
	{
	}
	
	/**
	 * Returns the value of the gutter attribute.
	 * 
	 * @return the value of the gutter attribute.
	 */
	public double getGutter () 
	{
		return _gutter;
	}

	/**
	 * Sets the value of the gutter attribute.
	 * 	
	 * @param value The value of the gutter attribute. The default is 0.
	 */
	public void setGutter(double value) 
	{
		_gutter = value;
	}	

	/**
	 * Returns the value of the levelIndex attribute, which identifies the border location.
	 * 	
	 * @return the value of the levelIndex attribute.
	 */
	public int getLevelIndex() 
	{
		return _levelIndex;
	}

	/**
	 * Sets the value of the levelIndex attribute, which identifies the border location.
	 * 	
	 * @param value The value of the levelIndex attribute. The default is 0.
	 */
	public void setLevelIndex(int value)
	{
		_levelIndex = value;
	}
	
	/**
	 * Returns the child element corresponding to the <line> element of this <code>BorderStyle</code>.
	 * 
	 * @return A <code>Line</code> element.
	 */
	public Line getLine()
	{
		return _line;
	}
	
	/**
	 * Sets the child element corresponding to the <line> element of this <code>BorderStyle</code>.
	 */
	public void setLine(Line line)
	{
		// Clear the old line's parent first, so a line that is replaced or removed with null is
		// not left pointing at this border style.
		if (_line != null) 
		{
			_line.setParent(null);
		}
		_line = line;
		if (_line != null)
		{
			_line.setParent(this);
		}
	}
	
	/**
	 * Returns a List of child objects of this <code>BorderStyle</code>.
	 * 
	 * @return A List of child elements.
	 */
	public List getChildren()
	{
		// The line is listed after whatever the base class returns as children.
		List list = super.getChildren();
		appendToList(list, _line);
		return list;
	}
	
	/**
	 * The value of the gutter attribute of this BorderStyle.
	 */
	private double _gutter = 0.0;	
	
	/**
	 * The value that indicates the location of this BorderStyle.
	 */
	private int _levelIndex;
	
	/**
	 * The BorderStyle's Line object, representing a <line> element under this BorderStyle.
	 */
	private Line _line;
}
