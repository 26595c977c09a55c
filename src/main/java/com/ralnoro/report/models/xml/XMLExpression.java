/*
 * Saves and loads an Expression text element, with its item as an attribute and its expression as
 * element text written after the shared data-view handling.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.text.Expression;

import java.io.IOException;

/**
 * Class for serializing Expressions.
 * 
 */
class XMLExpression extends XMLDataViewElement
{
	XMLExpression ()
	{}
	
	XMLExpression (String _name)
	{
		setName (_name);
	}
	
	boolean saveElement(ReportElement _element)
		throws IOException
	{
		if(_element instanceof Expression)
		{
			Expression expression = (Expression) _element;
			Expression defaultExpression = new Expression(); // Used for checking default values
			
			// A fresh Expression supplies the default the item is compared with.
			saveAttribute("item", expression.getItem(), defaultExpression.getItem());
			
			super.saveElement(expression);
			
			saveValue(expression.getExpression());
			
			return true;
		}
		return false;
	}
	
	ReportElement loadElement (ReportElement _parent)
		throws IOException
	{
		
		Expression expression = new Expression();
		// Load attributes 
		
		expression.setItem(loadAttribute("item", expression.getItem()));
        expression.setParent(_parent);
		
        super.loadElement(expression, _parent);
        
        // Blank or whitespace-only text keeps the Expression's default; otherwise the untrimmed
        // text is stored.
        if (loadValue().trim().length() > 0)
			expression.setExpression(loadValue());
		return expression;
		
	}
}
