package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ViewElement;

/**
 * An abstract base class representing a graph model's chart element.
 */
public abstract class Chart extends ViewElement
{
	/**
	 * Returns the value of the <chartData> attribute.
	 * 
	 * @return The ID of the <chartData> associated with this chart.
	 */
	public String getChartData()
	{
		// This holds the ID string of a chartData element, not the object itself. It is null until
		// set.
		return _chartData;
	}
	
	/**
	 * Sets the value of the <chartData> attribute.
	 * 
	 * @param chartData The ID of the <chartData> associated with this chart.
	 */
	public void setChartData(String chartData)
	{
		_chartData = chartData;
	}
	
	/**
	 * The ID of the <code>ChartData</code> associated with this Chart.
	 */
	private String _chartData;
}
