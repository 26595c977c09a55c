package com.ralnoro.report.models.data;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;

import java.util.List;

/*
 * This class represents an OLAP <tuples> element in the XML schema.
 */
public class Tuples extends ReportElement 
{    	
	public Tuples()
	{
	}

	/**
	    Returns the list of Tuple elements within the <tuples> element.
	*/
	public List getTupleList()
	{
		return _tupleList;
	}
	
    public List getChildren()
    {
        List children = super.getChildren();
        appendToList( children, _tupleList );
        return children;
    } 
    
    private final class TupleList extends ReportElementList
    {
        /**
         * A tuple held by another Tuples is first removed from that list, so each tuple has one
         * Tuples owner.
         */
        public void add( int index, Object element )
        {
            // Ensure the element being added does not have a parent.
            ReportElement currentElement = (ReportElement) element;
            ReportElement re = currentElement.getParent();
            if( re != null && re != Tuples.this && re instanceof Tuples)
            {
                Tuples t = (Tuples) re;
                currentElement.setParent( null );
                List tempList = t.getTupleList();
                tempList.remove(element);
            }
            ((Tuple)element).setParent( Tuples.this );
            super.add( index, element );  
        }
    }
    
    /**
     * Every insertion goes through TupleList.add, which reparents the tuple to this Tuples.
     */
    private List _tupleList = new TupleList();
    
}
