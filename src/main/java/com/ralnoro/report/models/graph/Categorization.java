package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 * Class representing a <categorization> element.
 * 
 * The <categorization> element contains the following child elements:
 * <ul>
 * <li>1) One <midpointValues> (Values object) [0..1] element.
 * <li>2) One <ranges> (Ranges object) [0..1] element.
 * </ul>
 */
public class Categorization extends ViewElement
{	
	/**
	 * Creates a new <code>Categorization</code> instance.
	 */
	public Categorization()
	{
	}
	
	/**
	 * Returns the value of the type attribute, which specifies how the data items are grouped (categorized).
	 * 
	 * @return the value of the type attribute.
	 */	
	public String getCategorizationType()
	{
		return _type;
	}
	
	/**
	 * Sets the value of the type attribute, which specifies how the data items are grouped (categorized).
	 * 
	 * @param categorizationType the value of the type attribute.
	 */
	public void setCategorizationType(String categorizationType)
	{
		// The type string is stored as given, and null is allowed.
		_type = categorizationType;		
	} 

	/**
	 * Returns the value of the numberOfLevels attribute.
	 * 
	 * @return the value of the numberOfLevels attribute.
	 */
	public short getNumberOfLevels()
	{
		// numberOfLevels is a short, so callers with an int must narrow it themselves. For
		// example, (short) 40000 becomes -25536, and that value is stored unchanged.
		return _numberOfLevels;
	}
	
	/**
	 * Sets the value of the numberOfLevels attribute.
	 * 
	 * @param numberOfLevels The value of the numberOfLevels attribute.
	 */
	public void setNumberOfLevels(short numberOfLevels)
	{		
		_numberOfLevels = numberOfLevels;
	}

	/**
	 * Returns the value of the minimumRange attribute.
	 * 
	 * @return the double value for the minimum range endpoint.
	 */	
	public double getMinimumRange()
	{
		return _minimumRange;
	}
	
	/**
	 * Sets the value of the minimumRange attribute.
	 */
	public void setMinimumRange(double minimumRange)
	{
		// minimumRange, maximumRange and interval are stored independently. This class checks no
		// ordering between them and no sign, and all three start at 0.0.
		_minimumRange = minimumRange;
	}

	/**
	 * Returns the value of the maximumRange attribute.
	 * 
	 * @return the double value for the maximum range endpoint.
	 */		
	public double getMaximumRange()
	{
		return _maximumRange;
	}
	
	/**
	 * Sets the value of the maximumRange attribute.
	 */
	public void setMaximumRange(double maximumRange)
	{
		_maximumRange = maximumRange;
	}

	/**
	 * Returns the value of the interval attribute.
	 * 
	 * @return the value of the interval between categories.
	 */
	public double getInterval()
	{
		return _interval;
	}
	
	/**
	 * Sets the value of the interval attribute.
	 */
	public void setInterval(double interval)
	{
		_interval = interval;
	}	

	/**
	 * Returns the value of the dateTimeUnit attribute.
	 * 
	 * @return the date time unit value.
	 */
	public String getDateTimeUnit()
	{
		return _dateTimeUnit;
	}
	
	/**
	 * Sets the value of the dateTimeUnit attribute.
	 */
	public void setDateTimeUnit(String dateTimeUnit)
	{
		_dateTimeUnit = dateTimeUnit;
	}
	
	/**
	 * Returns the child <midpointValues> element of this <code>Categorization</code>.
	 */	
	public Values getMidpointValues()
	{
		return _midpointValues; 
	}
	
	/**
	 * Sets the value of the child <midpointValues> element of this <code>Categorization</code>.
	 */
	public void setMidpointValues(Values midpointValues)
	{
		// Clear the old midpointValues' parent before replacing it, so a removed element is not
		// still linked here. Null removes the element.
		if (_midpointValues != null) 
		{
			_midpointValues.setParent(null);
		}
		_midpointValues = midpointValues;
		if (_midpointValues != null)
		{
			_midpointValues.setParent(this);
		}
	}
	
	/**
	 * Returns the child <ranges> element of this <code>Categorization</code>.
	 */
	public Ranges getRanges()
	{
		return _ranges; 
	}
	
	/**
	 * Sets the value of the child <ranges> element of this <code>Categorization</code>.
	 */	
	public void setRanges(Ranges ranges)
	{
		// Same detach-then-attach rule as midpointValues, applied to ranges.
		if (_ranges != null) 
		{
			_ranges.setParent(null);
		}
		_ranges = ranges;
		if (_ranges != null)
		{
			_ranges.setParent(this);
		}
	}
	
	/**
	 * Returns a List of child objects of this <code>Categorization</code>.
	 */
	public List getChildren()
	{
		// midpointValues comes before ranges, matching the child order in the class description.
		List list = super.getChildren();
		appendToList(list, _midpointValues);
		appendToList(list, _ranges);		
		return list;
	}
	
	/**
	 * Corresponds to the @type attribute of this Categorization element.
	 */	
	private String _type;
	
	/**
	 * Corresponds to the @numberOfLevels attribute of this Categorization element.
	 */
	private short _numberOfLevels;	
	
	/**
	 * Corresponds to the @minimumRange attribute of this Categorization element.
	 */
	private double _minimumRange;
	
	/**
	 * Corresponds to the @maximumRange attribute of this Categorization element.
	 */
	private double _maximumRange;
	
	/**
	 * Corresponds to the @interval attribute of this Categorization element.
	 */
	private double _interval;
	
	/**
	 * Corresponds to the @dateTimeUnit attribute of this Categorization element.
	 */
	private String _dateTimeUnit;
	
	/**
	 * Corresponds to the <midpointValues> child element of this Categorization element.
	 */
	private Values _midpointValues;
	
	/**
	 * Corresponds to the <ranges> child element of this Categorization element.
	 */
	private Ranges _ranges;
}
