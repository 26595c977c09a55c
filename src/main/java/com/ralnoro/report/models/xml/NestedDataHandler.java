package com.ralnoro.report.models.xml;

import java.io.CharArrayWriter;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Shared scaffolding of the handlers for the elements nested in EmbeddedData: holds the parse state,
 * collects the text, lets a child element's own handler read it and gives the parser back to the
 * parent when the handled element closes.
 */
public abstract class NestedDataHandler<T>
extends DefaultHandler
{
	private CharArrayWriter text = new CharArrayWriter();
	private String element;
	protected Stack path;
	protected Map params;
	protected DefaultHandler parent;
	protected SAXParser parser;
	protected T myObject;

	/**
	 * start runs from this constructor, before a subclass's own field initializers. Subclasses
	 * should set only myObject there, because an initializer on their own field would overwrite
	 * what start did.
	 */
	protected NestedDataHandler(String element, Stack path, Map params,
		Attributes attributes, SAXParser parser, DefaultHandler parent)
	throws SAXException
	{
		this.element = element;
		this.path = path;
		this.params = params;
		this.parent = parent;
		this.parser = parser;

		start(attributes);
	}

	public abstract void start(Attributes attributes)
	throws SAXException;

	public abstract void end()
	throws SAXException;

	/** Called for each element that starts inside the handled one. */
	protected abstract void startChild(String qName, Attributes attributes)
	throws SAXException;

	/** Lets the handler of the child element qName read it until it closes. */
	protected void readChild(String qName, DefaultHandler handler)
	throws SAXException
	{
		// Pushed here and popped by the child's handler when its element closes, which keeps path
		// and the handler chain in step.
		path.push(qName);
		parser.getXMLReader().setContentHandler(handler);
	}

	public String getText()
	{
		return text.toString().trim();
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes)
	throws SAXException
	{
		// Reset at every element start, so getText holds only the text since the last start tag.
		text.reset();
		startChild(qName, attributes);
	}

	public void endElement(String uri, String localName, String qName)
	throws SAXException
	{
		if (qName.equals(element))
		{
			// end runs before the parent is restored, so the parent has this result before events
			// reach it again.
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
