/*
 * Maps a PageFooter to and from XML by deferring entirely to the repeating-band logic. It only
 * checks the type when saving, and creates and parents the PageFooter when loading.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.PageFooter;
import com.ralnoro.report.models.ReportElement;

import java.io.IOException;

class XMLPageFooter extends XMLRepeatingBand {
	
	/* (non-Javadoc)
	 * @see com.ralnoro.report.models.xml.XMLReportElement#saveElement(com.ralnoro.report.models.ReportElement)
	 */
	@Override
	boolean saveElement(ReportElement re) throws IOException {
		// Returns false and writes nothing for elements that are not footers.
		if (re instanceof PageFooter) {
			PageFooter pf = (PageFooter) re;
			
			super.saveElement(pf);
			
			return true;
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.report.models.xml.XMLReportElement#loadElement(com.ralnoro.report.models.ReportElement)
	 */
	@Override
	ReportElement loadElement(ReportElement parent) throws IOException {	
		PageFooter pf = new PageFooter();
		pf.setParent(parent);
		
		super.loadElement(pf, parent);
		
		return pf;
	}
}
