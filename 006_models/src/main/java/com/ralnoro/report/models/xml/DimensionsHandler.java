package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.data.Dimension;
import com.ralnoro.report.models.data.Dimensions;
import com.ralnoro.report.models.data.Hierarchy;

import java.io.CharArrayWriter;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handles the content of one Dimensions element: each Dimension child with its Hierarchy (read by
 * a HierarchyHandler); gives the Dimensions to the parent EmbeddedDataHandler when Dimensions closes.
 */
public class DimensionsHandler
extends DefaultHandler
{
	private CharArrayWriter text = new CharArrayWriter();
	private Stack path;
	private Map params;
	private DefaultHandler parent;
	private SAXParser parser;
	private Dimensions myObject = null;
	private Dimension dimension = null;

	public DimensionsHandler(Stack path, Map params, 
		Attributes attributes, SAXParser parser, DefaultHandler parent)
	throws SAXException
	{
		this.path = path;
		this.params = params;
		this.parent = parent;
		this.parser = parser;

		start(attributes);
	}

	public void start(Attributes attributes)
	throws SAXException
	{
		myObject = new Dimensions();
	}

	public void end()
	throws SAXException
	{
		((EmbeddedDataHandler) parent).endDimensions(myObject);
	}

	public void startDimension(Attributes attributes)
	throws SAXException
	{
		dimension = new Dimension();
		dimension.setName(attributes.getValue("name"));
		dimension.setLabel(attributes.getValue("label"));
		myObject.getDimensionList().add(dimension);
	}

	public void endHierarchy(Hierarchy child)
	throws SAXException
	{
		if (dimension != null)
		{
			dimension.setHierarchy(child);
		}
	}

	public String getText()
	{
		return text.toString().trim();
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) 
	throws SAXException
	{
		text.reset();
		if (qName.equals("Dimension"))
		{
			startDimension(attributes);
		}
		if (qName.equals("Hierarchy"))
		{
			path.push("Hierarchy");
			DefaultHandler handler = new HierarchyHandler(path, params, attributes, parser, this);
			parser.getXMLReader().setContentHandler(handler);
		}
	}

	public void endElement(String uri, String localName, String qName) 
	throws SAXException
	{
		if (qName.equals("Dimensions"))
		 {
		 	end();
		 	path.pop();
		 	parser.getXMLReader().setContentHandler(parent);
		 }
	}

	public void characters(char[] ch, int start, int length)
	{
		text.write(ch, start, length);
	}

}
