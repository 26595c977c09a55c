/*
 * Maps a PageNumber to and from XML; it has no fields of its own. Saving checks the type and hands
 * the element to XMLViewElement, and loading creates a PageNumber, sets its parent and lets the
 * view-element loader fill the rest.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.text.PageNumber;

import java.io.IOException;

/**
 * A PageNumber information model class.
 *
 */
class XMLPageNumber extends XMLViewElement {

	XMLPageNumber() {};
	XMLPageNumber(String name) {
		setName(name);
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.report.models.xml.XMLReportElement#saveElement(com.ralnoro.report.models.ReportElement)
	 */
	@Override
	boolean saveElement(ReportElement re) throws IOException {
		// Any other element type leaves the output untouched and returns false.
		if (re instanceof PageNumber) {
			PageNumber pn = (PageNumber) re;
			
			super.saveElement(pn);
			
			return true;
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.report.models.xml.XMLReportElement#loadElement(com.ralnoro.report.models.ReportElement)
	 */
	@Override
	ReportElement loadElement(ReportElement parent) throws IOException {	
		PageNumber pn = new PageNumber();
		pn.setParent(parent);
		
		super.loadElement(pn, parent);
		
		return pn;
	}
}
