package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.data.Values;
import com.ralnoro.report.models.data.ValuesList;

import java.io.CharArrayWriter;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handles the content of one ValuesList element: collects each Values child (read by a
 * ValuesHandler) and gives the ValuesList to the parent EmbeddedDataHandler when ValuesList closes.
 */
public class ValuesListHandler
extends DefaultHandler
{
	private CharArrayWriter text = new CharArrayWriter();
	private Stack path;
	private Map params;
	private DefaultHandler parent;
	private SAXParser parser;
	private ValuesList myObject = null;

	public ValuesListHandler(Stack path, Map params, 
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
		myObject = new ValuesList();
		myObject.setName(attributes.getValue("name"));
		myObject.setValuesCount(attributes.getValue("valuesCount"));
		myObject.setColumnAxis(attributes.getValue("columnAxis"));
		myObject.setRowAxis(attributes.getValue("rowAxis"));
	}

	public void end()
	throws SAXException
	{
		((EmbeddedDataHandler) parent).endValuesList(myObject);
	}

	public void endValues(Values child)
	throws SAXException
	{
		if (child != null)
		{
			myObject.getValuesElementList().add(child);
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
		if (qName.equals("Values"))
		{
			path.push("Values");
			DefaultHandler handler = new ValuesHandler(path, params, attributes, parser, this);
			parser.getXMLReader().setContentHandler(handler);
		}
	}

	public void endElement(String uri, String localName, String qName) 
	throws SAXException
	{
		if (qName.equals("ValuesList"))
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
