package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.actions.Parameter;

import java.io.IOException;

/**
 * A Parameter information model class
 *
 */
class XMLParameter extends XMLReportElement {
	
	/**
	 * An XMLParameter.Value information model class. Called from XMLParameter.
	 *
	 */
	static class XMLValue extends XMLReportElement {

		XMLValue() {};
		XMLValue(String name) {
			setName(name);
		}
		
		/* (non-Javadoc)
		 * @see com.ralnoro.report.models.xml.XMLReportElement#saveElement(com.ralnoro.report.models.ReportElement)
		 */
		@Override
		boolean saveElement(ReportElement re) throws IOException {
			if (re instanceof Parameter.Value) {
				Parameter.Value vl = (Parameter.Value) re;
				// A new Value supplies the defaults used to skip attributes that are unchanged.
				Parameter.Value dvl = new Parameter.Value();
				
				saveAttribute("data", vl.getData(), dvl.getData());
				saveAttribute("variable", vl.getVariable(), dvl.getVariable());
				saveAttribute("variableLevel", vl.getVariableLevel(), dvl.getVariableLevel());
				
				super.saveElement(vl);
				
				// The value text is written after the attributes and the inherited content.
				saveValue(vl.getValue());
				
				return true;
			}
			return false;
		}
		
		/* (non-Javadoc)
		 * @see com.ralnoro.report.models.xml.XMLReportElement#loadElement(com.ralnoro.report.models.ReportElement)
		 */
		@Override
		ReportElement loadElement(ReportElement parent) throws IOException {	
			Parameter.Value vl = new Parameter.Value();
			
			// Each attribute falls back to the default of the new Value when it is missing.
			vl.setData(loadAttribute("data", vl.getData()));
			vl.setVariable(loadAttribute("variable", vl.getVariable()));
			vl.setVariableLevel(loadAttribute("variableLevel", vl.getVariableLevel()));

			vl.setParent(parent);
			
			super.loadElement(vl, parent);
			
			// The value text is read last, after the inherited load.
			vl.setValue(loadValue());
			
			return vl;
		}		
	}
	
	XMLParameter() {};
	XMLParameter(String name) {
		setName(name);
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.report.models.xml.XMLReportElement#saveElement(com.ralnoro.report.models.ReportElement)
	 */
	@Override
	boolean saveElement(ReportElement re) throws IOException {
		// Only Parameter elements are handled; any other element returns false and writes nothing.
		if (re instanceof Parameter) {
			Parameter p= (Parameter) re;
			
			super.saveElement(p);
			
			// Each entry of the value list becomes a "Value" subelement written by XMLValue.
			saveSubelements("Value", p.getValueList(), XMLValue.class);
			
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
		Parameter p = new Parameter();
		p.setParent(parent);
		
		super.loadElement(p, parent);
		
		// Loaded values are added to the list the new Parameter already holds.
		p.getValueList().addAll(loadSubelements("Value", XMLValue.class, p));
		
		return p;
	}

}
