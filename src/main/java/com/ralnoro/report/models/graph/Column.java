package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ViewElement;

/**
 * Class representing a <column> element.
 * 
 * The Column element contains the following attribute:
 * <ul>     
 * <li>variable (@variable): The name of the variable this column refers to.
 * </ul>
 */
public class Column extends ViewElement
{
	public Column()
	{
	}
	
	/**
	 * Gets the value of the <variable> attribute.
	 * @return The value of the <variable> attribute.
	 */	
	public String getVariable()
	{
		// variable is the only state of a column and is null until set. Column has no child
		// elements, so it does not override getChildren.
		return _variable;
	}
	
	/**
	 * Sets the value of the <variable> attribute.
	 */	
	public void setVariable(String variable)
	{
		_variable = variable;
	}	
	
	//Attributes
	
	/**
	 * Corresponds to the @variable attribute of this Column element.
	 */
	private String _variable;
}
