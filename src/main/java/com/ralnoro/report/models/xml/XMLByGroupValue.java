package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.actions.ByGroupValue;

import java.io.IOException;

/**
 * This class encapsulates the ByGroupValue report model object.
 * XML is produced by this class in the classes that call saveElement/loadElement.
 *
 */
class XMLByGroupValue extends XMLActionValue	
{
	XMLByGroupValue() {}

	XMLByGroupValue(String elementName)
	{
		setName(elementName);
	}

	/**
	 * Returns false and writes nothing when the element is not a ByGroupValue; otherwise all
	 * output comes from the base action value class.
	 */
	boolean saveElement(ReportElement theElement) throws IOException
	{
		ByGroupValue actionValue = null;
		if ( theElement instanceof ByGroupValue )
			actionValue = (ByGroupValue)theElement;
		
		if ( actionValue != null )
		{	
			super.saveElement(actionValue);
			return true;
		}
		return false;
	}
	
	/**
	 * Always returns a new ByGroupValue whose parent is set before the base class loads its
	 * attributes.
	 */
	ReportElement loadElement(ReportElement theParent) throws IOException
	{
		ByGroupValue actionValue = new ByGroupValue();
		actionValue.setParent(theParent);
		
		super.loadElement(actionValue, theParent);

		return actionValue;
	}	
}
