/*
 * Keeps an ordered list of Dimension elements whose add method maintains parent links. A dimension
 * held by another Dimensions is unlinked and removed from that owner's list, then parented to this
 * one. getChildren appends the list after the inherited children.
 */
package com.ralnoro.report.models.data;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;

import java.util.List;

public class Dimensions extends ReportElement
{    
    // Dimension collection that can be changed
	private final class DimensionList extends ReportElementList
    {
        public void add(int index, Object element) 
        {
        	ReportElement currentElement = (ReportElement)element;
        	ReportElement re = currentElement.getParent();
        	
        	// Owners that are not a Dimensions, including this one, cause no removal; the element
        	// is only re-parented.
        	if(re != null && re != Dimensions.this && re instanceof Dimensions) 
        	{
        		Dimensions dimensions = (Dimensions)re;
        		currentElement.setParent(null);
        		List tempList = dimensions.getDimensionList();
        		tempList.remove(element); 
        	}
        	((Dimension)element).setParent(Dimensions.this);
            super.add(index, element);
        }
    }
	   
	public List getDimensionList()
    {
        return _dimensionList;
    }
	
	public List getChildren()
    {    	
    	List children = super.getChildren();
    	appendToList(children, _dimensionList); 
    	return children;
    }

	private List _dimensionList = new DimensionList();
}
