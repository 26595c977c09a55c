/*
 * Writes a SASProcessContainer to the report XML and rebuilds one from it, on top of the generic
 * container persistence. Saving first copies a serialize flag onto generated data and schemes.
 * When the container is not marked for serialization, it also hides generated child containers
 * from the superclass write. It then writes the parameters and appends entity and prompt-value XML
 * as raw text to the shared serializer. Loading reads attributes, superclass content and
 * parameters, then scans child elements for Entity and PromptValues nodes, with prompt values
 * going through private DOM conversion helpers.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.entities.EntityInterface;
import com.ralnoro.entities.persist.EntityPersistenceUtility;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.SASProcessParameterAttribute;
import com.ralnoro.report.models.SASProcessParameterAttributes;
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

class XMLSASProcessContainer extends XMLContainer
{
    int nAttributes = 0;

    XMLSASProcessContainer(){}
    XMLSASProcessContainer(String name){ setName(name); }

    /**
     * Returns false without writing anything when r is not a SASProcessContainer; for a container
     * it always returns true, even when the prompt values fail to serialize.
     */
    boolean saveElement(ReportElement r) throws IOException
    {
        if (r instanceof SASProcessContainer)
        {
            SASProcessContainer sasProcessContainer =  (SASProcessContainer)r;
            // Built only to supply the default file value passed to saveAttribute next to the real
            // one.
            SASProcessContainer defaultSASProcessContainer = new SASProcessContainer();
            saveAttribute("file", sasProcessContainer.getFile(), defaultSASProcessContainer.getFile());
            // Copies the container's isSerialize value into every generated IQData and Scheme
            // before the superclass write runs; the flags are not reset afterwards, so they keep
            // this value after saving.
            Data genData = sasProcessContainer.getGeneratedData();
            if (genData != null)
            {
                List iqDataList = genData.getIQDataList();
                for (int i=0; i<iqDataList.size(); i++)
                {
                    IQData iqData = (IQData)iqDataList.get(i);
                    iqData.serializeForSASProcessSection = sasProcessContainer.isSerialize();
                }
            }
            List schemes = sasProcessContainer.getGeneratedSchemes();
            if (schemes != null)
            {
                for (int i=0; i<schemes.size(); i++)
                {
                    Scheme scheme = (Scheme)schemes.get(i);
                    scheme.serializeForSASProcessSection = sasProcessContainer.isSerialize();
                }
            }
            List containers = sasProcessContainer.getGeneratedContainers();
            // When not serializing, the generated child containers are taken out of the visual
            // element list only for the superclass call, so it does not write them, and the block
            // after that call puts them back.
            if (!sasProcessContainer.isSerialize())
            {
                if (containers != null)
                    sasProcessContainer.getVisualElements().removeAll(containers);
            }
            super.saveElement(sasProcessContainer);
            if (!sasProcessContainer.isSerialize())
            {
                if (containers != null)
                    sasProcessContainer.getVisualElements().addAll(containers);
            }
            saveSubelement("SASProcessParameterAttributes", sasProcessContainer.getParameters(), XMLSASProcessParameterAttributes.class);
            // Entity and prompt-value XML are appended to m_serializer as finished strings rather
            // than through saveSubelement; the one-argument loadElement finds them again among
            // child elements named Entity and PromptValues.
            EntityInterface entity = sasProcessContainer.getEntityForSerialization();
            if (entity != null)
            {
                String xmlStr = EntityPersistenceUtility.writeXMLToString(entity, true, false);
                m_serializer.append(xmlStr);
            }
            PromptValuesInterface promptValues = sasProcessContainer.getPromptValuesForSerialization();
            if (promptValues != null)
            {
                // Any failure here is printed and dropped, including the RuntimeException that
                // getXMLForObject wraps write errors in. Nothing has been appended at that point,
                // so the saved element simply lacks prompt values.
                try {
                    // The cast assumes the prompt values object is an AbstractPersistence; a
                    // ClassCastException lands in the same catch block.
                    String xmlStr = XMLSASProcessContainer.getXMLForObject((AbstractPersistence) promptValues, null);
                    m_serializer.append(xmlStr);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Fills an existing container from the current element; r must be a SASProcessContainer or the
     * cast throws. Entity and PromptValues children are not read here, only by the one-argument
     * overload.
     */
    void loadElement(ReportElement r, ReportElement parent) throws IOException
    {
        SASProcessContainer sasProcessContainer =  (SASProcessContainer)r;
        sasProcessContainer.setSourceFile(loadAttribute("sourceFile", sasProcessContainer.getSourceFile()));
        // The result of the sourceFile read is passed as the fallback for this read of file, the
        // name saveElement writes, and the final source file is what this second call returns.
        sasProcessContainer.setSourceFile(loadAttribute("file", sasProcessContainer.getSourceFile()));

        super.loadElement(sasProcessContainer, parent);

        // The container is passed as parent; a null result is stored as is, and touchByGroupRefs
        // returns early on null.
        SASProcessParameterAttributes sasProcessParameterAttributes = (SASProcessParameterAttributes)loadSubelement("SASProcessParameterAttributes", XMLSASProcessParameterAttributes.class, sasProcessContainer);
        sasProcessContainer.setParameters(sasProcessParameterAttributes);
        // resolve each parameter's by-group section right after loading
        touchByGroupRefs(sasProcessParameterAttributes);
    }

    /**
     * Creates the container and loads it through the two-argument overload, then walks only direct
     * child elements. Entity and PromptValues are rebuilt from their XML text, and three known
     * names are ignored.
     */
    ReportElement loadElement(ReportElement parent) throws IOException
    {
        SASProcessContainer sasProcessSection = new SASProcessContainer();
        loadElement(sasProcessSection, parent);
        for (Node node = getElement().getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (node.getNodeType() == Node.ELEMENT_NODE)
            {
                String nodeName = node.getNodeName();
                if (nodeName.equals("Entity") && node instanceof Element)
                {
                    // The node is turned back into an XML string so the entity utility can parse
                    // it alone; a later Entity child replaces an earlier one through setEntity.
                    String nodeXML = getDOMNodeAsString(node, true);
                    EntityInterface entity = EntityPersistenceUtility.createEntityFromXML(nodeXML);
                    sasProcessSection.setEntity(entity);
                }
                else if (nodeName.equals("PromptValues") && node instanceof Element)
                {
                    // A parse failure, or a result that is not a PromptValuesInterface, is printed
                    // and skipped, leaving the prompt values unset.
                    try {
                        String nodeXML = getDOMNodeAsString(node, true);
                        Object obj = XMLSASProcessContainer.getObjectForXML(nodeXML);
                        com.ralnoro.prompts.PromptValuesInterface promptValues = (com.ralnoro.prompts.PromptValuesInterface)obj;
                        sasProcessSection.setPromptValues(promptValues);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else if (nodeName.equals("SASProcessParameterAttributes"))
                {
                    // SKIP IT
                }
                else if (nodeName.equals("GriddedConstraint"))
                {
                    // SKIP IT
                }
                else if (nodeName.equals("ReportParameters"))
                {
                    // SKIP IT
                }
                else
                {
                    // Any child element whose name is not tested above sets _hasBeenRun, so the
                    // presence of such content alone marks the container as run.
                    sasProcessSection._hasBeenRun = true;
                }
            }
        }
        return sasProcessSection;
    }

    /* PRIVATE METHODS */
    private static String getXMLForObject( AbstractPersistence p, java.util.Map options )
            throws javax.xml.parsers.ParserConfigurationException
    {
        // Serializes p into a new, empty DOM document through a writing context created for p;
        // options go into the context only when non-null, and the only caller passes null.
        org.w3c.dom.Document doc = newDocument();
        PromptsWritingContext londonContext = PersistenceFactory.newWritingContext( p, null );
        if( options != null )
            londonContext.setOptionsMap( options );
        // Write errors are propagated to the caller as an unchecked exception.
        try {
            org.w3c.dom.Element objElement = p.write( doc, londonContext );
            // drop persistence IDs that nothing references
            PersistHelper.removeUnreferencedPersistenceIDs( objElement, londonContext );
        }
        catch (Exception ex) { throw new RuntimeException(ex); }
        StringBuffer buf = new StringBuffer();
        Boolean indent = new Boolean( false );
        XmlUtil.serializeNode( doc, buf, indent.booleanValue(), true );
        // XML text appended into the middle of the report must not carry an XML declaration, which
        // may only open a document. Everything from the first "<?" through the first "?>" is
        // removed, so <?xml version="1.0"?><PromptValues/> becomes <PromptValues/>.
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
     * Parses prompt XML back into an object with a reading context that logs through Log4J. Both
     * getBytes and InputStreamReader use the platform default charset, so the text round-trips as
     * long as that charset can encode it.
     */
    private static Object getObjectForXML( String str) throws org.xml.sax.SAXException, java.io.IOException, javax.xml.parsers.ParserConfigurationException
    {
        com.ralnoro.util.log.LoggerFactoryInterface loggerFactory = new com.ralnoro.util.log.log4j.Log4JFactory();
        PromptsReadingContext rc = PersistenceFactory.newReadingContext( loggerFactory) ;
        java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(str.getBytes());
        return com.ralnoro.prompts.PromptUtil.newObjectFromXML( new java.io.InputStreamReader(bais), null, rc );
    }

    /**
     * Creates an empty DOM document from the default JAXP factory, used as the target of p.write.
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
     * when the attributes object or its list is null. It runs after setParameters, so the owner
     * already holds the loaded parameters when each getter is called.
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
}// [Class] XMLSASProcessContainer
