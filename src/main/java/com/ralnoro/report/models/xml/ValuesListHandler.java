/*
 * Builds a ValuesList from its start-tag attributes. It fills the list with one Values per Values
 * child, each read by a ValuesHandler that calls endValues when it closes.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.data.Values;
import com.ralnoro.report.models.data.ValuesList;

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
extends NestedDataHandler<ValuesList>
{
	public ValuesListHandler(Stack path, Map params, 
		Attributes attributes, SAXParser parser, DefaultHandler parent)
	throws SAXException
	{
		super("ValuesList", path, params, attributes, parser, parent);
	}

	public void start(Attributes attributes)
	throws SAXException
	{
		myObject = new ValuesList();
		myObject.setName(attributes.getValue("name"));
		// The count and axis attributes are passed on as the raw strings from the start tag; a
		// missing attribute gives null.
		myObject.setValuesCount(attributes.getValue("valuesCount"));
		myObject.setColumnAxis(attributes.getValue("columnAxis"));
		myObject.setRowAxis(attributes.getValue("rowAxis"));
	}

	/**
	 * The parent must be an EmbeddedDataHandler or the cast fails.
	 */
	public void end()
	throws SAXException
	{
		((EmbeddedDataHandler) parent).endValuesList(myObject);
	}

	public void endValues(Values child)
	throws SAXException
	{
		// Null children are skipped, so the list holds only Values that were built, in document
		// order.
		if (child != null)
		{
			myObject.getValuesElementList().add(child);
		}
	}

	protected void startChild(String qName, Attributes attributes)
	throws SAXException
	{
		if (qName.equals("Values"))
		{
			readChild(qName, new ValuesHandler(path, params, attributes, parser, this));
		}
	}

}
