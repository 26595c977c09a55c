/*
 * Writes a SASProcessSection to the report XML and rebuilds one from it on top of the generic
 * section persistence, working on child sections and an ods:html attribute extension. When the
 * section is not marked for serialization, saving blanks ods:html and removes generated child
 * sections so the superclass leaves them out. Both are restored once parameters, entity and prompt
 * values are written. Loading reads the file attribute, superclass content and parameters, then
 * scans child elements for Entity and PromptValues, with prompt values converted through private
 * DOM helpers.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.entities.EntityInterface;
import com.ralnoro.entities.persist.EntityPersistenceUtility;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASProcessParameterAttribute;
import com.ralnoro.report.models.SASProcessParameterAttributes;
import com.ralnoro.report.models.SASProcessSection;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.data.Data;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.util.xmlpersist.PromptsReadingContext;
import com.ralnoro.util.xmlpersist.PromptsWritingContext;
import com.ralnoro.util.xmlpersist.XmlUtil;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;
import com.ralnoro.util.xmlpersist.impl.PersistHelper;
import com.ralnoro.util.xmlpersist.impl.PersistenceFactory;

import java.io.IOException;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class XMLSASProcessSection extends XMLSection
{

    XMLSASProcessSection(){}
    XMLSASProcessSection(String name){ setName(name); }

    /**
     * Returns false for other element types; for a SASProcessSection it always returns true, even
     * when prompt values cannot be written.
     */
    boolean saveElement(ReportElement r) throws IOException
    {
        if (r instanceof SASProcessSection)
        {
            SASProcessSection sasProcessSection =  (SASProcessSection)r;
            SASProcessSection defaultSASProcessSection = new SASProcessSection();
            // Holds the ods:html value across the whole save so it can be put back at the end. It
            // stays null when the section is serialized, and also when the lookup found no value.
            String origValue4ModsHtml = null;
            if (!sasProcessSection.isSerialize())
            {
                origValue4ModsHtml = sasProcessSection.getAttributeExtensions().getProperty("ods:html");
                // Blanking ods:html before any output means every later step of the save, the
                // superclass write included, sees an empty value instead of the section's own.
                sasProcessSection.getAttributeExtensions().setProperty("ods:html", "");
            }
            saveAttribute("file", sasProcessSection.getFile(), defaultSASProcessSection.getFile());
            // Copies isSerialize into each generated IQData and Scheme before the superclass
            // write; the flags are not reset afterwards.
            Data genData = sasProcessSection.getGeneratedData();
            if (genData != null)
            {
                List iqDataList = genData.getIQDataList();
                for (int i=0; i<iqDataList.size(); i++)
                {
                    IQData iqData = (IQData)iqDataList.get(i);
                    iqData.serializeForSASProcessSection = sasProcessSection.isSerialize();
                }
            }
            List schemes = sasProcessSection.getGeneratedSchemes();
            if (schemes != null)
            {
                for (int i=0; i<schemes.size(); i++)
                {
                    Scheme scheme = (Scheme)schemes.get(i);
                    scheme.serializeForSASProcessSection = sasProcessSection.isSerialize();
                }
            }
            List sections = sasProcessSection.getGeneratedSections();
            // Generated child sections are removed only around the superclass call, so they are
            // not written, and are added back right after it.
            if (!sasProcessSection.isSerialize())
            {
                if (sections != null)
                    sasProcessSection.getSections().removeAll(sections);
            }
            super.saveElement(sasProcessSection);
            if (!sasProcessSection.isSerialize())
            {
                if (sections != null)
                    sasProcessSection.getSections().addAll(sections);
            }
            saveSubelement("SASProcessParameterAttributes", sasProcessSection.getParameters(), XMLSASProcessParameterAttributes.class);
            // Entity and prompt-value XML are appended to m_serializer as finished strings;
            // loadElement finds them again among child elements named Entity and PromptValues.
            EntityInterface entity = sasProcessSection.getEntityForSerialization();
            if (entity != null)
            {
                String xmlStr = EntityPersistenceUtility.writeXMLToString(entity, true, false);
                m_serializer.append(xmlStr);
            }
            PromptValuesInterface promptValues = sasProcessSection.getPromptValuesForSerialization();
            if (promptValues != null)
            {
                // Failures, including the RuntimeException wrapping write errors and a
                // ClassCastException from the cast, are printed and dropped. Nothing is appended
                // in that case.
                try {
                    String xmlStr = XMLSASProcessSection.getXMLForObject((AbstractPersistence) promptValues, null);
                    m_serializer.append(xmlStr);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Restoring happens only after all output is written. When the original lookup gave
            // null, the empty value set earlier stays on the section.
            if (!sasProcessSection.isSerialize())
            {
                if (origValue4ModsHtml != null)
                    sasProcessSection.getAttributeExtensions().setProperty("ods:html", origValue4ModsHtml);
            }
            return true;
        }
        return false;
    }

    /**
     * Creates the section and loads it directly. The file attribute goes through setFile, and the
     * parent is set explicitly before the superclass load runs.
     */
    ReportElement loadElement(ReportElement parent) throws IOException
    {
        SASProcessSection sasProcessSection = new SASProcessSection();
        sasProcessSection.setFile(loadAttribute("file", sasProcessSection.getFile()));
        sasProcessSection.setParent(parent);
        super.loadElement(sasProcessSection, parent);
        // The section is passed as parent; a null result is stored as is, and touchByGroupRefs
        // returns early on null.
        SASProcessParameterAttributes sasProcessParameterAttributes = (SASProcessParameterAttributes)loadSubelement("SASProcessParameterAttributes", XMLSASProcessParameterAttributes.class, sasProcessSection);
        sasProcessSection.setParameters(sasProcessParameterAttributes);
        // resolve each parameter's by-group section right after loading
        touchByGroupRefs(sasProcessParameterAttributes);
        // No names are skipped in this loop. Every child element other than Entity and
        // PromptValues, SASProcessParameterAttributes included, sets _hasBeenRun.
        for (Node node = getElement().getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (node.getNodeType() == Node.ELEMENT_NODE)
            {
                String nodeName = node.getNodeName();
                if (nodeName.equals("Entity") && node instanceof Element)
                {
                    // The node is turned back into an XML string for the entity utility to parse
                    // alone; a later Entity child replaces an earlier one.
                    String nodeXML = getDOMNodeAsString(node, true);
                    EntityInterface entity = EntityPersistenceUtility.createEntityFromXML(nodeXML);
                    sasProcessSection.setEntity(entity);
                }
                else if (nodeName.equals("PromptValues") && node instanceof Element)
                {
                    // A parse failure or a result that is not a PromptValuesInterface is printed
                    // and skipped, leaving prompt values unset.
                    try {
                        String nodeXML = getDOMNodeAsString(node, true);
                        Object obj = XMLSASProcessSection.getObjectForXML(nodeXML);
                        com.ralnoro.prompts.PromptValuesInterface promptValues = (com.ralnoro.prompts.PromptValuesInterface)obj;
                        sasProcessSection.setPromptValues(promptValues);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else
                {
                    sasProcessSection._hasBeenRun = true;
                }
            }
        }
        return sasProcessSection;
    }

    /**
     * Same behavior as XMLSASProcessContainer.getXMLForObject. Write errors are thrown as an
     * unchecked exception, and only the first "<?...?>" is removed.
     */
    private static String getXMLForObject( AbstractPersistence p, java.util.Map options )
    throws javax.xml.parsers.ParserConfigurationException
    {
        // The new document is the target of p.write; the options map is applied only when
        // non-null, and the only caller passes null.
        org.w3c.dom.Document doc = newDocument();
        PromptsWritingContext londonContext = PersistenceFactory.newWritingContext( p, null );
        if( options != null )
            londonContext.setOptionsMap( options );
        try {
            org.w3c.dom.Element objElement = p.write( doc, londonContext );
            // drop persistence IDs that nothing references
            PersistHelper.removeUnreferencedPersistenceIDs( objElement, londonContext );
        }
        catch (Exception ex) { throw new RuntimeException(ex); }
        StringBuffer buf = new StringBuffer();
        Boolean indent = new Boolean( false );
        XmlUtil.serializeNode( doc, buf, indent.booleanValue(), true );
        // Cutting from the first "<?" through the first "?>" turns <?xml
        // version="1.0"?><PromptValues/> into <PromptValues/>, which can then be appended inside
        // the larger report.
        int firstIndex = buf.indexOf( "<?" );
        if( firstIndex != -1 )
        {
            firstIndex = buf.indexOf( "<?" );
            int endIndex = buf.indexOf( "?>" );
            if( endIndex != -1 )
            {
                buf.replace( firstIndex, endIndex + 2, "" );
            }
        }
        return buf.toString();
    }

    /**
     * Parses prompt XML with a Log4J-backed reading context. getBytes and InputStreamReader both
     * use the platform default charset, so the text round-trips as long as that charset can encode
     * it.
     */
    private static Object getObjectForXML( String str) throws org.xml.sax.SAXException, java.io.IOException, javax.xml.parsers.ParserConfigurationException
    {
        com.ralnoro.util.log.LoggerFactoryInterface loggerFactory = new com.ralnoro.util.log.log4j.Log4JFactory();
        PromptsReadingContext rc = PersistenceFactory.newReadingContext( loggerFactory) ;
        java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(str.getBytes());
        return com.ralnoro.prompts.PromptUtil.newObjectFromXML( new java.io.InputStreamReader(bais), null, rc );
    }

    /**
     * Creates an empty DOM document from the default JAXP factory to receive p.write output.
     */
    private static org.w3c.dom.Document newDocument() throws javax.xml.parsers.ParserConfigurationException
    {
        javax.xml.parsers.DocumentBuilderFactory dbf =
            javax.xml.parsers.DocumentBuilderFactory.newInstance();
        javax.xml.parsers.DocumentBuilder db = dbf.newDocumentBuilder();
        return db.newDocument();
    }

    /**
     * Calls getByGroupSection on every loaded parameter and discards the result, returning early
     * on a null attributes object or list. It runs after setParameters, so the section already
     * holds the parameters.
     */
    private static void touchByGroupRefs(SASProcessParameterAttributes sasProcessParameterAttributes)
    {
        if (sasProcessParameterAttributes == null)
            return;
        List sasProcessParameterAttributeList = sasProcessParameterAttributes.getParameterAttributeList();
        if (sasProcessParameterAttributeList == null)
            return;
        for (int i=0; i<sasProcessParameterAttributeList.size(); i++)
        {
            SASProcessParameterAttribute sasProcessParameterAttribute = (SASProcessParameterAttribute)sasProcessParameterAttributeList.get(i);
            sasProcessParameterAttribute.getByGroupSection();
        }
    }
}// [Class] XMLSASProcessSection
