package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.actions.WebApplicationURL;

import java.io.IOException;

/**
 * Saves and loads the XML descriptor for a report web application URL element.
 */
class XMLWebApplicationURL extends XMLActionValue {


	XMLWebApplicationURL()
	{
		//Do nothing
	}
	
	XMLWebApplicationURL(String name)
	{
		setName(name);
	}

	/**
	 * Adds no attributes of its own. It returns true only for WebApplicationURL elements, after
	 * the action value attributes are written.
	 */
	boolean saveElement(ReportElement element) throws IOException
	{
		boolean result = false;
		
		if(element instanceof WebApplicationURL)
		{
			result = true;
			
			WebApplicationURL waUrl = (WebApplicationURL)element;
			
			//Save out the base element attributes
			super.saveElement(waUrl);
		}
		
		return result;
	}

	/**
	 * Always creates a new WebApplicationURL, whatever the descriptor holds.
	 */
	ReportElement loadElement(ReportElement parentElement) throws IOException
	{
		WebApplicationURL waUrl = new WebApplicationURL();
		
		//Assign the parent element.
		waUrl.setParent(parentElement);
		
		//Load the base element.
		super.loadElement(waUrl, parentElement);

		//Return the WebApplicationURL element.
		return waUrl;
	}

}
