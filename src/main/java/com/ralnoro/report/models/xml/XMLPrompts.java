package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.Prompt;
import com.ralnoro.report.models.Prompts;
import com.ralnoro.report.models.ReportElement;

import java.io.IOException;
import java.util.List;

/**
 * A Prompts information model class.
 *
 */
class XMLPrompts extends XMLReportElement {
	
	/**
	 * An XMLPrompts.Prompt information model class. Called from XMLPrompts.
	 *
	 */
	static class XMLPrompt extends XMLReportElement {
		
		XMLPrompt() {};
		XMLPrompt(String name) {
			setName(name);
		}
		
		/* (non-Javadoc)
		 * @see com.ralnoro.report.models.xml.XMLReportElement#saveElement(com.ralnoro.report.models.ReportElement)
		 */
		@Override
		boolean saveElement(ReportElement re) throws IOException {
			if (re instanceof Prompt) {
				Prompt pmt = (Prompt) re;
				// A new Prompt supplies the default used to skip an unchanged attribute.
				Prompt dpmt = new Prompt();
				
				// Unlike Parameter.Value, the inherited content is written before the own
				// attribute.
				super.saveElement(pmt);
				
				saveAttribute("attribute", pmt.getAttribute(), dpmt.getAttribute());

				saveValue(pmt.getValue());
				
				return true;
			}
			return false;
		}
		
		/* (non-Javadoc)
		 * @see com.ralnoro.report.models.xml.XMLReportElement#loadElement(com.ralnoro.report.models.ReportElement)
		 */
		@Override
		ReportElement loadElement(ReportElement parent) throws IOException {	
			Prompt pmt = new Prompt();
			
			// Falls back to the default of the new Prompt when the attribute is missing.
			pmt.setAttribute(loadAttribute("attribute", pmt.getAttribute()));
			
			pmt.setParent(parent);
			
			super.loadElement(pmt, parent);
			
			// The value text is read after the inherited load, mirroring the save order.
			pmt.setValue(loadValue());
			
			return pmt;
		}		
	}
	
	XMLPrompts() {};
	XMLPrompts(String name) {
		setName(name);
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.report.models.xml.XMLReportElement#saveElement(com.ralnoro.report.models.ReportElement)
	 */
	@Override
	boolean saveElement(ReportElement re) throws IOException {
		// Only Prompts elements are handled; any other element returns false and writes nothing.
		if (re instanceof Prompts) {
			Prompts pmts = (Prompts) re;
			
			super.saveElement(pmts);
			
			// Each prompt becomes a "Prompt" subelement written by XMLPrompt.
			saveSubelements("Prompt", pmts.getPrompts(), XMLPrompt.class);
			
			return true;
		}
		return false;
	}
	
	/**
	 * Called to load the element from the DOM document.
	 * @param parent The parent of the model element being loaded.
	 * @return The information model element associated with the XML element.
	 * @throws IOException If the element cannot be loaded.
	 */
	ReportElement loadElement(ReportElement parent) throws IOException {
		Prompts pmts = new Prompts();
		pmts.setParent(parent);
		
		super.loadElement(pmts, parent);
		
		List list = loadSubelements("Prompt", XMLPrompt.class, pmts);
		
		// Prompts are added only when at least one was loaded, so an empty result leaves the list
		// of the new Prompts unchanged.
		if (list.size() > 0) {
			pmts.getPrompts().addAll(list);
		}
		
		return pmts;
	}
	
}
