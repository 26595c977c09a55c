package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 * This is the class representing a graph model's <chartDataList> element.
 * 
 * The ChartDataList class contains the following child elements: 
 * <ul>
 * <li>1) <chartData> elements (ChartData object).
 * </ul>
 */
public class ChartDataList extends ViewElement
{
	/**
	 * Creates a new instance of this <code>ChartDataList</code> object.
	 */
	public ChartDataList()
	{
	}	
	
	/**
	 * Inserts the given ChartData element at the front of this ChartDataList.
	 */
	public void setChartData(ChartData chartData)
	{
		// This inserts at the front rather than replacing, so existing entries shift back by one.
		// An element already cached by getChartData stays cached.
		_chartDataElementList.add(0, chartData);
	}	
	
	/**
	 * Returns the child <chartData> element of this ChartDataList, creating one if the list is empty.
	 */
	public ChartData getChartData()
	{
		// The first call caches the front entry. If the list is empty, it creates one and inserts
		// it at the front, and the list's add also sets its parent. Later calls return the cached
		// element even if the list changes.
		if (_chartData == null)
		{
			if (_chartDataElementList.isEmpty() == false)
			{
				_chartData = (ChartData) _chartDataElementList.get(0);
			}
			else
			{
				_chartData = new ChartData();
				_chartData.setParent(this);
				_chartDataElementList.add(0, _chartData);
			}
		}
		return _chartData;
	}		
	
	/**
	 * Returns the list of ChartData objects in this ChartDataList.
	 */
	public List getChartDataElementList()
	{
		return _chartDataElementList;
	}
	
	/**
	 * Returns a List of child objects of this <code>ChartDataList</code>.
	 */
	public List getChildren()
	{
		List list = super.getChildren();
		appendToList(list, _chartDataElementList);		
		if (_chartDataElementList.contains(_chartData) == false)
		{
			appendToList(list, _chartData);
		}
		return list;
	}
	
	/**
	 * The list of all ChartData child elements of this ChartDataList.
	 */
	private List _chartDataElementList = new ChartDataElementList();
	
	/**
	 * A ChartData child element of this ChartDataList.
	 */
	private ChartData _chartData;
	
	/**
	 * The specialized List object of ChartData objects.
	 */
	private final class ChartDataElementList extends ReportElementList {	
		/**
		 * The cast allows only ChartData entries. Anything else throws a ClassCastException before
		 * the list changes.
		 */
		public void add(int index, Object object) {
			ChartData chartData = (ChartData) object;
			chartData.setParent(ChartDataList.this);
			super.add(index, object);
		}
	}		
}
