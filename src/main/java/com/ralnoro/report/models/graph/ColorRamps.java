package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 * Class representing a <colorRamps> element.
 * 
 * The <colorRamps> element contains the following child elements:
 * <ul>
 * <li>1) <colorRamp> (ColorRamp object) elements.
 * </ul>
 */
public class ColorRamps extends ViewElement
{
	/**
	 * Creates a new <code>ColorRamps</code> instance.
	 */
	public ColorRamps()
	{
	}
	
	/**
	 * Returns the list of <code>ColorRamp</code> objects of this <code>ColorRamps</code>.
	 * 
	 * @return A list of <code>ColorRamp</code> objects.
	 */
	public List getColorRampList()
	{
		// This returns the field itself, not a copy. Indexed inserts pass through
		// ColorRampList.add, which attaches each ramp to this ColorRamps.
		return _colorRampList;
	}	
	
	/**
	 * Returns a List of child objects of this <code>ColorRamps</code>.
	 * 
	 * @return A List of child elements.
	 */
	public List getChildren()
	{
		List list = super.getChildren();
		appendToList(list, _colorRampList);
		return list;
	}
	
	/**
	 * A ReportElementList of ColorRamp objects, representing the ColorRamp objects defined within this ColorRamps.
	 */
	private List _colorRampList = new ColorRampList();
	
	/**
	 * The specialized List object of ColorRamp objects.
	 */	
	private final class ColorRampList extends ReportElementList 
	{
		/**
		 * The cast allows only ColorRamp entries. The parent link is set before the element is
		 * stored.
		 */
		public void add(int index, Object object)
		{
			ColorRamp colorRamp = (ColorRamp) object;
			colorRamp.setParent(ColorRamps.this);
			super.add(index, object);
		}
	}
}
