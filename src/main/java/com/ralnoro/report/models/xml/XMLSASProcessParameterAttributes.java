/*
 * Persists a SASProcessParameterAttributes list as an element whose SASProcessParameterAttribute
 * children are each handled by XMLSASProcessParameterAttribute. Process section and process
 * container persistence both write and read it under the name SASProcessParameterAttributes.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASProcessParameterAttributes;

import java.io.IOException;

class XMLSASProcessParameterAttributes extends XMLReportElement
{

    XMLSASProcessParameterAttributes(){}
    XMLSASProcessParameterAttributes(String name){ setName(name); }

    boolean saveElement(ReportElement r) throws IOException
    {
        if (r instanceof SASProcessParameterAttributes)
        {
            SASProcessParameterAttributes sasProcessParameterAttributes =  (SASProcessParameterAttributes)r;
            SASProcessParameterAttributes defaultSASProcessParameterAttributes = new SASProcessParameterAttributes();
            // Superclass content is written first, then one child element per list entry, in list
            // order.
            super.saveElement(sasProcessParameterAttributes);
            saveSubelements("SASProcessParameterAttribute", sasProcessParameterAttributes.getParameterAttributeList(), XMLSASProcessParameterAttribute.class);
            return true;
        }
        return false;
    }

    ReportElement loadElement(ReportElement parent) throws IOException
    {
        SASProcessParameterAttributes sasProcessParameterAttributes = new SASProcessParameterAttributes();
        super.loadElement(sasProcessParameterAttributes, parent);
        // Loaded entries are appended to the list the new object already holds, with that object
        // as their parent, so getParameterAttributeList must be non-null right after construction.
        sasProcessParameterAttributes.getParameterAttributeList().addAll(loadSubelements("SASProcessParameterAttribute", XMLSASProcessParameterAttribute.class, sasProcessParameterAttributes));
        return sasProcessParameterAttributes;
    }
    
}// [Class] XMLSASProcessParameterAttributes
