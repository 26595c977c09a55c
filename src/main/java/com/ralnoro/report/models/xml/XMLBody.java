package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.Body;
import com.ralnoro.report.models.ReportElement;

import java.io.IOException;

/**
 * This class encapsulates the Body report model object.
 * XML is produced by this class in the classes that call saveElement/loadElement.
 *
 */
class XMLBody extends XMLBand	
{
	boolean saveElement(ReportElement theElement) throws IOException
	{
		if ( theElement instanceof Body )
		{
			Body theBody = (Body)theElement;
			// When the owning report uses CSS styles, the style name ReportBody is written as
			// Body; this changes the model object itself, not just the XML.
			if (theBody.getSASReport() != null &&theBody.getSASReport().getCSSStyles())
			{
				if ("ReportBody".equals(theBody.getStyleName()))
					theBody.setStyleName("Body");
			}
			super.saveElement(theBody);
			return true;
		}
		return false;
	}
	
	/**
	 * Always builds a new Body and lets the band loader read its layout and children.
	 */
	ReportElement loadElement(ReportElement theParent) throws IOException
	{
		Body body = new Body();
		body.setParent(theParent);
		super.loadElement(body, theParent);
		return body;
	}	
}
