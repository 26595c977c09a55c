package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.data.Value;
import com.ralnoro.report.models.data.Values;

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
extends NestedDataHandler<Values>
{
	public ValuesHandler(Stack path, Map params, 
		Attributes attributes, SAXParser parser, DefaultHandler parent)
	throws SAXException
	{
		super("Values", path, params, attributes, parser, parent);
	}

	public void start(Attributes attributes)
	throws SAXException
	{
		myObject = new Values();
		myObject.setName(attributes.getValue("name"));
		// The tuple attribute is stored as its string, null when absent.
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
		// Null values are skipped.
		if (child != null)
		{
			myObject.getValues().add(child);
		}
	}

	protected void startChild(String qName, Attributes attributes)
	throws SAXException
	{
		// Only Value children are read; other elements are ignored.
		if (qName.equals("Value"))
		{
			readChild(qName, new ValueHandler(path, params, attributes, parser, this));
		}
	}

}
