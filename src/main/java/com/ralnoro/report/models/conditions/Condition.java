/*
 * Groups Choose and If elements under one parent in two lists whose add methods maintain parent
 * links. Adding through add(index, element) makes the element a child of this condition. When the
 * element was held by a different Condition, add first unlinks it and removes it from that owner's
 * matching list. getChildren reports the inherited children, then the choose entries, then the if
 * entries.
 */
package com.ralnoro.report.models.conditions;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;

import java.util.List;

/**
 * Represents a class by which Choose and If can be grouped
 * 
 *
 */
public class Condition extends ReportElement
{	
		
	// Choose collection that can be changed
	private final class ChooseList extends ReportElementList
    {
        public void add(int index, Object element) 
        {
        	ReportElement currentElement = (ReportElement)element;
        	ReportElement re = currentElement.getParent();

        	// Only a different Condition owner is cleaned up. An element that is already here, or
        	// held by another kind of parent, is re-parented without being removed anywhere.
        	if(re != null && re != Condition.this && re instanceof Condition) 
        	{
        		Condition condition = (Condition)re;
        		// The parent is cleared before removal from the old list, leaving the element
        		// briefly unowned until it is re-parented below.
        		currentElement.setParent(null);
        		List tempList = condition.getChooseList();
        		tempList.remove(element); 
        	}
            ((ReportElement)element).setParent(Condition.this);
            super.add(index, element);
        }
    }
	
	private final class IfList extends ReportElementList
    {
        public void add(int index, Object element) 
        {
        	ReportElement currentElement = (ReportElement)element;
        	ReportElement re = currentElement.getParent();

        	// Mirrors ChooseList.add but removes the element from the former owner's if list
        	// instead.
        	if(re != null && re != Condition.this && re instanceof Condition) 
        	{
        		Condition condition = (Condition)re;
        		currentElement.setParent(null);
        		List tempList = condition.getIfList();
        		tempList.remove(element); 
        	}
            ((If)element).setParent(Condition.this);
            super.add(index, element);
        }
    }
		
    public List getChooseList()
    {
        return _chooseList;
    }

    public List getIfList()
    {
        return _ifList;
    }
	
	/**
	 * The choose list comes before the if list, so traversal order follows that grouping rather
	 * than insertion order across both lists.
	 */
	public List getChildren()
    {    	
    	List children = super.getChildren();
    	appendToList(children, _chooseList); 
    	appendToList(children, _ifList); 
    	return children;
    }
    
    private List _chooseList = new ChooseList();
      
    private List _ifList = new IfList();
}
