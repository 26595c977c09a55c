/*
 * Writes and reads the control characters inside text, such as line breaks, tabs and non-breaking
 * spaces. The kind is carried by the XML tag name rather than by an attribute, so saving writes
 * only the base data.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.text.ControlCharacter;

import java.io.IOException;

class XMLControlCharacter extends XMLReportElement
{

	XMLControlCharacter()
	{
	}

	XMLControlCharacter(String elementName)
	{
		setName(elementName);
	}

	boolean saveElement(ReportElement reportElement) throws IOException
	{
		boolean saved = false;
		if (reportElement instanceof ControlCharacter)
		{
			ControlCharacter controlCharacter = (ControlCharacter) reportElement;
			super.saveElement(controlCharacter);
			saved = true;
		}
		return saved;
	}

	ReportElement loadElement(ReportElement parentReportElement) throws IOException
	{
		ControlCharacter controlCharacter = null;
		// The tag name picks the factory method: Br, Tab and NBSP each map to one, and any other
		// tag leaves controlCharacter null.
		String controlCharType = this.getElement().getTagName();

		if (controlCharType.equals("Br"))
			controlCharacter = ControlCharacter.newLineBreak();
		else if (controlCharType.equals("Tab"))
			controlCharacter = ControlCharacter.newTab();
		else if (controlCharType.equals("NBSP"))
			controlCharacter = ControlCharacter.newNBSP();

		controlCharacter.setParent(parentReportElement);
		super.loadElement(controlCharacter, parentReportElement);
		return controlCharacter;
	}
}
