/*
 * Builds an Axes object from SAX events. start creates it, and each Axis element adds a new Axis
 * that becomes the current one. Each Tuples element hands parsing to a TuplesHandler, whose result
 * is attached to the current Axis.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.data.Axes;
import com.ralnoro.report.models.data.Axis;
import com.ralnoro.report.models.data.Tuples;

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
extends NestedDataHandler<Axes>
{
	/**
	 * The Axis started last; Tuples attach to it. With <Axis name="a"/><Tuples/>, the Tuples land
	 * on "a", and Tuples met before any Axis find it null and are dropped.
	 */
	private Axis axis;

	public AxesHandler(Stack path, Map params, 
		Attributes attributes, SAXParser parser, DefaultHandler parent)
	throws SAXException
	{
		super("Axes", path, params, attributes, parser, parent);
	}

	public void start(Attributes attributes)
	throws SAXException
	{
		myObject = new Axes();
	}

	/**
	 * The parent must be an EmbeddedDataHandler or the cast fails.
	 */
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

	protected void startChild(String qName, Attributes attributes)
	throws SAXException
	{
		if (qName.equals("Axis"))
		{
			startAxis(attributes);
		}
		if (qName.equals("Tuples"))
		{
			readChild(qName, new TuplesHandler(path, params, attributes, parser, this));
		}
	}

}
