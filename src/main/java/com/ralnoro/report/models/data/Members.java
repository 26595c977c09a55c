/*
 * Keeps the Member children of a members element in a list that takes ownership of each one as it
 * is inserted, and getChildren adds that list to the children the superclass returns.
 */
package com.ralnoro.report.models.data;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;

import java.util.List;

/**
 * This represents the <Members> element.
 */
public class Members extends ReportElement {

	public Members()
	{
	}

	/**
	    Returns the list of member elements within the <members> element.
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
         * A Member moved here from another Members is first detached and removed from that list,
         * so it is not left in both; anything that is not a Member fails on the cast.
         */
        public void add( int index, Object element )
        {
            // Ensure the element being added does not have a parent.
            ReportElement currentElement = (ReportElement) element;
            ReportElement re = currentElement.getParent();
            if( re != null && re != Members.this && re instanceof Members)
            {
                Members members = (Members) re;
                currentElement.setParent( null );
                List tempList = members.getMemberList();
                tempList.remove(element);
            }
            ((Member)element).setParent( Members.this );
            super.add( index, element );  
        }
    }
    
    private List _memberList = new MemberList();
    
}
