package com.ralnoro.report.models.conditions;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;

import java.util.List;

/**
 * Choose is the element that is equivalent to Java's switch statement. It enables
 * a rendering application to conditionally execute a block of elements based on 
 * a filter predicate (test), but only if another condition was not previously met. 
 *
 */
public class Choose extends ReportElement
{
	
	// When collection that can be changed
	private final class WhenList extends ReportElementList
    {
        /**
         * Adding a When that is held by another Choose removes it from that Choose's list first,
         * so each When lives in one list only.
         */
        public void add(int index, Object element) 
        {
        	ReportElement currentElement = (ReportElement)element;
        	ReportElement re = currentElement.getParent();

        	// A parent that is not a Choose is not detached from. Only this Choose is recorded as
        	// the new parent.
        	if(re != null && re != Choose.this && re instanceof Choose) 
        	{
        		Choose choose = (Choose)re;
        		currentElement.setParent(null);
        		List tempList = choose.getWhenList();
        		tempList.remove(element); 
        	}
            ((When)element).setParent(Choose.this);
            super.add(index, element);
        }
    }

	public void setOtherwise(Otherwise otherwise)
	{
	    if(_otherwise != null)
	    {
	    	// If the old Otherwise now belongs to another Choose, that Choose is cleared as well
	    	// before the new value is stored.
	    	if(_otherwise.getParent() != this && _otherwise.getParent() != null)
	    	{
	    		Choose parent = (Choose)_otherwise.getParent();
	    		_otherwise.setParent(null);
	    		parent.setOtherwise(null);
	    	}
	    	_otherwise.setParent(null);
	    }
	 	
	    _otherwise = otherwise;
	    
	    if(_otherwise != null)
	    	_otherwise.setParent(this);
	}

	public Otherwise getOtherwise()
	{
		return _otherwise;
	}	
			
	public List getWhenList()
    {
        return _whenList;
    }
        
	/**
	 * The When entries come first and the Otherwise comes last, in the same order as a switch with
	 * its default.
	 */
	public List getChildren()
    {    	
    	List children = super.getChildren();
    	appendToList(children, _whenList);   	
    	appendToList(children, _otherwise);  	 	
    	return children;
    }
	
	private Otherwise _otherwise;	    
    private List _whenList = new WhenList();	

}
