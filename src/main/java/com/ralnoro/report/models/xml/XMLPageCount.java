/*
 * Maps a PageCount to and from XML; it has no fields of its own. Saving checks the type and
 * delegates to XMLViewElement, and loading builds a fresh PageCount, links it to its parent and
 * lets the view-element loader fill it.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.text.PageCount;

import java.io.IOException;

/**
 * A PageCount information model class.
 *
 */
class XMLPageCount extends XMLViewElement {

	XMLPageCount() {};
	XMLPageCount(String name) {
		setName(name);
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.report.models.xml.XMLReportElement#saveElement(com.ralnoro.report.models.ReportElement)
	 */
	@Override
	boolean saveElement(ReportElement re) throws IOException {
		// Other element types produce no output and return false.
		if (re instanceof PageCount) {
			PageCount pn = (PageCount) re;
			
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
		PageCount pc = new PageCount();
		pc.setParent(parent);
		
		super.loadElement(pc, parent);
		
		return pc;
	}
}
