package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.data.Value;
import com.ralnoro.report.models.data.Values;

import java.io.CharArrayWriter;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handles the content of one Values element: collects each Value child (read by a ValueHandler)
 * and gives the Values to the parent ValuesListHandler when Values closes.
 */
public class ValuesHandler
extends DefaultHandler
{
	private CharArrayWriter text = new CharArrayWriter();
	private Stack path;
	private Map params;
	private DefaultHandler parent;
	private SAXParser parser;
	private Values myObject = null;

	public ValuesHandler(Stack path, Map params, 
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
		myObject = new Values();
		myObject.setName(attributes.getValue("name"));
		myObject.setTuple(attributes.getValue("tuple"));
	}

	public void end()
	throws SAXException
	{
		((ValuesListHandler) parent).endValues(myObject);
	}

	public void endValue(Value child)
	throws SAXException
	{
		if (child != null)
		{
			myObject.getValues().add(child);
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
		if (qName.equals("Value"))
		{
			path.push("Value");
			DefaultHandler handler = new ValueHandler(path, params, attributes, parser, this);
			parser.getXMLReader().setContentHandler(handler);
		}
	}

	public void endElement(String uri, String localName, String qName) 
	throws SAXException
	{
		if (qName.equals("Values"))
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
