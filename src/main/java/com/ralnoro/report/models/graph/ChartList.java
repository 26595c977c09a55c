package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 * Class representing a <chartList> element.
 * 
 * The <chartList> element corresponds to a collection of charts in a graph. This element contains a single sub-element:
 * <ul> 
 * <li>1) A <chart> (Chart Object).
 * </ul>
 */
public class ChartList extends ViewElement
{

	public ChartList()
	{		
	}
	
	/**
	 * Gets the collection of <chart> objects of this <code>ChartList</code>.
	 * @return A collection of <code>Chart</code> elements.
	 */
	public List getCharts()
	{
		// This returns the Charts list itself. Indexed inserts go through Charts.add, which
		// attaches each chart to this ChartList.
		return _charts;
	}
	
	/**
	 * Returns a List of child objects of this <code>ChartList</code>.
	 */
	public List getChildren()
	{
		List list = super.getChildren();
		appendToList(list, _charts);
		return list;
	}
	
	/**
	 * For the <code>ChartList</code> object, this is assigned to the collection of <code>Chart</code> elements.
	 */
	Charts _charts = new Charts();

	/**
	 * A <code>ReportElementList</code> object representing a collection of <code>Chart</code>.
	 */	
	private final class Charts extends ReportElementList {
		/**
		 * The cast rejects non-Chart objects with a ClassCastException before insertion. The
		 * parent is set before the element is stored.
		 */
		public void add(int index, Object object) {
			Chart chart = (Chart) object;
			chart.setParent(ChartList.this);
			super.add(index, object);
		}
	}
}
