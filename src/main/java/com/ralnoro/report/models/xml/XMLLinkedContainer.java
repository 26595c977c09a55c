/*
 * Maps a LinkedContainer to and from an XML element. The inherited container content is handled
 * first, then the Crumbtrail and DisplayFilter child elements, each through its own XML class.
 * Saving and loading follow the same order.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.Crumbtrail;
import com.ralnoro.report.models.DisplayFilter;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.ReportElement;

import java.io.IOException;

/**
 * A LinkedContainer information model class.
 *
 */
class XMLLinkedContainer extends XMLContainer {
	
	/* (non-Javadoc)
	 * @see com.ralnoro.report.models.xml.XMLReportElement#saveElement(com.ralnoro.report.models.ReportElement)
	 */
	@Override
	boolean saveElement(ReportElement re) throws IOException {
		// Any other element type writes nothing and returns false.
		if (re instanceof LinkedContainer) {
			LinkedContainer lc = (LinkedContainer) re;
			
			super.saveElement(lc);
			
			saveSubelement("Crumbtrail", lc.getCrumbtrail(), XMLCrumbtrail.class);
			saveSubelement("DisplayFilter", lc.getDisplayFilter(), XMLDisplayFilter.class);
			
			return true;
		}
		return false;
	}	
	
	/* (non-Javadoc)
	 * @see com.ralnoro.report.models.xml.XMLReportElement#loadElement(com.ralnoro.report.models.ReportElement)
	 */
	@Override
	ReportElement loadElement(ReportElement parent) throws IOException {	
		LinkedContainer lc = new LinkedContainer();
		lc.setParent(parent);
		
		super.loadElement(lc, parent);
		
		// Both children load with lc as their parent, after the inherited container content has
		// been read into it.
		lc.setCrumbtrail((Crumbtrail) loadSubelement("Crumbtrail", XMLCrumbtrail.class, lc));
		lc.setDisplayFilter((DisplayFilter) loadSubelement("DisplayFilter", XMLDisplayFilter.class, lc));
		
		return lc;
		
	}

}
