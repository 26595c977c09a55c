package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.data.Tuple;
import com.ralnoro.report.models.data.Tuples;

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
extends NestedDataHandler<Tuples>
{
	public TuplesHandler(Stack path, Map params, 
		Attributes attributes, SAXParser parser, DefaultHandler parent)
	throws SAXException
	{
		super("Tuples", path, params, attributes, parser, parent);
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
		// Null tuples are skipped.
		if (child != null)
		{
			myObject.getTupleList().add(child);
		}
	}

	protected void startChild(String qName, Attributes attributes)
	throws SAXException
	{
		// Only Tuple children are read; other elements are ignored.
		if (qName.equals("Tuple"))
		{
			readChild(qName, new TupleHandler(path, params, attributes, parser, this));
		}
	}

}
