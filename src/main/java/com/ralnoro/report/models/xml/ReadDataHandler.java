package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Watches the whole document and only starts building once it is inside the IQData element whose
 * name matches sourceData, then inside its EmbeddedData child. All other content is skipped.
 */
public class ReadDataHandler extends DefaultHandler
{
    private Document    document;		//the DOM document created at the start of parsing
    private Node        currentNode   = null;
    /**
     * Stays true until the target EmbeddedData starts; while true, startElement returns before
     * creating any handler.
     */
    private boolean     skipMode      = true;
    private boolean     foundParent   = false;
    private String      IQDataName;
    private final String readElement  = "EmbeddedData";
    private final String iqDataElement = "IQData";

    private ReportElement _ROM = null;			// the Report object built by this handler 
    private Stack         path = new Stack();
    private Map  params = new HashMap();

    private SAXParser parser = null;


    /**
     * Constructor
     * 
     * @param sourceData
     * @param newParser
     */
    public ReadDataHandler(String sourceData, SAXParser newParser)
    {
        super();

        this.IQDataName = sourceData;
        this.parser     = newParser;

    }	// end of constructor


    /**
     * getROM()
     * 
     * @return ReportElement
     */
    public ReportElement getROM()
    {
    	// Null until an EmbeddedDataHandler reports completion through parseComplete.
    	return _ROM;
    	
	}	// end of getROM()


    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
        throws SAXException
    {
        // The element name must match exactly, while the name attribute is compared ignoring case.
        if ( qName.compareTo(iqDataElement) == 0  &&   attributes.getValue("name") != null  &&
        	 	attributes.getValue("name").compareToIgnoreCase(this.IQDataName) == 0 )
        {
            foundParent = true;

        }	// End of IF

        if ( foundParent  &&  qName.compareTo(readElement) == 0 )
        {
            // Only EmbeddedData under the matching IQData turns skip mode off; EmbeddedData
            // elsewhere stays skipped.
            skipMode = false;

        }	// End of IF

        if ( skipMode )
        {
            return;

        }	// End of IF

        //
        // Setup the ContentHandler to call the embedded data handler object when 'EmbeddedData' Element is found
        //
        DefaultHandler handler = new EmbeddedDataHandler(this.path, this.params, attributes, this.parser, this);
        // Pushed here and popped by the child handler when its element ends, so the stack depth
        // tracks the nested handlers.
        this.path.push(readElement);

        // Directs the parser to call the handler object that was returned
        this.parser.getXMLReader().setContentHandler(handler);
        skipMode = true;
        foundParent = false;

    }	// End of startElement()


    @Override
    public void endElement(String uri, String localName, String qName)
    {
        // Closing either element resets both flags, so a second EmbeddedData in the same IQData is
        // skipped.
        if ( qName.compareTo(readElement) == 0 ||  qName.compareTo(iqDataElement) == 0)
        {
            skipMode = true;
            foundParent = false;

            return;
        }

    }	// End of endElement()


    /**
     * parseComplete()
     * @param ROM
     */
    public void parseComplete(ReportElement ROM)
    {
    	this._ROM = ROM;
		
	}	// End of parseComplete()
    

    @Override
    /**
     * Initiate the processing of the XML document
     */
    public void startDocument()
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder DomDocBuilder;
        
        try
        {
            // Flags are reset here so one instance can parse more than one document.
            foundParent = false;
            skipMode = true;
            currentNode = null;
            DomDocBuilder = factory.newDocumentBuilder();		//create a document builder that builds the DOM doc
            document = DomDocBuilder.newDocument();				//get from the builder a new empty document
        }
        catch(ParserConfigurationException e)
        {
            // A configuration failure is only printed; parsing continues with document left unset.
            e.printStackTrace();

        }	// end of try/catch

    }	// end of startDocument()
	
}	// End of class ReadDataHandler()
