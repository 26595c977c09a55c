package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASProcessParameterAttributes;

import java.io.IOException;

/**
 * Persists a SASProcessParameterAttributes holder together with its list of
 * SASProcessParameterAttribute children.
 */
class XMLSASProcessParameterAttributes extends XMLReportElement
{

    XMLSASProcessParameterAttributes(){}
    XMLSASProcessParameterAttributes(String name){ setName(name); }

    boolean saveElement(ReportElement r) throws IOException
    {
        if (r instanceof SASProcessParameterAttributes)
        {
            SASProcessParameterAttributes sasProcessParameterAttributes =  (SASProcessParameterAttributes)r;
            // This default instance is created but never read.
            SASProcessParameterAttributes defaultSASProcessParameterAttributes = new SASProcessParameterAttributes();
            super.saveElement(sasProcessParameterAttributes);
            // The children are written after the base content, one "SASProcessParameterAttribute"
            // subelement per list entry.
            saveSubelements("SASProcessParameterAttribute", sasProcessParameterAttributes.getParameterAttributeList(), xmlSASProcessParameterAttributeClass != null ? xmlSASProcessParameterAttributeClass : (xmlSASProcessParameterAttributeClass = classForName("com.ralnoro.report.models.xml.XMLSASProcessParameterAttribute")));
            return true;
        }
        return false;
    }

    /**
     * Lazily cached class of the single-attribute persister, filled on first use by classForName.
     */
    static Class xmlSASProcessParameterAttributeClass;

    ReportElement loadElement(ReportElement parent) throws IOException
    {
        SASProcessParameterAttributes sasProcessParameterAttributes = new SASProcessParameterAttributes();
        super.loadElement(sasProcessParameterAttributes, parent);
        // Loaded children are appended to the holder's existing list, which this code assumes is
        // non-null for a fresh instance. The holder is passed in as the parent of each child.
        sasProcessParameterAttributes.getParameterAttributeList().addAll(loadSubelements("SASProcessParameterAttribute", xmlSASProcessParameterAttributeClass != null ? xmlSASProcessParameterAttributeClass : (xmlSASProcessParameterAttributeClass = classForName("com.ralnoro.report.models.xml.XMLSASProcessParameterAttribute")), sasProcessParameterAttributes));
        return sasProcessParameterAttributes;
    }
    
	// loads a class by name, reporting a missing class as NoClassDefFoundError
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
	}

}// [Class] XMLSASProcessParameterAttributes
