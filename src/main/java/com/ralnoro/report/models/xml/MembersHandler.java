package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.data.Member;
import com.ralnoro.report.models.data.Members;

import java.io.CharArrayWriter;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handles the content of one Members element: collects each Member child into a Members object and
 * hands it to the parent HierarchyHandler when Members closes. The parser is switched to this
 * handler by the parent, and switched back here.
 */
public class MembersHandler extends DefaultHandler
{
    /**
     * Text buffer is reset at each element start, so getText only returns the characters seen
     * since the most recent start tag.
     */
    private CharArrayWriter  text  = new CharArrayWriter();
    private Stack            path;
    private Map              params;
    private DefaultHandler   parent;
    private SAXParser        parser;


    // This class's object
    private Members myObject = null;

    /**
     * 
     * @param path
     * @param params
     * @param attributes
     * @param parser
     * @param parent
     * @throws SAXException
     */
    public MembersHandler(Stack path, Map params, Attributes attributes, SAXParser parser, DefaultHandler parent)
        throws SAXException
    {
        this.path   = path;
        this.params = params;
        this.parent = parent;
        this.parser = parser;

        // The Members object is created during construction, so startMember never finds myObject
        // null.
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
        this.myObject = new Members();

    }  // End of start()

    /**
     * 
     * @throws SAXException
     */
    public void end()
        throws SAXException
    {
        // Put the object in the parent object
        ((HierarchyHandler)this.parent).endMembers(this.myObject);

    }  // End of end()

    /**
     * 
     * @param attributes
     * @throws SAXException
     */
    public void startMember(Attributes attributes)
        throws SAXException
    {
        // Get attributes name-value pairs
        String nameAttr = attributes.getValue("name");
        // The type attribute is read but never stored on the Member.
        String labelAttr = attributes.getValue("label");
        String levelAttr = attributes.getValue("level");
        String dimensionAttr = attributes.getValue("dimension");
        String parentMemberAttr = attributes.getValue("parentMember");
        String colSpanAttr = attributes.getValue("colSpan");
        String rowSpanAttr = attributes.getValue("rowSpan");
        String encodingAttr = attributes.getValue("encoding");
        String typeAttr = attributes.getValue("type");
        String SASFormatAttr = attributes.getValue("SASFormat");

        // Create this object and set its attributes
        Member childObject = new Member();

        // Load any inline style
        childObject.setInlineStyle( loadInlineStyleAttributes(attributes) );

        // Load StyleSchemeName attribute
        String styleSchemeName = attributes.getValue("style:scheme");
        // An empty style:scheme value is treated like a missing one and leaves the scheme name
        // unset.
        if ( styleSchemeName != null  &&  styleSchemeName.length() > 0)  childObject.setStyleSchemeName(styleSchemeName);

        // Load StyleName attribute
        String styleName = attributes.getValue("style:style");
        if ( styleName != null  &&  styleName.length() > 0)  childObject.setStyleName(styleName);

        childObject.setName(nameAttr);
        childObject.setLabel(labelAttr);
        childObject.setLevel(levelAttr);
        childObject.setDimension(dimensionAttr);
        childObject.setParentMember(parentMemberAttr);
        // Integer.valueOf throws NumberFormatException on a non-numeric span, which aborts the
        // parse; an empty or absent span leaves the value unset.
        if ( colSpanAttr != null  &&  colSpanAttr.length() > 0 )  childObject.setColSpan( Integer.valueOf(colSpanAttr) );
        if ( rowSpanAttr != null  &&  rowSpanAttr.length() > 0 )  childObject.setRowSpan( Integer.valueOf(rowSpanAttr) );
        childObject.setEncoding(encodingAttr);
        childObject.setSASFormat(SASFormatAttr);

        //
        // Put the object in the parent object
        // Place the object into parent details
        //
        List myList = this.myObject.getMemberList();
        // Members are appended in document order, so the list order matches the XML.
        myList.add(childObject);

    }  // End of startMember()

    /**
     * 
     * @throws SAXException
     */
    public void endMember()
        throws SAXException
    {

    }  // End of endMember()

    /**
     * Get the current text value.
     * 
     * @return  String
     */
    public String getText()
    {
        // Surrounding whitespace is dropped, so an element holding only indentation yields an
        // empty string.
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
        if (qName.equals("Member"))
        {
            // Only Member elements are acted on; any other child element is ignored apart from
            // clearing the text buffer.
            startMember(attributes);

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
        if (qName.equals("Members"))
        {
            // Work on making the object
            end();

            // Remove the last item from the stack
            this.path.pop();

            // Go back to the parent object handler
            this.parser.getXMLReader().setContentHandler(this.parent);
        }

        // Ceck if this element represents an attribute that is indifferent of specialized object
        if (qName.equals("Member"))
        {
            // The end of Members is checked before Member, but the two names never match the same
            // element, so the order has no effect.
            endMember();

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

    /**
     * 
     * @param attributes
     * @return Style
     */
    Style loadInlineStyleAttributes(Attributes attributes)
    {
        //
        // This class handles style attributes dynamically.
        // For each style attribute '<tagName>:<prop>="<value>"', add a <prop>=<value> to the style object
        // Ignore attributes 'style:style' and 'style:scheme'
        //
        Style   style = null;
        // Returns null when no qualifying style attribute is present, so a Member without inline
        // style gets a null style rather than an empty one.
        int     n = attributes.getLength();

        for(int i=0; i < n; i++)
        {
            // Check if this attribute is style qualifier
            String qName = attributes.getQName(i);

            // Detect style attribute
            if (qName.indexOf("style:") != -1)
            {
                // Ignore Style:style or Style:scheme attributes
                if (qName.equalsIgnoreCase("style:style")  ||
                    qName.equalsIgnoreCase("style:scheme")
                )
                {
                    // These two are read separately by the caller as scheme and style names, not
                    // as inline properties.
                    continue;
                } // End of IF

                // Style is created lazily on the first real style attribute.
                if (style == null)  style = new Style();

                // The match is on any position, so a name such as "x:style:color" also counts;
                // everything after the first "style:" becomes the property name, e.g.
                // "style:color" gives "color".
                int first  = qName.indexOf("style:");
                first += "style:".length();

                String nodeValue = attributes.getValue(i);

                // Parse string to get XML qualifier: "<qualifier>:prop"
                String localName = qName.substring(first);

                // Store Dynamic style attributes in the style object
                style.putProperty(localName.intern(), nodeValue);

            }    // End of IF
        }    // End of FOR

        // The skip test ignores case but the detection test does not, so "STYLE:color" is never
        // treated as a style attribute.
        return style;

    }     // End of loadInlineStyleAttributes()

}
