package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 * Class representing a collection of border style elements in a chart.
 * 
 * The <borderStyles> element contains the following child elements:
 * <ul>
 * <li>1) A collection of <borderStyle> (BorderStyle Object) elements.
 * </ul>
 */
public class BorderStyles extends ViewElement
{
	/**
	 * Creates a new <code>BorderStyles</code> instance.
	 */
	public BorderStyles()
	{
	}
	
	/**
	 * Returns the list of <code>BorderStyle</code> (BorderStyle Object) objects of this <code>BorderStyles</code>.
	 * 
	 * @return A list of <code>BorderStyle</code> objects.
	 */
	public List getBorderStyleList()
	{
		// This returns the field itself, not a copy. Insertions by index go through
		// BorderStyleList.add, which attaches each entry to this BorderStyles.
		return _borderStyleList;
	}		
	
	/**
	 * Returns a List of child objects of this <code>BorderStyles</code>.
	 * 
	 * @return A List of child elements.
	 */
	public List getChildren()
	{		
		List list = super.getChildren();
		appendToList(list, _borderStyleList);
		return list;
	}
	
	/**
	 * A ReportElementList of BorderStyle objects, representing the BorderStyle objects defined within this BorderStyles object.
	 */	
	private List _borderStyleList = new BorderStyleList();
	
	/**
	 * The specialized List object of BorderStyle objects.
	 */	
	private final class BorderStyleList extends ReportElementList 
	{
		/**
		 * The cast rejects anything that is not a BorderStyle with a ClassCastException before the
		 * list changes. The parent is set before the element is stored.
		 */
		public void add(int index, Object object)
		{
			BorderStyle borderStyle = (BorderStyle) object;
			borderStyle.setParent(BorderStyles.this);
			super.add(index, object);
		}
	}
}
