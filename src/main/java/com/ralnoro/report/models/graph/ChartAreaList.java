package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 * Class representing the <chartAreaList> element of a <code>Graph</code>.
 *
 * The <chartAreaList> element is the container of the chartArea object.
 */
public class ChartAreaList extends ViewElement
{
	/**
	 * Creates a new instance of this <code>ChartAreaList</code> object.
	 */
	public ChartAreaList()
	{
	}
	
	/**
	 * Returns the child <chartArea> element, creating it if it does not exist yet.
	 */
	public ChartArea getChartArea()
	{
		// The first call creates and attaches a ChartArea, so this getter never returns null.
		if (_chartArea == null)
		{
			_chartArea = new ChartArea();
			_chartArea.setParent(this);
		}
		return _chartArea;
	}
	
	/**
	 * Sets the child <chartArea> element.
	 */
	public void setChartArea(ChartArea chartArea)
	{
		// Setting null detaches the current area, but the next getChartArea call creates a new
		// one.
		if (_chartArea != null) 
		{
			_chartArea.setParent(null);
		}		
		_chartArea = chartArea;
		if (_chartArea != null)
		{
			_chartArea.setParent(this);
		}
	}
		
	/**
	 * Returns a List of child objects of this <code>ChartAreaList</code>.
	 */
	public List getChildren()
	{
		List list = super.getChildren();		
		appendToList(list, _chartArea);
		return list;
	}
	
	/**
	 * Corresponds to the <chartArea> element of this ChartAreaList element.
	 */
	private ChartArea _chartArea;
}
