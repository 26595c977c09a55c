package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.data.Hierarchy;
import com.ralnoro.report.models.data.Levels;
import com.ralnoro.report.models.data.Members;

import java.io.CharArrayWriter;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handles the content of one Hierarchy element: its Levels and Members children (read by a
 * LevelsHandler and a MembersHandler) and gives the Hierarchy to the parent DimensionsHandler when
 * Hierarchy closes.
 */
public class HierarchyHandler
extends DefaultHandler
{
	private CharArrayWriter text = new CharArrayWriter();
	private Stack path;
	private Map params;
	private DefaultHandler parent;
	private SAXParser parser;
	private Hierarchy myObject = null;

	public HierarchyHandler(Stack path, Map params, 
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
		myObject = new Hierarchy();
		myObject.setName(attributes.getValue("name"));
		myObject.setLabel(attributes.getValue("label"));
	}

	public void end()
	throws SAXException
	{
		((DimensionsHandler) parent).endHierarchy(myObject);
	}

	public void endLevels(Levels child)
	throws SAXException
	{
		myObject.setLevels(child);
	}

	public void endMembers(Members child)
	throws SAXException
	{
		myObject.setMembers(child);
	}

	public String getText()
	{
		return text.toString().trim();
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) 
	throws SAXException
	{
		text.reset();
		if (qName.equals("Levels"))
		{
			path.push("Levels");
			DefaultHandler handler = new LevelsHandler(path, params, attributes, parser, this);
			parser.getXMLReader().setContentHandler(handler);
		}
		if (qName.equals("Members"))
		{
			path.push("Members");
			DefaultHandler handler = new MembersHandler(path, params, attributes, parser, this);
			parser.getXMLReader().setContentHandler(handler);
		}
	}

	public void endElement(String uri, String localName, String qName) 
	throws SAXException
	{
		if (qName.equals("Hierarchy"))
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
