package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.data.Tuple;
import com.ralnoro.report.models.data.Tuples;

import java.io.CharArrayWriter;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handles the content of one Tuples element: collects each Tuple child (read by a TupleHandler)
 * and gives the Tuples to the parent AxesHandler when Tuples closes.
 */
public class TuplesHandler
extends DefaultHandler
{
	private CharArrayWriter text = new CharArrayWriter();
	private Stack path;
	private Map params;
	private DefaultHandler parent;
	private SAXParser parser;
	private Tuples myObject = null;

	public TuplesHandler(Stack path, Map params, 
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
		myObject = new Tuples();
		myObject.setName(attributes.getValue("name"));
	}

	public void end()
	throws SAXException
	{
		((AxesHandler) parent).endTuples(myObject);
	}

	public void endTuple(Tuple child)
	throws SAXException
	{
		if (child != null)
		{
			myObject.getTupleList().add(child);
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
		if (qName.equals("Tuple"))
		{
			path.push("Tuple");
			DefaultHandler handler = new TupleHandler(path, params, attributes, parser, this);
			parser.getXMLReader().setContentHandler(handler);
		}
	}

	public void endElement(String uri, String localName, String qName) 
	throws SAXException
	{
		if (qName.equals("Tuples"))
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
