/*
 * Groups ValueStyle elements under one parent element, keeping each child's parent link in step
 * with the list that holds it and exposing those children through getChildren.
 */
package com.ralnoro.report.models.valuestyles;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;

import java.util.List;

public class ValueStyles
extends ReportElement
{
	public ValueStyles()
	{
	}

	private final class ValueStyleList
	extends ReportElementList
	{
		/**
		 * If the element still belongs to another ValueStyles, it is unlinked and removed from
		 * that list first, so one style never sits in two groups; this group then becomes its
		 * parent.
		 */
		public void add(int index, Object element)
		{
			ReportElement currentElement = (ReportElement) element;
			ReportElement re;
			re = currentElement.getParent();
			if (re != null && re != ValueStyles.this && re instanceof ValueStyles)
			{
				ValueStyles valueStyles = (ValueStyles) re;
				currentElement.setParent(null);
				List tempList = valueStyles.getValueStyleList();
				tempList.remove(element);
			}
			ValueStyle mi = (ValueStyle) element;
			mi.setParent(ValueStyles.this);
			super.add(index, element);
		}
	}

	public List getValueStyleList()
	{
		return _valueStylesList;
	}

	public List getChildren()
	{
		List children = super.getChildren();
		appendToList(children, _valueStylesList);
		return children;
	}

	private List _valueStylesList = new ValueStyleList();

}
