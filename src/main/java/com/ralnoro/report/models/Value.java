/*
 * Report element that carries a single string value, which stays null until it is set.
 */
package com.ralnoro.report.models;

public class Value extends ReportElement
{
	public Value()
	{
		
	}
	
	public Value(String val)
	{
		setValue (val);
	}
	
	
	public void setValue (String val)
	{
		_value = val;
	}
	
	public String getValue ()
	{
		return _value;
	}

	private String _value;
}
