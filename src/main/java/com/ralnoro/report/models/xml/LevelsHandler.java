/*
 * Parses the Levels section of an XML document while acting as a temporary SAX content handler.
 * The constructor builds an empty Levels object. Each Level start tag adds a Level built from its
 * name, label, depth, type and SASFormat attributes. When the Levels end tag arrives, the finished
 * object goes to the parent handler, the path stack is popped and the parser's content handler is
 * switched back to the parent. The caller must therefore install this handler just after the
 * Levels start tag, with a matching entry already on path.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.data.Level;
import com.ralnoro.report.models.data.Levels;

import java.io.CharArrayWriter;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LevelsHandler
extends DefaultHandler
{
	private CharArrayWriter text = new CharArrayWriter();
	private Stack path;
	private Map params;
	private DefaultHandler parent;
	private SAXParser parser;
	private Levels myObject = null;

	public LevelsHandler(Stack path, Map params, 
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
		myObject = new Levels();
	}

	public void end()
	throws SAXException
	{
		((HierarchyHandler) parent).endLevels(myObject);
	}

	public void startLevel(Attributes attributes)
	throws SAXException
	{
		String nameAttr = attributes.getValue("name");
		String labelAttr = attributes.getValue("label");
		String depthAttr = attributes.getValue("depth");
		String typeAttr = attributes.getValue("type");
		String SASFormatAttr = attributes.getValue("SASFormat");
		Level childObject = new Level();
		childObject.setName(nameAttr);
		childObject.setLabel(labelAttr);
		childObject.setDepth(depthAttr);
		childObject.setLevelType(typeAttr);
		childObject.setSASFormat(SASFormatAttr);
		List myList = myObject.getLevelList();
		myList.add(childObject);
	}

	public void endLevel()
	throws SAXException
	{
	}

	public String getText()
	{
		return text.toString().trim();
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) 
	throws SAXException
	{
		// Text is collected per element: the buffer is cleared at every start tag, so getText sees
		// only the character data after the most recent one.
		text.reset();
		if (qName.equals("Level"))
		{
			startLevel(attributes);
		}
	}

	public void endElement(String uri, String localName, String qName) 
	throws SAXException
	{
		// The parent must be a HierarchyHandler, since end() casts it to one; control is handed
		// back only after the result is delivered, so later events go to the parent.
		if (qName.equals("Levels"))
		 {
		 	end();
		 	path.pop();
		 	parser.getXMLReader().setContentHandler(parent);
		 }
		if (qName.equals("Level"))
		{
			endLevel();
		}
	}

	public void characters(char[] ch, int start, int length)
	{
		text.write(ch, start, length);
	}

}
