/*
 * Holds one data value of a report view: its string, missing marker, null flag, style, SAS format,
 * value type, prefix and suffix, plus a list of MapWKB children. That list takes ownership of each
 * element inserted through add(int, Object). An element still held by another Value is first
 * detached and removed from that Value's list. getChildren passes the list to appendToList
 * together with the inherited children.
 */
package com.ralnoro.report.models.data;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

public class Value extends ViewElement
{
	public final static String NONE = "";
	public final static String TEXT = "Text";
	public final static String BASE64 = "Base64";
	public final static String STRING = "String";
	public final static String NUMERIC = "Numeric";
	public final static String MAPWKB = "MapWKB";
	
	/**
	 * Inserts at an index go through MapWKBList.add, which makes this Value the parent of each
	 * element.
	 */
	private List _mapWKBList = new MapWKBList();
	
	public Value()
	{
		super();
	}
	
	public List getMapWKBList()
	{
		return _mapWKBList;
	}

	public void setString(String string)
	{
		_string = string;
	}
	
	public String getString()
	{
		return _string;
	}
	
	public void setMissing(String missing)
	{
		_missing = missing;
	}
	
	public String getMissing()
	{
		return _missing;
	}
	
	public void setNull(boolean nullValue)
	{
		_null = nullValue;
	}
	
	public boolean isNull()
	{
		return _null;
	}
	
	public void setInlineStyleName(String inlineStyleName)
	{
		_inlineStyleName = inlineStyleName;
	}
	
	public String getInlineStyleName()
	{
		return _inlineStyleName;
	}
	
	public void setSASFormat(String sasFormat)
	{
		_sasFormat = sasFormat;
	}
	
	public String getSASFormat()
	{
		return _sasFormat;
	}
	
	public void setValueType(String variableType)
	{
		_valueType = variableType;
	}
	
	public String getValueType()
	{
		return _valueType;
	}

	public void setPrefix(String prefix)
	{
		_prefix = prefix;
	}
	
	public String getPrefix()
	{
		return _prefix;
	}
	
	public void setSuffix(String suffix)
	{
		_suffix = suffix;
	}
	
	public String getSuffix()
	{
		return _suffix;
	}
	
	public List getChildren()
	{
		List children = super.getChildren();
		
		appendToList(children, _mapWKBList);		
		
		return children;
	}
       
	private String _string;
	private String _missing;
	private boolean _null;
	private String _inlineStyleName;
	private String _sasFormat;
	/**
	 * Starts as NONE rather than null, so getValueType returns NONE until setValueType is called.
	 */
	private String _valueType = NONE;
	private String _prefix;
	private String _suffix;
	
	private final class MapWKBList extends ReportElementList
	{
		/**
		 * If the element's parent is a different Value, its parent is cleared and it is removed
		 * from that Value's list; then its parent is set to this Value before the insert. An
		 * element that is not a MapWKB fails the cast and is not inserted.
		 */
		public void add(int index, Object element)
		{
			ReportElement currentElement = (ReportElement)element;
			
			ReportElement re = currentElement.getParent();
			
			if((re != null) && (re != Value.this) && (re instanceof Value))
			{
				Value value = (Value)re;
		
				currentElement.setParent(null);
				
				List tempList = value.getMapWKBList();
				tempList.remove(element);
			}	
			
			((MapWKB)element).setParent(Value.this);
			
			super.add(index, element); 
		}	
	}
}
