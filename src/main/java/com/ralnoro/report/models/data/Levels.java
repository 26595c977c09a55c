package com.ralnoro.report.models.data;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;

import java.util.List;

/**
    A class representing the ReportElementList response for the OLAP /Levels element in the XML schema.
*/
public class Levels extends ReportElement
{
	public Levels()
	{
	}

	/**
	    Returns the list of level elements within the <levels> element.
	*/
	public List getLevelList()
	{
		return _levelList;
	}
	
    public List getChildren()
    {
        List children = super.getChildren();
        appendToList( children, _levelList );
        return children;
    } 
    
    private final class LevelList extends ReportElementList
    {
        /**
         * An element owned by another Levels is detached and removed from that list first, so a
         * level belongs to only one list. Non-Level elements throw ClassCastException.
         */
        public void add( int index, Object element )
        {
            // Ensure the element being added does not have a parent.
            ReportElement currentElement = (ReportElement) element;
            ReportElement re = currentElement.getParent();
            if( re != null && re != Levels.this && re instanceof Levels)
            {
                Levels levels = (Levels) re;
                currentElement.setParent( null );
                List tempList = levels.getLevelList();
                // The owner's list remove does not call add, so this cannot recurse.
                tempList.remove(element);
            }
            ((Level)element).setParent( Levels.this );
            super.add( index, element );  
        }
    }
    
    /**
     * Every insertion goes through LevelList.add, which reparents the level to this Levels.
     */
    private List _levelList = new LevelList();
}
