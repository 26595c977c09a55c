/*
 * Holds data embedded in a report. It has a list of ValuesList elements plus optional Dimensions,
 * Axes and Variables children, along with a result set interface and an integer data index that
 * sit outside the element tree. Each single-child setter unlinks the current child, first emptying
 * the slot of another EmbeddedData that has claimed it, then parents the new child here. The
 * values list's add removes an element from any other EmbeddedData's values list before taking it.
 */
package com.ralnoro.report.models.data;

import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;

import java.util.List;

public class EmbeddedData extends ReportElement 
{	
    // ValuesList collection that can be changed
	private final class ValuesListList extends ReportElementList
    {
        public void add(int index, Object element) 
        {        	
        	ReportElement currentElement = (ReportElement)element;
        	ReportElement re = currentElement.getParent();
        	
        	// Only another EmbeddedData owner is cleaned up; otherwise the element is just
        	// re-parented.
        	if(re != null && re != EmbeddedData.this && re instanceof EmbeddedData) 
        	{
        		EmbeddedData embeddedData = (EmbeddedData)re;
        		currentElement.setParent(null);
        		List tempList = embeddedData.getValuesList();
        		tempList.remove(element); 
        	}
        	
            ((ValuesList)element).setParent(EmbeddedData.this);
            super.add(index, element);
        }
    }
       
    public EmbeddedData()
    {
    	// These assignments match Java's field defaults of null and 0.
    	_rsi = null;
    	_dataIndex = 0;    	
    }
    
    public EmbeddedData(ResultSetInterface rsi)
    {
    	// Only the result set is stored; the data index keeps its default of 0.
    	_rsi = rsi;    	
    }
            
    public void setVariables(Variables variables)
	{	
		if(_variables != null)
	    {
			// The old child's parent is cleared before parent.setVariables(null), so that nested
			// call sees no foreign owner, only empties the other element's slot, and does not
			// recurse back.
			if(_variables.getParent() != this && _variables.getParent() != null)
			{
				EmbeddedData parent = (EmbeddedData)_variables.getParent();
				_variables.setParent(null);
				parent.setVariables(null);
			}
			_variables.setParent(null);
		}
	 	
		_variables = variables;
	    
	    if(_variables != null)
	    	_variables.setParent(this);
	}

	public Variables getVariables()
	{
		return _variables;
	}   
	
	public List getValuesList()
    {
        return _valuesListList;
    }
	
	public void setDimensions(Dimensions dimensions)
	{	
		if(_dimensions != null)
	    {
			// This is the same detach-then-clear sequence as setVariables, applied to the
			// dimensions slot.
			if(_dimensions.getParent() != this && _dimensions.getParent() != null)
			{
				EmbeddedData parent = (EmbeddedData)_dimensions.getParent();
				_dimensions.setParent(null);
				parent.setDimensions(null);
			}
			_dimensions.setParent(null);
		}
	 	
		_dimensions = dimensions;
	    
	    if(_dimensions != null)
	    	_dimensions.setParent(this);
	}

	public Dimensions getDimensions()
	{
		return _dimensions;
	}
		
	public void setAxes(Axes axes)
	{	
		if(_axes != null)
	    {
			// This is the same detach-then-clear sequence, applied to the axes slot.
			if(_axes.getParent() != this && _axes.getParent() != null)
			{
				EmbeddedData parent = (EmbeddedData)_axes.getParent();
				_axes.setParent(null);
				parent.setAxes(null);
			}
			_axes.setParent(null);
		}
	 	
		_axes = axes;
	    
	    if(_axes != null)
	    	_axes.setParent(this);
	}

	public Axes getAxes()
	{
		return _axes;
	}	
	
	
	public ResultSetInterface getResultSet()
	{
		return _rsi;
	}
	
	/**
	 * This replaces the reference only; no parent links are involved.
	 */
	public void setResultSet(ResultSetInterface rsi)
	{
		_rsi = rsi;
	}
		
	public int getDataIndex()
	{
		return _dataIndex;
	}
	
	public void setDataIndex(int dataIndex)
	{
		_dataIndex = dataIndex;
	}
	
	/**
	 * The order is values lists, axes, dimensions, then variables. The result set and data index
	 * are not elements, so tree walks through getChildren never see them.
	 */
	public List getChildren()
    {    	
    	List children = super.getChildren();
    	appendToList(children, _valuesListList);  
    	appendToList(children, _axes);
    	appendToList(children, _dimensions);
    	appendToList(children, _variables);
    	return children;
    }
	    		
	// list of ValuesList elements in the report
	private List _valuesListList = new ValuesListList();
	    
	private int _dataIndex;
	
	private ResultSetInterface _rsi;
	
	private Dimensions _dimensions;
	
	private Axes _axes;
	
	private Variables _variables;
}
