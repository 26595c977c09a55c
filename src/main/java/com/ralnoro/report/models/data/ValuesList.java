/*
 * Holds a list of Values rows plus row axis, column axis and values count strings. Inserting a
 * Values through add(int, Object) detaches it from any other ValuesList that owns it, then makes
 * this ValuesList its parent, so each row inserted this way ends up under one owner.
 */
package com.ralnoro.report.models.data;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;

import java.util.List;

public class ValuesList extends ReportElement
{
	public ValuesList()
	{
		super();
	}	
		
	public List getValuesElementList()
	{
		return _valuesElementList;
	}
	
	public void setValuesCount(String valuesCount)
	{
		_valuesCount = valuesCount;
	}
	
	public String getValuesCount()
	{
		return _valuesCount;
	}
	
	public void setColumnAxis(String columnAxis)
	{
		_columnAxis = columnAxis;
	}
	
	public String getColumnAxis()
	{
		return _columnAxis;
	}
	
	public void setRowAxis(String rowAxis)
	{
		_rowAxis = rowAxis;
	}
	
	public String getRowAxis()
	{
		return _rowAxis;
	}
	
	public List getChildren()
	{
		List children = super.getChildren();
		
		appendToList(children, _valuesElementList);		
		
		return children;
	}
	
	private List _valuesElementList = new ValuesElementList();
	
	/**
	 * Kept as a string as given; nothing here parses it or checks it against the list size.
	 */
	private String _valuesCount;
	private String _columnAxis;
	private String _rowAxis;

	private final class ValuesElementList extends ReportElementList
	{
		/**
		 * The parent is set before super.add runs, so the element already reports this ValuesList
		 * as its parent during the insert. An element whose parent is already this ValuesList is
		 * inserted again without first being removed.
		 */
		public void add(int index, Object element)
		{
			ReportElement currentElement = (ReportElement)element;
			
			ReportElement re = currentElement.getParent();
			
			if((re != null) && (re != ValuesList.this) && (re instanceof ValuesList))
			{
				ValuesList valuesList = (ValuesList)re;
		
				currentElement.setParent(null);
				
				List tempList = valuesList.getValuesElementList();
				tempList.remove(element);
			}	
			
			((Values)element).setParent(ValuesList.this);
			
			super.add(index, element); 
		}	
	}
}
