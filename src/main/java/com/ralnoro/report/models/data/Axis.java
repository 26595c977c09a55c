/*
 * Represents one axis of multidimensional data, with a type string and an optional Tuples child.
 * setTuples unlinks the current tuples before storing the new one. If another Axis has taken those
 * tuples over, it also empties that axis's slot. getChildren adds the tuples after the inherited
 * children.
 */
package com.ralnoro.report.models.data;

import com.ralnoro.report.models.ReportElement;

import java.util.List;

/**
 * 
 * Represents an axis locus for multidimensional data usually send a row, column, or 
 * slicer axis.
 *
 * 
 */
public class Axis extends ReportElement
{
    /**
     * Recognized axis type names. setAxisType stores other strings unchecked.
     */
    public static final String COLUMN_AXIS	= "ColumnAxis";
    public static final String ROW_AXIS		= "RowAxis";
    public static final String SLICE_AXIS	= "SliceAxis";
	
    public void setTuples(Tuples tuples)
	{
	    if(_tuples != null)
	    {
	    	// The tuples are nulled first so that parent.setTuples(null) sees no foreign owner and
	    	// does not recurse back.
	    	if(_tuples.getParent() != this && _tuples.getParent() != null)
	    	{
	    		Axis parent = (Axis)_tuples.getParent();
	    		_tuples.setParent(null);
	    		parent.setTuples(null);
	    	}
	    	_tuples.setParent(null);
	    }
	 	
	    _tuples = tuples;
	    
	    if(_tuples != null)
	    	_tuples.setParent(this);
	}

	public Tuples getTuples()
	{
		return _tuples;
	}
	
	/**
	 * Null maps to COLUMN_AXIS, matching the field default, so getAxisType never returns null.
	 */
	public void setAxisType(String axisType)
	{
		if(axisType != null)
	    {
			_axisType = axisType;
	    }
	    else
	    {
	    	_axisType = COLUMN_AXIS;
	    }
	}
	
	public String getAxisType()
	{
		return _axisType;
	}
	
	public List getChildren()
    {    
    	List children = super.getChildren();
    	appendToList(children, _tuples); 
    	return children;
    }
		 
	private Tuples _tuples;
	private String _axisType = COLUMN_AXIS;
}
