package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.data.Variable;
import com.ralnoro.report.models.data.Variables;

import java.io.CharArrayWriter;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handles the content of one Variables element: collects each Variable child into a Variables
 * object and gives it to the parent EmbeddedDataHandler when Variables closes.
 */
public class VariablesHandler extends DefaultHandler
{
    /**
     * Reset at every element start; no Variable uses this text.
     */
    private CharArrayWriter  text  = new CharArrayWriter();
    private Stack            path;
    private Map              params;
    private DefaultHandler   parent;
    private SAXParser        parser;


    // This class's object
    private Variables myObject = null;

    /**
     * 
     * @param path
     * @param params
     * @param attributes
     * @param parser
     * @param parent
     * @throws SAXException
     */
    public VariablesHandler(Stack path, Map params, Attributes attributes, SAXParser parser, DefaultHandler parent)
        throws SAXException
    {
        this.path   = path;
        this.params = params;
        this.parent = parent;
        this.parser = parser;

        // The Variables object is created during construction, so startVariable never finds
        // myObject null.
        start(attributes);

    }  // End of constructor

    /**
     * 
     * @param attributes
     * @throws SAXException
     */
    public void start(Attributes attributes)
        throws SAXException
    {
        // Create this object
        this.myObject = new Variables();

    }  // End of start()

    /**
     * 
     * @throws SAXException
     */
    public void end()
        throws SAXException
    {
        // Put the object in the parent object
        ((EmbeddedDataHandler)this.parent).endVariables(this.myObject);

    }  // End of end()

    /**
     * 
     * @param attributes
     * @throws SAXException
     */
    public void startVariable(Attributes attributes)
        throws SAXException
    {
        // Get attributes name-value pairs
        String nameAttr = attributes.getValue("name");
        String labelAttr = attributes.getValue("label");
        String encodingAttr = attributes.getValue("encoding");
        String typeAttr = attributes.getValue("type");
        String SASFormatAttr = attributes.getValue("SASFormat");

        // Create this object and set its attributes
        Variable childObject = new Variable();
        // Attributes are copied as read; missing ones become null fields, with no parsing or
        // checks.
        childObject.setName(nameAttr);
        childObject.setLabel(labelAttr);
        childObject.setEncoding(encodingAttr);
        childObject.setVariableType(typeAttr);
        childObject.setSASFormat(SASFormatAttr);

        //
        // Put the object in the parent object
        // Place the object into parent details
        //
        List myList = this.myObject.getVariableList();
        // Variables are appended in document order, so list position matches column order in the
        // XML.
        myList.add(childObject);

    }  // End of startVariable()

    /**
     * 
     * @throws SAXException
     */
    public void endVariable()
        throws SAXException
    {

    }  // End of endVariable()

    /**
     * Get the current text value.
     * 
     * @return  String
     */
    public String getText()
    {
        // Surrounding whitespace is dropped, so text that is only indentation yields an empty
        // string.
        return this.text.toString().trim();

    }  // End of getText()

    /**
     * 
     * @param uri
     * @param localName
     * @param qName
     * @param attributes
     * @throws SAXException
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes)
        throws SAXException
    {
        // Clear the text buffer
        this.text.reset();

        // Ceck if this element represents an attribute that is indifferent of specialized object
        if (qName.equals("Variable"))
        {
            // Only Variable elements are acted on; other children are ignored apart from clearing
            // the text buffer.
            startVariable(attributes);

        }  // end of IF

    }  // End of startElement()

    /**
     * 
     * @param uri
     * @param localName
     * @param qName
     * @throws SAXException
     */
    public void endElement(String uri, String localName, String qName)
        throws SAXException
    {
        //
        // Element ending means there is an object to process.
        // If this object is not a specialized object for this class then use default methods to create it.
        //
        if (qName.equals("Variables"))
        {
            // Work on making the object
            end();

            // Remove the last item from the stack
            this.path.pop();

            // Go back to the parent object handler

            this.parser.getXMLReader().setContentHandler(this.parent);
        }

        // Ceck if this element represents an attribute that is indifferent of specialized object
        if (qName.equals("Variable"))
        {
            // The end of Variables is checked first, but the two names never match the same
            // element, so the order has no effect.
            endVariable();

        }  // end of IF

    }  // End of endElement()

    /**
     * 
     * @param ch
     * @param start
     * @param length
     */
    public void characters(char[] ch, int start, int length)
    {
        // Parser has found text values so put these values where thay are needed
        this.text.write(ch, start, length);

    }  // End of characters()

}
