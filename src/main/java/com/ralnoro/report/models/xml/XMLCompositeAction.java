/*
 * Saves and loads an action made of other actions. After the inherited action data, it writes four
 * child lists under their own tags: URL actions, report-link actions, section-link actions and
 * nested composite actions. Nested composites are handled by this same class, so saving and
 * loading recurse through the tree of actions.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.actions.CompositeAction;

import java.io.IOException;

/**
 * This class encapsulates the CompositeAction report model object.
 * XML is produced by this class in the classes that call saveElement/loadElement.
 *
 */
class XMLCompositeAction extends XMLAbstractAction	
{
	XMLCompositeAction() {}

	XMLCompositeAction(String elementName)
	{
		setName(elementName);
	}
	
	boolean saveElement(ReportElement theElement) throws IOException
	{
		CompositeAction compositeAction = null;
		if ( theElement instanceof CompositeAction )
			compositeAction = (CompositeAction)theElement;
		
		if ( compositeAction != null )
		{	
			super.saveElement(compositeAction);
			// Lists are written in this fixed order, so all children of one kind come before those
			// of the next kind in the XML.
			saveSubelements("URLAction", compositeAction.getURLActionList(), XMLURLAction.class);
			saveSubelements("ReportLinkAction", compositeAction.getReportLinkActionList(), XMLReportLinkAction.class);
			saveSubelements("SectionLinkAction", compositeAction.getSectionLinkActionList(), XMLSectionLinkAction.class);
			saveSubelements("CompositeAction", compositeAction.getCompositeActionList(), XMLCompositeAction.class);
			
			return true;
		}
		return false;
	}
	
	
	ReportElement loadElement(ReportElement theParent) throws IOException
	{
		CompositeAction compositeAction = new CompositeAction();
		compositeAction.setParent(theParent);
		
		super.loadElement(compositeAction, theParent);

		// Each list is filled by tag name with this action passed as the parent argument, and the
		// loaded items are appended to whatever the lists already hold.
		compositeAction.getURLActionList().addAll(loadSubelements("URLAction", XMLURLAction.class,compositeAction));
		compositeAction.getReportLinkActionList().addAll(loadSubelements("ReportLinkAction", XMLReportLinkAction.class,compositeAction));
		compositeAction.getSectionLinkActionList().addAll(loadSubelements("SectionLinkAction", XMLSectionLinkAction.class, compositeAction));
		compositeAction.getCompositeActionList().addAll(loadSubelements("CompositeAction", XMLCompositeAction.class, compositeAction));

		return compositeAction;
	}	
}
