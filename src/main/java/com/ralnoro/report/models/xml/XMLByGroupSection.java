/*
 * Writes and reads a by-group section's variable and break attributes, then passes the rest of the
 * element to the inherited section handling.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.ReportElement;

import java.io.IOException;

/**
 * This class encapsulates the ByGroupSection report model object.
 * XML is produced by this class in the classes that call saveElement/loadElement.
 *
 */
class XMLByGroupSection extends XMLSection
{
	
	XMLByGroupSection() {}

	XMLByGroupSection(String elementName)
	{
		setName(elementName);
	}
	

	boolean saveElement(ReportElement theElement) throws IOException
	{
		ByGroupSection section = null;
		if ( theElement instanceof ByGroupSection )
			section = (ByGroupSection)theElement;
		
		if ( section != null )
		{
			ByGroupSection defaultSection = new ByGroupSection();
			
			// Each value is passed to saveAttribute along with the value a freshly built
			// ByGroupSection starts with, which serves as the default argument.
			saveAttribute("variable", section.getVariable(), defaultSection.getVariable());
			saveAttribute("break", section.getBreak(), defaultSection.getBreak());
			
			super.saveElement(section);
			return true;
		}
		return false;
	}
	
	
	ReportElement loadElement(ReportElement theParent) throws IOException
	{
		ByGroupSection byGroupSection = new ByGroupSection();
		
		// The fresh section's own getters supply the fallback, so missing attributes load as the
		// same defaults that saving compares against. Attributes are read before the parent is set
		// and before the inherited load runs.
		byGroupSection.setVariable(loadAttribute("variable", byGroupSection.getVariable()));
		byGroupSection.setBreak(loadAttribute("break", byGroupSection.getBreak()));
		byGroupSection.setParent(theParent);
		
		super.loadElement(byGroupSection, theParent);
		return byGroupSection;
	}	
}
