/*
 * Holds ValueStyles groups one level above ValueStyles, with the same ownership rule: adding a
 * group through the inner list moves it out of any other ValueStylesList and makes this object its
 * parent.
 */
package com.ralnoro.report.models.valuestyles;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;

import java.util.List;

public class ValueStylesList
extends ReportElement
{
	public ValueStylesList()
	{
	}

	private final class InnerValueStylesList
	extends ReportElementList
	{
		public void add(int index, Object element)
		{
			ReportElement currentElement = (ReportElement) element;
			ReportElement re;
			re = currentElement.getParent();
			// A group whose parent is this object, or is not a ValueStylesList, is not removed
			// from any list before it is reparented.
			if (re != null && re != ValueStylesList.this && re instanceof ValueStylesList)
			{
				ValueStylesList valueStylesList = (ValueStylesList) re;
				currentElement.setParent(null);
				List tempList = valueStylesList.getValueStylesList();
				tempList.remove(element);
			}
			ValueStyles mi = (ValueStyles) element;
			mi.setParent(ValueStylesList.this);
			super.add(index, element);
		}
	}

	public List getValueStylesList()
	{
		return _valueStylesList;
	}

	public List getChildren()
	{
		List children = super.getChildren();
		appendToList(children, _valueStylesList);
		return children;
	}

	private List _valueStylesList = new InnerValueStylesList();

}
