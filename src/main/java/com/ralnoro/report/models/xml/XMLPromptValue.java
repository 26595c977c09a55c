/*
 * Maps a PromptValue to and from XML. The view-element data goes through XMLViewElement, and the
 * prompt's value is stored as the element's text content.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.text.PromptValue;

import java.io.IOException;

/**
 * A PromptValue information model class.
 *
 */
class XMLPromptValue extends XMLViewElement {

	XMLPromptValue() {};
	XMLPromptValue(String name) {
		setName(name);
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.report.models.xml.XMLReportElement#saveElement(com.ralnoro.report.models.ReportElement)
	 */
	@Override
	boolean saveElement(ReportElement re) throws IOException {
		if (re instanceof PromptValue) {
			PromptValue pv = (PromptValue) re;
			
			super.saveElement(pv);
	
			// The value text is written after the inherited data.
			saveValue(pv.getValue());
			
			return true;
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.report.models.xml.XMLReportElement#loadElement(com.ralnoro.report.models.ReportElement)
	 */
	@Override
	ReportElement loadElement(ReportElement parent) throws IOException {	
		PromptValue pv = new PromptValue();
		pv.setParent(parent);
		
		super.loadElement(pv, parent);

		// Blank or whitespace-only text leaves the PromptValue's own default value in place;
		// otherwise the untrimmed text is used.
		if (loadValue().trim().length() > 0) {
			pv.setValue(loadValue());
		}
		
		return pv;
	}
}
