/*
 * Maps a PageHeader to and from XML by deferring entirely to the repeating-band logic. It only
 * checks the type when saving, and creates and parents the PageHeader when loading.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.PageHeader;
import com.ralnoro.report.models.ReportElement;

import java.io.IOException;

class XMLPageHeader extends XMLRepeatingBand {
	
	/* (non-Javadoc)
	 * @see com.ralnoro.report.models.xml.XMLReportElement#saveElement(com.ralnoro.report.models.ReportElement)
	 */
	@Override
	boolean saveElement(ReportElement re) throws IOException {
		// Returns false and writes nothing for elements that are not headers.
		if (re instanceof PageHeader) {
			PageHeader ph = (PageHeader) re;
			
			super.saveElement(ph);
			
			return true;
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.report.models.xml.XMLReportElement#loadElement(com.ralnoro.report.models.ReportElement)
	 */
	@Override
	ReportElement loadElement(ReportElement parent) throws IOException {	
		PageHeader ph = new PageHeader();
		ph.setParent(parent);
		
		super.loadElement(ph, parent);
		
		return ph;
	}
}
