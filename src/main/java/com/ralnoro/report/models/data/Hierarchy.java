package com.ralnoro.report.models.data;

import com.ralnoro.report.models.ReportElement;

import java.util.List;

/**
 * This class represents a logical hierarchy that groups multi-dimensional members into the query context 
 * either as a dimensional hierarchy to explain the dimension in which the hierarchy is contained or as
 * slicer members in the case of a hierarchy on the slicer set.
 *
 */

public class Hierarchy extends ReportElement
{
	
	public Hierarchy()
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
	 * A Levels object held by another Hierarchy is cleared from there first. The replaced Levels
	 * keeps its parent link.
	 */
	public void setLevels(Levels newLevels)
	{
		if (newLevels != null)
        {
	    	Hierarchy parentOfNewObject = (Hierarchy)newLevels.getParent();
	    	
	    	if(parentOfNewObject != null) 
	    	{
	    		if(parentOfNewObject != this)
	    			parentOfNewObject.setLevels(null);
	    	}
        }

	    _levels = newLevels;
        
        if(_levels != null)
            _levels.setParent(this);
	}
	
	public Levels getLevels()
	{
		return _levels;
	}
	
	/**
	 * Same rule as setLevels: the Members move to this Hierarchy and are cleared from any other
	 * Hierarchy.
	 */
	public void setMembers(Members newMembers)
	{
	    if (newMembers != null)
        {
	    	Hierarchy parentOfNewObject = (Hierarchy)newMembers.getParent();
	    	
	    	if(parentOfNewObject != null) 
	    	{
	    		if(parentOfNewObject != this) 
	    			parentOfNewObject.setMembers(null);
	    	}
	    	
        }

	    _members = newMembers;
        
        if(_members != null)
        	_members.setParent(this);
	}
	
	public Members getMembers()
	{
		return _members;
	}
	
	/**
	 * Levels are listed before members. Null fields are passed to appendToList unchanged.
	 */
	public List getChildren()
    {    	
    	List children = super.getChildren();
    	appendToList(children, _levels); 
    	appendToList(children, _members);
    	return children;
    }
	
	private String _label;
	
	private Levels	 _levels;
	
	private Members	_members;
}
