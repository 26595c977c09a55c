/*
 * Collects Variable entries in a list that sets this Variables as the parent of each inserted
 * Variable, detaching it from any other Variables that held it. getChildren hands that list to
 * appendToList along with the inherited children.
 */
package com.ralnoro.report.models.data;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;

import java.util.List;

public class Variables extends ReportElement
{
		
	public List getVariableList()
	{
		return _variableList;
	}	
	public List getChildren()
	{
		List children = super.getChildren();
		
		appendToList(children, _variableList);
		
		return children;
	}
	
	private List _variableList = new VariableList();	

	private final class VariableList extends ReportElementList
	{
		/**
		 * Elements that are not Variable instances fail a cast and are not inserted.
		 */
		public void add(int index, Object element)
		{
			ReportElement currentElement = (ReportElement)element;
			
			ReportElement re = currentElement.getParent();
			
			if((re != null) && (re != Variables.this) && (re instanceof Variables))
			{
				Variables variables = (Variables)re;
		
				currentElement.setParent(null);
				
				List tempList = variables.getVariableList();
				tempList.remove(element);
			}	
			
			((Variable)element).setParent(Variables.this);
			
			super.add(index, element); 
		}	
	}	
}
