/*
 * Abstract base for the XML mappings of layout constraints, adding only a type check on save and
 * parent wiring on load around the generic XMLReportElement handling.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.layout.ConstraintElement;

import java.io.IOException;

abstract class XMLConstraint extends XMLReportElement
{
	XMLConstraint()
	{
	}

	XMLConstraint(String elementName)
	{
		setName(elementName);
	}

	boolean saveElement(ReportElement reportElement) throws IOException
	{
		boolean saved = false;
		if (reportElement instanceof ConstraintElement)
		{
			ConstraintElement constraintElement = (ConstraintElement) reportElement;
			super.saveElement(constraintElement);
			saved = true;
		}
		return saved;
	}

	/**
	 * The cast requires a ConstraintElement, and the parent is set before the base class reads the
	 * shared data.
	 */
	void loadElement(ReportElement reportElement, ReportElement parentReportElement) throws IOException
	{
		ConstraintElement constraintElement = (ConstraintElement) reportElement;
		constraintElement.setParent(parentReportElement);
		super.loadElement(constraintElement, parentReportElement);
	}
}
