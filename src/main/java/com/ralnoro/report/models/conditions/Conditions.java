/*
 * Keeps an ordered list of Condition elements whose add method maintains parent links. Each added
 * condition becomes a child of this Conditions object after it is removed from any other
 * Conditions that held it. getChildren appends the whole list after the inherited children.
 */
package com.ralnoro.report.models.conditions;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;

import java.util.List;

/**
 * A collection of Condition elements.
 *
 */
public class Conditions extends ReportElement
{
	private final class ConditionList extends ReportElementList
    {
        public void add(int index, Object element) 
        {
        	ReportElement currentElement = (ReportElement)element;
        	ReportElement re = currentElement.getParent();

        	// Only an owner that is another Conditions triggers removal. An element parented
        	// elsewhere, or already owned here, is only re-parented.
        	if(re != null && re != Conditions.this && re instanceof Conditions) 
        	{
        		Conditions conditions = (Conditions)re;
        		// The parent is nulled before the old list drops the element, so it is never
        		// linked to two Conditions at once.
        		currentElement.setParent(null);
        		List tempList = conditions.getConditionList();
        		tempList.remove(element); 
        	}
            ((Condition)element).setParent(Conditions.this);
            super.add(index, element);
        }
    }

	public List getConditionList()
    {
        return _conditionList;
    }
	
	public List getChildren()
    {    	
    	List children = super.getChildren();
    	appendToList(children, _conditionList); 
    	return children;
    }
	
    private List _conditionList = new ConditionList();
}
