/*
 * Saves and loads a CSS scheme as an optional file attribute, the inherited element data, and
 * embedded CSS text stored as the element's value.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.CSSScheme;
import com.ralnoro.report.models.ReportElement;

import java.io.IOException;

/**
 * This class encapsulates the CSSScheme report model object.
 * XML is produced by this class in the classes that call saveElement/loadElement.
 *
 */
class XMLCSSScheme extends XMLReportElement	
{
	XMLCSSScheme() {}

	XMLCSSScheme(String name)
	{
		setName(name);
	}
	
	boolean saveElement(ReportElement theElement) throws IOException
	{
		CSSScheme scheme = null;
		if ( theElement instanceof CSSScheme )
			scheme = (CSSScheme)theElement;
		
		if ( scheme != null )
		{
			new CSSScheme();
			
			String file = scheme.getFile();
			// A null file produces no attribute.
			if (file != null) 
				saveAttribute("file", file, null); 

			super.saveElement(scheme);
			
			saveValue(scheme.getEmbeddedCSS());
			return true;
		}
		return false;
	}
	
	
	ReportElement loadElement(ReportElement theParent) throws IOException
	{
		CSSScheme scheme = new CSSScheme();
		
		String file = loadAttribute("file", null);
		if (file != null && file.length() > 0)
		{
			scheme.setFile(file);
			if (!(file.startsWith("SBIP://./") )	&& (file.endsWith(".css") || file.endsWith(".CSS"))) 
				scheme.readCSS(file);	
		}
			
		// Null is passed as the parent, and the scheme gets no setParent call here.
		super.loadElement(scheme, null);	
		String embeddedCSS = loadValue();
		// A null or empty value leaves the scheme's embedded CSS untouched.
		if (embeddedCSS != null && embeddedCSS.length() > 0)
			scheme.setEmbeddedCSS(embeddedCSS);
		
		return scheme;
	}	
}
