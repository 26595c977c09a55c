package com.ralnoro.report.models.data;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;

import java.util.List;

/*
 * This class represents an OLAP <tuple> element in the XML schema.
 */
public class Tuple extends ReportElement 
{    	
	public Tuple()
	{
	}

	/**
	    Returns the list of Members elements within the <tuple> element.
	*/
	public List getMemberList()
	{
		return _memberList;
	}
	
    public List getChildren()
    {
        List children = super.getChildren();
        appendToList( children, _memberList );
        return children;
    } 
    
    private final class MemberList extends ReportElementList
    {
        /**
         * A member held by another Tuple is first detached from it; members owned by a Members are
         * left in that list while the parent is switched.
         */
        public void add( int index, Object element )
        {
            // Ensure the element being added does not have a parent.
            ReportElement currentElement = (ReportElement) element;
            ReportElement re = currentElement.getParent();
            if( re != null && re != Tuple.this && re instanceof Tuple)
            {
                Tuple tuple = (Tuple) re;
                currentElement.setParent( null );
                List tempList = tuple.getMemberList();
                tempList.remove(element);
            }
            ((Member)element).setParent( Tuple.this );
            super.add( index, element );  
        }
    }
    
    /**
     * Every insertion goes through MemberList.add, which reparents the member to this Tuple.
     */
    private List _memberList = new MemberList();
    
}
