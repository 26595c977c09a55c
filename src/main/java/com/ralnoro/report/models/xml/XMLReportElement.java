package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportConstants;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.conditions.Choose;
import com.ralnoro.report.models.conditions.Condition;
import com.ralnoro.report.models.conditions.If;
import com.ralnoro.report.models.conditions.Otherwise;
import com.ralnoro.report.models.conditions.When;
import com.ralnoro.report.models.data.Level;
import com.ralnoro.report.models.data.Member;
import com.ralnoro.report.models.data.Variable;
import com.ralnoro.report.models.layout.ConstraintElement;
import com.ralnoro.report.models.layout.Distance;
import com.ralnoro.report.models.layout.LayoutElement;
import com.ralnoro.report.models.table.Cell;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
//
// Base class for the XML-enabled components of a SAS Report. There is one
// subclass for each component. It makes it easy to save/load elements with
// their attributes and sub-elements without worrying about the formatting
// (indentation, line breaks, opening and closing tags) of the XML output.
//
// Attributes that are not part of the Java object model (namespaced
// attributes of unknown extensions) are kept in the element's attribute
// extensions Properties object.
*/
abstract class XMLReportElement
{
    /**
     * This is the prefix that loadAttributeNS() looks for in attribute names.
     */
    private final String STYLE = "style:";

    // values for the attribute_type parameter of normalize()
    private static final boolean ATTRIBUTE_VALUE = true;
    private static final boolean ELEMENT_VALUE = false;

    XMLReportElement()
    {
        m_finishedAttr = false;
        m_endTag = false;
        m_level = 0;
        m_name = "";
        m_containsValues = false;
        m_saveElementsOnSameLine = false;
    }

    //
    // Method to return the name of the sub-element (if any).
    //
    String getName()
	{
		return m_name;
	}

    //
    // method to set the name of the sub-element (if any)
    //
    void setName( String name )
    {
        m_name = name;
    }

    //
    // Saves the common attributes of the element: its name, and for the
    // root element the version and the namespace declarations (the style
    // and esri namespaces are always declared). Attribute extensions are
    // saved only when their prefix is a declared namespace of the report.
    //
    boolean saveElement( ReportElement e ) throws IOException
    {
        saveAttribute( "name", e.getName(), "" );
        // Only the root element, the one with no parent, writes the version and the namespace
        // declarations.
        if ( e.getParent() == null )
        {
            boolean hasStyleNamespace = false;
            boolean hasEsriNamespace = false;
            String versionNumber = "1.2";
            saveAttribute( "version", versionNumber, null );
            Map ns = e.getNamespace();
            Set entries = ns.entrySet();
            Object[] objArray = entries.toArray();
            int len = entries.size();
            for ( int i=0; i<len; i++ )
            {
                Map.Entry entry = ((Map.Entry)objArray[i]);
                String key = (String)entry.getKey();
                String val = (String)entry.getValue();
                if ( key.equals("style") )
                    hasStyleNamespace = true;
                else if ( key.equals("esri") )
                    hasEsriNamespace = true;
                String nsAttrName = new StringBuffer().append("xmlns:").append(key).toString();
                saveAttribute( nsAttrName, val, null );
            }
            if ( !hasStyleNamespace )
            {
                saveAttribute( "xmlns:style", "http://www.ralnoro.com/sasreportmodel/styles", null );
                // The default namespace is also added to the report's map, so attribute extensions
                // with this prefix pass the check below, and a later save does not declare it
                // twice.
                ns.put( "style", "http://www.ralnoro.com/sasreportmodel/styles" );
            }
            if ( !hasEsriNamespace )
            {
                saveAttribute( "xmlns:esri", "http://www.ralnoro.com/sasreportmodel/esri", null );
                ns.put( "esri", "http://www.ralnoro.com/sasreportmodel/esri" );
            }
        }
        Properties props = e.getAttributeExtensions();
        if ( props.size() != 0 )
        {
            Map ns = e.getSASReport().getNamespace();
            Set entries = ns.entrySet();
            Object[] objArray = entries.toArray();
            Enumeration names = props.propertyNames();
            while ( names.hasMoreElements() )
            {
                String attName = (String)names.nextElement();
                int colonIndex = attName.indexOf(":");
                // An attribute with no prefix, or one that starts with ':', is never saved. One
                // whose prefix is not a declared namespace is dropped silently.
                if ( colonIndex > 0 )
                {
                    String prefix = attName.substring(0, colonIndex);
                    int len = entries.size();
                    for ( int i=0; i<len; i++ )
                    {
                        Map.Entry entry = ((Map.Entry)objArray[i]);
                        String key = (String)entry.getKey();
                        if ( prefix.equals(key) )
                        {
                            String val = props.getProperty(attName);
                            saveAttribute( attName, val, null );
                            break;
                        }
                    }
                }
            }
        }
        return true;
    }

    //
    // Loads the report element from the DOM element set with setElement().
    //
    abstract ReportElement loadElement( ReportElement parent ) throws IOException;


    // Loads the common attributes of the element: its name, namespace
    // declarations, attribute extensions and, for the root element, the version.
    void loadElement( ReportElement e, ReportElement parent ) throws IOException
    {
        e.setName( loadAttribute( "name", "" ) );
        NamedNodeMap attrMap = m_element.getAttributes();
        int len = attrMap.getLength();

        for( int i=0; i < len; i++ )
        {
            Node a = attrMap.item(i);
            String attName = a.getNodeName();
            String attValue = a.getNodeValue();
            // Only the text before the first colon is taken as the prefix.
            if ( attName.indexOf(":") != -1 )
            {
                String attExtension = attName.substring(0,attName.indexOf(":"));
                if (attExtension.equals("xmlns" ))
                {
                    String namespace = attName.substring(attName.indexOf(":")+1);
                    Map ns = e.getNamespace();
                    // The namespace declaration is kept in the element's namespace map rather than
                    // as an extension, so saveElement() writes it back as xmlns:.
                    ns.put(namespace, attValue);
                }
                else if (attName.startsWith("style:") ||
                         attName.startsWith("scheme:") ||
                         attName.startsWith("xmlns:"))
                {
                }
                else
                    e.getAttributeExtensions().setProperty(attName, a.getNodeValue());
            }
            else if (e.getParent() == null && attName.equals("version"))
            {
                e.setVersion(attValue);
            }
        }
    }

    /**
    * Saves the attribute and its value with the specified name if the
    * value is not null and differs from the default.
    *
    * @param attrName The name of the attribute
    * @param attrValue The value of the attribute
    * @param attrDefault The default of the attribute (if any)
    */
    void saveAttribute( String attrName, String attrValue,
                        String attrDefault ) throws IOException
    {
        // The first attribute saved opens the start tag, so attributes must be saved before any
        // sub-element or value.
        if ( !m_startedElement )
            startElement();
        // A value equal to the default is left out. The typed overloads compare their string
        // forms, so 1.0 and 1.0 match but the int 1 and the double 1.0 do not.
        if ( attrValue != null && !attrValue.equals( attrDefault ) )
        {
            m_serializer.append(' ');
            m_serializer.append(attrName);
            m_serializer.append("=\"");
            m_serializer.append( normalize( attrValue, ATTRIBUTE_VALUE) );
            m_serializer.append('\"');

        }
    }

    void saveAttribute( String attrName, boolean attrValue, boolean attrDefault ) throws IOException
    {
        String sAttrValue = Boolean.toString( attrValue );
        String sAttrDefault = Boolean.toString( attrDefault );
        saveAttribute( attrName, sAttrValue, sAttrDefault );
    }

    void saveAttribute( String attrName, int attrValue, int attrDefault ) throws IOException
    {
        String sAttrValue = Integer.toString( attrValue );
        String sAttrDefault = Integer.toString( attrDefault );
        saveAttribute( attrName, sAttrValue, sAttrDefault );

    }

    void saveAttribute( String attrName, double attrValue, double attrDefault ) throws IOException
    {
        String sAttrValue = Double.toString( attrValue );
        String sAttrDefault = Double.toString( attrDefault );
        saveAttribute(attrName, sAttrValue, sAttrDefault );
    }

    // Saves the style properties as attributes in the given namespace;
    // distance values are rewritten in the XML serialization locale.
    void saveAttributeNS( String nsName, Style style ) throws IOException
    {
        Properties props = new Properties();
        style.toProperties(props);
        Set entries = props.entrySet();
        Object[] objArray = entries.toArray();
        int len = props.size();
        for ( int i=0; i<len; i++ )
        {
            Map.Entry entry = ((Map.Entry)objArray[i]);
            String key = (String)entry.getKey();

            String val = (String)entry.getValue();

            // Unlike saveAttribute(), this does not start the element. It must come after the
            // start tag has been opened.
            m_serializer.append(' ');
            m_serializer.append(nsName);
            m_serializer.append(':');
            m_serializer.append(key);
            m_serializer.append("=\"");
            try {
                // The Distance constructor checks that the value is a distance. The number is then
                // re-parsed in the serialization locale and written with its unit. If either step
                // fails, the value is written unchanged.
                Distance d = new Distance( val );
                NumberFormat nf1 = NumberFormat.getInstance(ReportConstants.XML_SERIALIZATION_LOCALE);
                Number n = nf1.parse( val );
                val = new StringBuffer( n.toString() + d.getUnit() ).toString();
            }
            catch( IllegalArgumentException iae ) {}
            catch( ParseException pe ) {}
            // This value is appended through normalize(), like saveAttribute().
            m_serializer.append( normalize( val, ATTRIBUTE_VALUE ) );
            m_serializer.append('\"');
        }
    }

    /**
    * Loads the attribute with the specified name. If the attribute does not
    * exist, then the default value that's passed in will be returned.
    *
    * @param name The name of the attribute
    * @param attrDefault The default attribute value
    *
    * @return The attribute value or the default is attr does not exist
    */
    String loadAttribute( String name, String attrDefault )
    {
        String out;
        boolean bAttrExists = m_element.hasAttribute( name );

        if ( bAttrExists )
        {
            out = m_element.getAttribute( name );
            return out;
        }
        else
            return attrDefault;
    }

    boolean loadAttribute( String name, boolean attrDefault )
    {
        boolean out;
        boolean bAttrExists = m_element.hasAttribute( name );

        if ( bAttrExists )
        {
            String tmpAttrValue = m_element.getAttribute( name );
            // Only the exact string "true" gives true. Any other value present, including "TRUE",
            // gives false, not the default.
            if ( tmpAttrValue.equals("true") )
                out = true;
            else
                out = false;
            return out;
        }
        else
            return attrDefault;
    }

    int loadAttribute( String name, int attrDefault )
    {
        int out;
        boolean bAttrExists = m_element.hasAttribute( name );

        if ( bAttrExists )
        {
            String tmpAttrValue = m_element.getAttribute( name );
            // An empty attribute returns the default. A value that is not a number throws
            // NumberFormatException.
            if ( tmpAttrValue.length() > 0 )
            {
                out = Integer.valueOf( tmpAttrValue ).intValue();
                return out;
            }
            else
                return attrDefault;
        }
        else
            return attrDefault;
    }

    double loadAttribute( String name, double attrDefault )
    {
        double out;
        boolean bAttrExists = m_element.hasAttribute( name );

        if ( bAttrExists )
        {
            String tmpAttrValue = m_element.getAttribute( name );
            if ( tmpAttrValue.length() > 0 )
            {
                out = Double.valueOf( tmpAttrValue ).doubleValue();
                return out;
            }
            else
                return attrDefault;
        }
        else
            return attrDefault;
    }

    // Collects the "style:" attributes (except style:style and style:scheme)
    // into a Style, or returns null if there are none.
    Style loadAttributeNS( String name )
    {
        Style style = null;
        NamedNodeMap nnm = m_element.getAttributes();
        int len = nnm.getLength();
        for (int i=0; i<len; i++)
        {
            Node node = nnm.item( i );
            String attrName = node.getNodeName();

            // The "style:" prefix can match anywhere in the name, and the key is whatever follows
            // its first occurrence.
            if ( attrName.indexOf(STYLE) != -1 && !attrName.equalsIgnoreCase( "style" + ":" + "style" ) && !attrName.equalsIgnoreCase( "style" + ":" + "scheme" ) )
            {
                if (style == null)
                    style = new Style();
                int firstIndex = attrName.indexOf( STYLE );
                firstIndex += STYLE.length();
                String val = node.getNodeValue();
                String key = attrName.substring(firstIndex);
                // Keys are interned, so every Style that holds a given key shares one String for
                // it.
                style.putProperty(key.intern(), val);

            }
        }
        return style;
    }

    /**
    * Saves a list of sub-elements under the given tag name.
    *
    * @param name The tag name for all the sub-elements
    * @param elements The list of sub-elements, which must be ReportElements
    * @param c The XMLReportElement class used to save the elements
    */
    void saveSubelements( String name, List elements,
                          Class c ) throws IOException
    {
        int len = elements.size();
        for ( int i=0; i<len; i++ )
        {
            Object ob = elements.get(i);
            // Every entry must be a ReportElement. The first entry that is not aborts the save
            // with an IOException naming the tag, and elements already written stay in the output.
            if( !( ob instanceof ReportElement) )
                throw new IOException( name );
            ReportElement re = (ReportElement)ob;

			/** If name is 'Container', SASProcessContainer elements are
			 * skipped and only the other containers are saved.
			 */

            if( !("Container".equalsIgnoreCase(name)) || !(re instanceof SASProcessContainer) )
                saveSubelement( name, re, c );

        }
    }

    /**
    * Saves a sub-element under the given tag name.
    *
    * @param name The tag name of the sub-element
    * @param element The sub-element to save
    * @param c The XMLReportElement class used to save the element
    */
    void saveSubelement( String name, ReportElement element,
                         Class c ) throws IOException
    {


        if ( !m_startedElement )
            startElement();
        // The start tag is closed with '>' before the first child. Clearing m_endElement tells a
        // parent that this element has content, so it cannot be closed with "/>".
        if ( !m_finishedAttr )
        {
            m_finishedAttr = true;
            m_serializer.append('>');
            if ( !m_saveElementsOnSameLine )
                m_serializer.append('\n');
            m_endElement = false;
        }

        // check to make sure that class c is indeed an XMLReportElement
        // if not, throw an IOException
        Object newClass;
        try
        {
            // c must have an accessible no-argument constructor. Any failure to create the
            // instance is rethrown as an IOException that carries only the message.
            newClass = c.newInstance();
        }
        catch( Exception e )
        {
            throw new IOException( e.getMessage() );
        }
        if( newClass instanceof XMLReportElement )
        {
            XMLReportElement xmlClass = (XMLReportElement)newClass;

            xmlClass.setName( name );



            // The child shares this serializer and is indented one tab deeper.
            xmlClass.setLevel( m_level + 1 );

            xmlClass.setSerializer( m_serializer );

            // Once this element has written a text value, or is itself on one line, its children
            // are written without indentation or line breaks. This keeps text content free of
            // added whitespace.
            if ( m_containsValues || m_saveElementsOnSameLine )
                xmlClass.setSaveElementsOnSameLine( true );
            boolean validElement = xmlClass.saveElement( element );
            if( validElement )
            {
                if ( ((element instanceof Style) || (element instanceof LayoutElement) || (element instanceof ConstraintElement)
                   || (element instanceof Condition) || (element instanceof When) || (element instanceof If) || (element instanceof Otherwise) || (element instanceof Choose)
                   || (element instanceof Variable) || (element instanceof Level) || (element instanceof Member)
                      || (element instanceof AbstractAction) || (element instanceof Cell)) )
                {
                    if ( !this.m_startedElement )
                        startElement();

                    // Only the listed element kinds may be closed in the short "/>" form. This
                    // happens when the child never wrote a sub-element, which is the only place
                    // that clears m_endElement. Every other kind always gets a full end tag.
                    if ( xmlClass.m_endElement )
                    {
                        m_serializer.append("/>");
                        if ( !m_saveElementsOnSameLine )
                            m_serializer.append('\n');
                    }
                    else
                    {
                        xmlClass.endElement();
                    }
                }
                else
                    xmlClass.endElement();
            }
        }
        else
        {
            throw new IOException( name );
        }

    } // saveSubelement( String tagName, Object, Class )

    /**
    * Loads in a list of the direct child sub-elements that match the
    * tag name provided.
    *
    * @param name The name to match the sub-elements with
    * @param c The class of the sub-element where it must have a blank constr.
    * @return The list of sub-elements
    */
    List loadSubelements( String name, Class c, ReportElement parent ) throws IOException
    {
        List elements = new ArrayList();

        // only the direct children of m_element are loaded
        NodeList tempList = m_element.getElementsByTagName(name);
        int len = tempList.getLength();
        for ( int i=0; i<len; i++ )
        {
            Node n = tempList.item( i );
            if ( n.getParentNode() == m_element )
            {
                ReportElement newElement = loadSubelement( name, n, c, parent );
                elements.add( (Object)newElement );
            }
        }
        return elements;
    }

    /**
    * Loads the first direct child sub-element that matches the tag name
    * provided.
    *
    * @param name The name to match the sub-elements with
    * @param c The class of the sub-element where it must have a blank constr.
    *
    * @return The sub-element that was found, or null
    *
    */
    ReportElement loadSubelement( String name,  Class c, ReportElement parent ) throws IOException
    {
        ReportElement re = null;
        NodeList tempList = m_element.getElementsByTagName(name);
        int len = tempList.getLength();
        for ( int i=0; i<len; i++ )
        {
            Node n = tempList.item( i );
            // The first matching direct child in document order wins, and null is returned if
            // there is none.
            if ( n.getParentNode() == m_element )
            {
                re = loadSubelement( name, n, c, parent );
                break;
            }
        }
        return re;
    }

    /*
    * @return The sub-element that was loaded from the given node
    *
    */
    ReportElement loadSubelement( String name, Node node,
                                  Class c, ReportElement parent ) throws IOException
    {
        ReportElement element = null;
        // check to make sure that class c is indeed an XMLReportElement
        // if not, throw an IOException
        Object newClass;
        try
        {
            newClass = c.newInstance();
        }
        catch( Exception e )
        {
            throw new IOException( e.getMessage() );
        }
        if( newClass instanceof XMLReportElement )
        {
            XMLReportElement xmlClass = (XMLReportElement)newClass;

            xmlClass.setName( name );


            // A Node that is not an Element cannot be loaded, and it fails with the tag name as
            // the message.
            if ( node instanceof Element )
            {
                Element e = (Element)node;
                xmlClass.setElement( e );
                element =  xmlClass.loadElement( parent );
            }
            else
                throw new IOException( name );
        }
        else
            throw new IOException( name );
        return element;
    }

    /**
    * Writes the given value as the content of this element.
    *
    * @param value The value of the element
    */
    void saveValue( String value ) throws IOException
    {
        if ( !m_startedElement )
            startElement();

        // A value written after attributes closes the start tag. m_endTag then suppresses the
        // indentation before the closing tag.
        if ( !m_finishedAttr )
            m_serializer.append('>');
        if ( value != null )
            m_serializer.append( normalize(value, ELEMENT_VALUE) );
        m_finishedAttr = true;
        m_endTag = true;
        m_containsValues = true;
    }

    // Returns the text content of the element, with NBSP tags replaced by
    // non-breaking spaces.
    String loadValue()
    {
        NodeList tempList = m_element.getChildNodes();
        StringBuffer buf = new StringBuffer();
        for ( int i=0,len=tempList.getLength(); i<len; i++ )
        {
            Node node = tempList.item( i );
            int type = node.getNodeType();
            if ( type == Node.TEXT_NODE )
            {
                StringBuffer valueBuff = new StringBuffer(node.getNodeValue());
                int index = valueBuff.indexOf("NBSP");
                while ( index != -1 )
                {
                    int startIndex = valueBuff.substring(0,index).lastIndexOf("<");
                    if ( startIndex == -1 )
                    {
                        index = valueBuff.indexOf("NBSP", index+1);
                        continue;
                    }
                    int endIndex = valueBuff.indexOf(">",startIndex);
                    valueBuff.replace( startIndex, endIndex+1, "\u00a0" );
                    // Searching again from the start is needed because the buffer has shrunk. The
                    // loop ends only once every "NBSP" that follows a '<' has been replaced.
                    index = valueBuff.indexOf("NBSP");
                }
                buf.append(valueBuff);
            }
        }
        return buf.toString();
    }

    /**
    * Loads the attributes of the node.
    * @param node The node in the report whose attributes are to be loaded
    */
    String loadNodeAttributes( Node node )
    {
        StringBuffer buf = new StringBuffer();
        String nodeName;
        String nodeValue;
        NamedNodeMap map = node.getAttributes();
        Node tempNode;
        if ( map != null )
        {
            int len = map.getLength();
            for ( int n=0; n<len; n++ )
            {
                tempNode = map.item(n);
                nodeName = tempNode.getNodeName();
                nodeValue = tempNode.getNodeValue();
                // Values are copied without escaping, so a value that contains a quote gives
                // markup that is not well formed.
                buf.append(" ");
                buf.append(nodeName);
                buf.append("=");
                buf.append("\"");
                buf.append(nodeValue);
                buf.append("\"");
            }
        }
        return buf.toString();
    }

    /**
    * Saves the given DOM Node Element as it was written in DOM without
    * differentiation of whether it's is a static text or a token that
    * has a variable that was dynamically resolved.
    *
    * @param node The DOM node
    *
    * @return Returns whether the save was a success. This will always be
    *         true for now. The method of detection of failure will be from
    *         an exception.
    */
    boolean saveDOMNode( Node node ) throws IOException
    {
        serializeDOMNode( m_serializer, node, false );
        return true;
    }

    String getDOMNodeAsString( Node node, boolean rootElement ) throws IOException
    {
        XMLStringSerializer ser = new XMLStringSerializer();
        serializeDOMNode( ser, node, rootElement );
        return ser.toString();
    }



    // Writes the DOM node and its children to the given serializer.
    void serializeDOMNode( XMLSerializerInterface ser, Node node, boolean rootElement ) throws IOException
    {
        final boolean canonical = false;
        String Encoding = "UTF-8";

        if ( node == null )
        {
            return;
        }
        // When rootElement is false, the owning element's start tag is opened and closed first, so
        // the node is written as its content.
        if ( !m_startedElement && !rootElement )
        {
            startElement();
        }
        if( !m_finishedAttr && !rootElement)
        {
            m_finishedAttr = true;
            ser.append( ">\n" );
        }
        m_level++;
        String out;
        int type = node.getNodeType();
        switch (type)
        {
            case Node.ELEMENT_NODE:
            {
				// No indentation is written inside an element that holds text, because tabs there
				// would become part of the text.
				if ( !m_containsText )
	                for ( int i=0; i<m_level ; i++ )
	                    ser.append( '\t' );

                ser.append("<");
                ser.append(node.getNodeName());
                Attr attrs[] = sortAttributes(node.getAttributes());
                for (int i = 0; i < attrs.length; i++)
                {
                    Attr attr = attrs[i];
                    ser.append(' ');
                    ser.append(attr.getNodeName());
                    ser.append("=\"");
                    ser.append( normalize( attr.getNodeValue(), ATTRIBUTE_VALUE ) );
                    ser.append("\"");
                }

				// if it has child nodes, end with ">"
                if ( node.hasChildNodes() )
                    ser.append(">");
                else //else (has no children), end with "/>"
                    ser.append("/>");

                NodeList tempChildList = node.getChildNodes();
                m_containsText = false;

                //If a node has three children - two end notes and one text node - then
                //the trim operation called on the all the child end-nodes will (and should)
                //give us empty strings. If we want to decide if this node (or element) contains
                //some text, we must skip those empty strings and search for the chances where
                //there are some texts. Otherwise, the node (or element) should not be considered
                //as containing texts.
                if (tempChildList != null)
                {
                    for (int i = 0, len = tempChildList.getLength(); i < len; i++)
                    {
                        if (tempChildList.item(i).getNodeType() == Node.TEXT_NODE)
                        {
                            String s = tempChildList.item(i).getNodeValue();
                            if (s != null && s.length() > 0)
                            {
                                s = s.trim();
                                // An element named "Value" counts as holding text even when its
                                // text is only whitespace, so that whitespace is kept.
                                if (s.length() > 0 || node.getNodeName().equals("Value") )
                                {
                                    m_containsText = true;
                                }
                            }
                        }
                    }
                }
                if ( !m_containsText )
                    ser.append( '\n' );
                NodeList children = node.getChildNodes();

                if (children != null)
                {
                    for (int i = 0, len = children.getLength() ; i < len; i++)
                    {
                        serializeDOMNode(ser, children.item(i), rootElement);
                    }
                }
                break;
            }
            case Node.ENTITY_REFERENCE_NODE:
            {
                if (canonical)
                {
                    NodeList children = node.getChildNodes();
                    if (children != null)
                    {
                        for (int i = 0,len=children.getLength() ; i < len; i++)
                        {
                            serializeDOMNode(ser, children.item(i), rootElement);
                        }
                    }
                }
                else
                {
                    ser.append( '&' );
                    ser.append( node.getNodeName() );
                    ser.append( ';' );
                }
                break;
            }
            case Node.TEXT_NODE:
            {
                out = normalize( node.getNodeValue(), ELEMENT_VALUE );
                // Text made only of whitespace is dropped unless the parent holds real text. This
                // stops the indentation whitespace from the source from being written twice.
                if ( out.trim().length() > 0 || m_containsText )
                    ser.append( out );
                break;
            }
            case Node.CDATA_SECTION_NODE:
            {
                if (canonical)
                {
                    out = normalize( node.getNodeValue(), ELEMENT_VALUE );
                    ser.append(out);
                }
                else
                {
                    ser.append("<![CDATA[");
                    ser.append(node.getNodeValue());
                    ser.append("]]>\n");
                }
                break;
            }
            case Node.PROCESSING_INSTRUCTION_NODE:
            {
                ser.append("<?");
                ser.append(node.getNodeName());
                String data = node.getNodeValue();
                if (data != null && data.length() > 0) {
                    ser.append(' ');
                    ser.append(data);
                }
                ser.append("?>\n");
                break;
            }
            case Node.DOCUMENT_NODE:
            {
                if (!canonical)
                {
                    ser.append("<?xml version=\"");
                    // The XML declaration always states version 1.1 and UTF-8, whatever the source
                    // document declared.
                    ser.append("1.1");
                    ser.append("\" encoding=\"");
                    ser.append(Encoding);
                    ser.append("\"?>\n");
                }
                NodeList children1 = node.getChildNodes();
                int length = children1.getLength();
                for( int iChild=0; iChild<length; iChild++ )
                    serializeDOMNode(ser, children1.item(iChild), rootElement);
                break;
            }
        } // switch (node.getNodeType())

        // Elements with no children were already closed with "/>" above.
        if ( type == Node.ELEMENT_NODE && node.hasChildNodes() )
        {
            if ( !m_containsText )
                for ( int i=0; i<m_level ; i++ )
                    ser.append( '\t' );
            ser.append( "</" + node.getNodeName() + ">\n" ) ;
            // Clearing the flag after the closing tag lets sibling elements indent again.
            m_containsText = false;
        }

        m_level--;

    }

    // Returns the attributes sorted by name.
    protected Attr[] sortAttributes(NamedNodeMap attrs)
    {
        // A null map gives an empty array.
        int len = (attrs != null) ? attrs.getLength() : 0;
        Attr array[] = new Attr[len];
        for (int i = 0; i < len; i++)
        {
            array[i] = (Attr)attrs.item(i);
        }
        // This is a selection sort by the exact String ordering of the names. It takes quadratic
        // time, and equal names keep no particular order.
        for (int i = 0; i < len - 1; i++)
        {
            String name  = array[i].getNodeName();
            int    index = i;
            for (int j = i + 1; j < len; j++)
            {
                String curName = array[j].getNodeName();
                if (curName.compareTo(name) < 0)
                {
                    name  = curName;
                    index = j;
                }
            }
            if (index != i)
            {
                Attr temp    = array[i];
                array[i]     = array[index];
                array[index] = temp;
            }
        }

        return (array);

    }

    /*
    * Normalize the string value for output.
    *
    * @param s The raw string value
    * @param attribute_type Whether the value is written as an attribute
    *
    * @return The normalized string value
    */
    protected String normalize(String s, boolean attribute_type)
    {
        final boolean canonical = false;
        StringBuffer str = new StringBuffer();
        int len = (s != null) ? s.length() : 0;
        for (int i = 0; i < len; i++)
        {
            char ch = s.charAt(i);
            switch (ch)
            {
                case '<':
                {
                    str.append("&lt;");
                    break;
                }
                case '>':
                {
                    str.append("&gt;");
                    break;
                }
                case '&':
                {
                    str.append("&amp;");
                    break;
                }
                case '"':
                {
                    str.append("&quot;");
                    break;
                }
                case '\'':
                {
                    str.append("&apos;");
                    break;
                }
                case '\r':
                case '\n':
                {
                    // canonical is a constant false here, so line breaks are always written as
                    // they are.
                    if (canonical)
                    {
                        str.append("&#");
                        str.append(Integer.toString(ch));
                        str.append(';');
                        break;
                    }
                    str.append(ch);
                    break;
                }
                case 0x0B:
                {
                    if (attribute_type) {
                        // Attribute values keep the raw character, because tags cannot appear
                        // inside an attribute.
                        str.append( (char)0x0B );
                    } else {
                        // In element text a vertical tab is written as a <Br/> tag rather than
                        // escaped. Its '<' is not escaped, so the tag is emitted as markup.
                        str.append( "<Br/>" );
                    }
                    break;
                }

                case '\u00a0':
                {
                    if (attribute_type) {
                        str.append( (char)0x00A0 );
                    } else {
                        // In element text a non-breaking space is written as a literal <NBSP/>
                        // tag. loadValue() turns such tags back into the character, so the two
                        // methods must keep the same spelling.
                        str.append( "<NBSP/>" );
                    }
                    break;
                }

                default:
                {
                    str.append(ch);
                }
            }
        }
        return (str.toString());

    }

    /**
     * Callers check m_startedElement before calling this. Calling it twice would write a second
     * start tag.
     */
    void startElement() throws IOException
    {
        m_finishedAttr = false;
        if ( !m_saveElementsOnSameLine )
            for ( int i=0; i<m_level ; i++ )
                m_serializer.append( '\t' );
        m_serializer.append('<');
        m_serializer.append(m_name);
        m_startedElement = true;
    }

    /**
    * Method that ends this element. Note that we currently turn off
    * line breaks for values.
    */
    void endElement() throws IOException
    {
        // An element with no attributes, values or children still gets an explicit start tag and
        // end tag.
        if ( !m_startedElement )
            startElement();
        if( !m_finishedAttr)
        {
            m_finishedAttr = true;
            m_serializer.append( '>' );
            if ( !m_saveElementsOnSameLine )
                m_serializer.append( '\n' );
        }
        // After a text value the closing tag follows the text directly, with no indentation.
        if ( !m_endTag && !m_saveElementsOnSameLine )
            for ( int i=0; i<m_level ; i++ )
                m_serializer.append( '\t' );
        m_serializer.append( "</" );
        m_serializer.append( m_name );
        m_serializer.append( '>' );
        if ( !m_saveElementsOnSameLine )
            m_serializer.append( '\n' );
    }

    void setSerializer( XMLSerializerInterface ser )
    {
        m_serializer = ser;
    }

    void setLevel( int level )
    {
        m_level = level;
    }

    void setSaveElementsOnSameLine( boolean bSet )
    {
        m_saveElementsOnSameLine = bSet;
    }

    boolean getSaveElementsOnSameLine()
    {
        return m_saveElementsOnSameLine;
    }

    void setElement( Element element )
    {
        m_element = element;
    }

    Element getElement()
    {
        return m_element;
    }

    void setLocale( Locale locale )
    {
        m_locale = locale;
    }

    Locale getLocale()
    {
        return m_locale;
    }

    //
    // member variables
    //
    private String m_name; // name of the sub-element (if any)

    protected XMLSerializerInterface m_serializer;

    private Element m_element; // stored element to obtain the attributes

    // members used to facilate the saving of the element
    protected boolean m_finishedAttr;
    protected boolean m_startedElement = false;
    /**
     * This starts as true and is cleared only when a sub-element is written. saveSubelement()
     * reads it to choose between the "/>" and the full end tag.
     */
    private boolean m_endElement = true;
    private boolean m_endTag;
    private boolean m_containsText;

    /**
     * This is the indentation depth in tabs. serializeDOMNode() raises it for each nested node and
     * lowers it again on the way out.
     */
    private int m_level;
    private boolean m_saveElementsOnSameLine;
    private boolean m_containsValues;

    private Locale m_locale;

    //  Serialization
    static final int ELEMENT_TYPE               = 1;
    static final int ATTR_TYPE                  = 2;
    static final int TEXT_TYPE                  = 3;
    static final int CDATA_TYPE                 = 4;
    static final int ENTITYREF_TYPE             = 5;
    static final int ENTITY_TYPE                = 6;
    static final int PROCINSTR_TYPE             = 7;
    static final int COMMENT_TYPE               = 8;
    static final int DOCUMENT_TYPE              = 9;
    static final int DOCTYPE_TYPE               = 10;
    static final int DOCFRAG_TYPE               = 11;
    static final int NOTATION_TYPE              = 12;

}
