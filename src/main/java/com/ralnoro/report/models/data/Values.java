/*
 * Groups a row of Value elements under one node with an optional tuple string and Note. Its value
 * list sets this Values as the parent of each inserted Value, detaching it from any other Values
 * first.
 */
package com.ralnoro.report.models.data;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.text.Note;

import java.util.List;

public class Values extends ViewElement
{
			
	public List getValues()
	{
		return _values;
	}	

	private List _values = new ValueList();
	
	public void setTuple(String tuple)
	{
		_tuple = tuple;
	}
	
	public String getTuple()
	{
		return _tuple;
	}
	
	public void setNote(Note note)
	{
		// A null note is ignored, so a note already set stays in place and cannot be cleared this
		// way.
		if (note != null) 
		{
			_note = note;
			note.setParent(this);
		}
	}
	
	public Note getNote()
	{
		return _note;
	}
	
	public List getChildren()
	{
		List children = super.getChildren();
		
		appendToList(children, _values);
		
		return children;
	}
	
	private String _tuple;
	private Note   _note;

	private final class ValueList extends ReportElementList
	{
		/**
		 * Elements must be Value instances; anything else fails a cast before the insert.
		 */
		public void add(int index, Object element)
		{
			ReportElement currentElement = (ReportElement)element;
			
			ReportElement re = currentElement.getParent();
			
			if((re != null) && (re != Values.this) && (re instanceof Values))
			{
				Values values = (Values)re;
		
				currentElement.setParent(null);
				
				List tempList = values.getValues();
				tempList.remove(element);
			}	
			
			((Value)element).setParent(Values.this);
			
			super.add(index, element); 
		}	
	}
}
