/*
 * Maps a ContextValue action value to XML: saving writes nothing beyond what XMLActionValue
 * writes, and loading builds a new ContextValue, sets its parent and lets XMLActionValue read the
 * rest.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.actions.ContextValue;

import java.io.IOException;

class XMLContextValue extends XMLActionValue
{
	XMLContextValue()
	{
	}

	XMLContextValue(String elementName)
	{
		setName(elementName);
	}

	boolean saveElement(ReportElement reportElement) throws IOException
	{
		boolean saved = false;
		if (reportElement instanceof ContextValue)
		{
			ContextValue contextValue = (ContextValue) reportElement;
			super.saveElement(contextValue);
			saved = true;
		}
		return saved;
	}

	ReportElement loadElement(ReportElement parentReportElement) throws IOException
	{
		ContextValue contextValue = new ContextValue();
		contextValue.setParent(parentReportElement);
		super.loadElement(contextValue, parentReportElement);
		return contextValue;
	}
}
