/*
 * Writes and reads one SASProcessParameterAttribute, storing byGroupName and promptName as XML
 * attributes and leaving the rest to the generic report element persistence;
 * XMLSASProcessParameterAttributes uses it for each entry of its list.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASProcessParameterAttribute;

import java.io.IOException;

class XMLSASProcessParameterAttribute extends XMLReportElement
{

    XMLSASProcessParameterAttribute(){}
    XMLSASProcessParameterAttribute(String name){ setName(name); }

    /**
     * Returns false for any other element type. A default instance supplies the fallback values
     * passed to saveAttribute, and both attributes are set before super.saveElement runs.
     */
    boolean saveElement(ReportElement r) throws IOException
    {
        if (r instanceof SASProcessParameterAttribute)
        {
            SASProcessParameterAttribute sasProcessParameterAttribute =  (SASProcessParameterAttribute)r;
            SASProcessParameterAttribute defaultSASProcessParameterAttribute = new SASProcessParameterAttribute();
            this.saveAttribute("byGroupName", sasProcessParameterAttribute.getByGroupName(), defaultSASProcessParameterAttribute.getByGroupName());
            this.saveAttribute("promptName", sasProcessParameterAttribute.getPromptName(), defaultSASProcessParameterAttribute.getPromptName());
            super.saveElement(sasProcessParameterAttribute);
            return true;
        }
        return false;
    }

    ReportElement loadElement(ReportElement parent) throws IOException
    {
        SASProcessParameterAttribute sasProcessParameterAttribute = new SASProcessParameterAttribute();
        // The parent is attached before anything is read. Each attribute is then loaded with the
        // new object's own constructor value passed as the fallback.
        sasProcessParameterAttribute.setParent(parent);
        sasProcessParameterAttribute.setByGroupName(loadAttribute("byGroupName", sasProcessParameterAttribute.getByGroupName()));
        sasProcessParameterAttribute.setPromptName(loadAttribute("promptName", sasProcessParameterAttribute.getPromptName()));
        super.loadElement(sasProcessParameterAttribute, parent);
        return sasProcessParameterAttribute;
    }
}// [Class] XMLSASProcessParameterAttribute
