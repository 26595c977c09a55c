package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.data.Axes;
import com.ralnoro.report.models.data.Axis;
import com.ralnoro.report.models.data.Tuples;

import java.io.CharArrayWriter;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handles the content of one Axes element: each Axis child with its Tuples (read by a
 * TuplesHandler); gives the Axes to the parent EmbeddedDataHandler when Axes closes.
 */
public class AxesHandler
extends DefaultHandler
{
	private CharArrayWriter text = new CharArrayWriter();
	private Stack path;
	private Map params;
	private DefaultHandler parent;
	private SAXParser parser;
	private Axes myObject = null;
	private Axis axis = null;

	public AxesHandler(Stack path, Map params, 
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
		myObject = new Axes();
	}

	public void end()
	throws SAXException
	{
		((EmbeddedDataHandler) parent).endAxes(myObject);
	}

	public void startAxis(Attributes attributes)
	throws SAXException
	{
		axis = new Axis();
		axis.setName(attributes.getValue("name"));
		axis.setAxisType(attributes.getValue("type"));
		myObject.getAxisList().add(axis);
	}

	public void endTuples(Tuples child)
	throws SAXException
	{
		if (axis != null)
		{
			axis.setTuples(child);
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
		if (qName.equals("Axis"))
		{
			startAxis(attributes);
		}
		if (qName.equals("Tuples"))
		{
			path.push("Tuples");
			DefaultHandler handler = new TuplesHandler(path, params, attributes, parser, this);
			parser.getXMLReader().setContentHandler(handler);
		}
	}

	public void endElement(String uri, String localName, String qName) 
	throws SAXException
	{
		if (qName.equals("Axes"))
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
