package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.data.MapWKB;
import com.ralnoro.report.models.data.Value;

import java.io.CharArrayWriter;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handles one Value element: reads its attributes at the start, collects MapWKB children, and on
 * the closing tag stores the text and passes the Value to the parent ValuesHandler.
 */
public class ValueHandler extends DefaultHandler
{
    /**
     * Reset at every element start and after a MapWKB child ends, so after a MapWKB child the Value
     * text holds only what follows that child's end tag.
     */
    private CharArrayWriter  text  = new CharArrayWriter();
    private Stack            path;
    private Map              params;
    private DefaultHandler   parent;
    private SAXParser        parser;


    // This class's object
    private Value myObject = null;

    /**
     * 
     * @param path
     * @param params
     * @param attributes
     * @param parser
     * @param parent
     * @throws SAXException
     */
    public ValueHandler(Stack path, Map params, Attributes attributes, SAXParser parser, DefaultHandler parent)
        throws SAXException
    {
        this.path   = path;
        this.params = params;
        this.parent = parent;
        this.parser = parser;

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
        // Get attributes name-value pairs
        String missingAttr = attributes.getValue("missing");
        // Boolean.parseBoolean gives false for a missing attribute or any value other than "true"
        // in any case.
        String nullAttr = attributes.getValue("null");
        String SASFormatAttr = attributes.getValue("SASFormat");
        String typeAttr = attributes.getValue("type");
        String prefixAttr = attributes.getValue("prefix");
        String suffixAttr = attributes.getValue("suffix");

        // Create this object and set its attributes
        this.myObject = new Value();

        this.myObject.setMissing(missingAttr);
        this.myObject.setNull( Boolean.parseBoolean(nullAttr) );
        this.myObject.setSASFormat(SASFormatAttr);
        this.myObject.setValueType(typeAttr);
        this.myObject.setPrefix(prefixAttr);
        this.myObject.setSuffix(suffixAttr);

        //
        // Load style from attributes
        //
        String style = attributes.getValue("style:style" );
        // Set even when absent, so the style name may be null.
        this.myObject.setStyleName(style);

    }  // End of start()

    /**
     * 
     * @throws SAXException
     */
    public void end()
        throws SAXException
    {
        // Set object value
        this.myObject.setString( this.getText() );

        // Put the object in the parent object
        ((ValuesHandler)this.parent).endValue(this.myObject);

    }  // End of end()

    /**
     * 
     * @param attributes
     * @throws SAXException
     */
    public void startMapWKB(Attributes attributes)
        throws SAXException
    {
        // Create this object and set its attributes
        MapWKB childObject = new MapWKB();

        // Set some parameters
        this.params.put("MapWKB", childObject);

        //
        // Put the object in the parent object
        // Place the object into parent details
        //
        List myList = this.myObject.getMapWKBList();
        // The same object is also placed in params so endMapWKB can find it to set its text.
        myList.add(childObject);

    }  // End of startMapWKB()

    /**
     * 
     * @throws SAXException
     */
    public void endMapWKB()
        throws SAXException
    {
        // Get this element representation
        MapWKB childObject = (MapWKB)(this.params.remove("MapWKB"));

        // Set object value
        childObject.setString( this.getText() );

        // Clear the text buffer
        this.text.reset();

    }  // End of endMapWKB()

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
        if ( qName.equals("MapWKB"))
        {
            // MapWKB is the only child element acted on.
            startMapWKB(attributes);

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
        if (qName.equals("Value"))
        {
            // Work on making the object
            end();

            // Remove the last item from the stack
            this.path.pop();

            // Go back to the parent object handler
            this.parser.getXMLReader().setContentHandler(this.parent);
        }

        // Check if this element represents an attribute that is indifferent of specialized object
        if ( qName.equals("MapWKB"))
        {
            // The removal from params assumes a matching startMapWKB ran; otherwise the cast
            // yields null and setString fails.
            endMapWKB();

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
