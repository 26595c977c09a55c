/*
 * Keeps an ordered list of Axis elements whose add method maintains parent links. An added axis is
 * removed from any other Axes that held it, then parented to this one. getChildren appends the
 * list after the inherited children.
 */
package com.ralnoro.report.models.data;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;

import java.util.List;

/**
 * Represents a collection of Axis element.
 * 
 *
 * 
 */
public class Axes extends ReportElement
{	
    // Axis collection that can be changed
	private final class AxisList extends ReportElementList
    {
        public void add(int index, Object element) 
        {
        	ReportElement currentElement = (ReportElement)element;
        	ReportElement re = currentElement.getParent();
        	
        	// Only another Axes owner is cleaned up. An axis with no parent, or one already here,
        	// is just re-parented.
        	if(re != null && re != Axes.this && re instanceof Axes) 
        	{
        		Axes axes = (Axes)re;
        		// Clearing the parent first means the axis is unowned during removal from the old
        		// list.
        		currentElement.setParent(null);
        		List tempList = axes.getAxisList();
        		tempList.remove(element);        		
        	}
        	
            ((Axis)element).setParent(Axes.this);
            super.add(index, element);
        }
    }

	public List getAxisList()
    {
        return _axisList;
    }
	
	public List getChildren()
    {    	
    	List children = super.getChildren();
    	appendToList(children, _axisList); 
    	return children;
    }


    private List _axisList = new AxisList();
}
