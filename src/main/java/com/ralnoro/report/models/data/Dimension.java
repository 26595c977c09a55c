package com.ralnoro.report.models.data;

import com.ralnoro.report.models.ReportElement;

import java.util.List;

/**
 * Represents a logical dimension, which groups hierarchies on which users can slice (only one hierarchy may be used at a time, to 
 * reflect the semantics of a slicing operation); this hierarchy is the query context for the current data set. Attributes for this 
 * dimension can be treated as measures in their own right (not whole dimensional hierarchies) and are not decorations.
 *
 */

public class Dimension extends ReportElement
{
	public Dimension()
	{
	}
	
	public void setLabel(String label)
	{
		_label = label;
	}
	
	public String getLabel()
	{
		return _label;
	}
	
	/**
	 * Takes the hierarchy away from any other Dimension that holds it. The old hierarchy of this
	 * Dimension keeps its parent link.
	 */
	public void setHierarchy(Hierarchy newHierarchy)
	{
	    if (newHierarchy != null)
        {
	    	// The cast assumes any parent of a Hierarchy is a Dimension.
	    	Dimension parentOfNewObject = (Dimension)newHierarchy.getParent();
	    	
	    	if(parentOfNewObject != null) 
	    	{
	    		if(parentOfNewObject != this)
	    			parentOfNewObject.setHierarchy(null);
	    	}
  
	    }

	    _hierarchy = newHierarchy;
        
        if(_hierarchy != null)
            _hierarchy.setParent(this);
	}
	
	public Hierarchy getHierarchy()
	{
		return _hierarchy;
	}
	
	public List getChildren()
    {    	
    	List children = super.getChildren();
    	appendToList(children, _hierarchy); 
    	return children;
    }

	private String _label;
	
	private Hierarchy _hierarchy;
}
