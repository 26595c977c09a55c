/*
 * Maps a Note to and from XML. A Note adds nothing beyond its rich-text data, so both directions
 * only check the type or construct the Note and then defer to XMLRichText.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.text.Note;

import java.io.IOException;

/**
 * A Note information model class.
 *
 */
class XMLNote extends XMLRichText {

	XMLNote() {};
	XMLNote(String name) {
		setName(name);
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.report.models.xml.XMLReportElement#saveElement(com.ralnoro.report.models.ReportElement)
	 */
	@Override
	boolean saveElement(ReportElement re) throws IOException {
		// Non-Note elements are left unwritten and yield false.
		if (re instanceof Note) {
			Note n = (Note) re;
			
			super.saveElement(n);
			
			return true;
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.report.models.xml.XMLReportElement#loadElement(com.ralnoro.report.models.ReportElement)
	 */
	@Override
	ReportElement loadElement(ReportElement parent) throws IOException {	
		Note n = new Note();
		// The parent is attached before the inherited loader fills in the rich-text content.
		n.setParent(parent);
		
		super.loadElement(n, parent);
		
		return n;
	}
}
