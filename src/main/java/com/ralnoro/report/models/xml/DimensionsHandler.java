/*
 * Builds a Dimensions object from SAX events. start creates it, and each Dimension element adds a
 * new Dimension that becomes the current one. Each Hierarchy element hands parsing to a
 * HierarchyHandler, whose result is set on the current Dimension.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.data.Dimension;
import com.ralnoro.report.models.data.Dimensions;
import com.ralnoro.report.models.data.Hierarchy;

import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handles the content of one Dimensions element: each Dimension child with its Hierarchy (read by
 * a HierarchyHandler); gives the Dimensions to the parent EmbeddedDataHandler when Dimensions closes.
 */
public class DimensionsHandler
extends NestedDataHandler<Dimensions>
{
	/**
	 * The Dimension started last; a Hierarchy read afterwards is set on it, and one met before any
	 * Dimension is dropped because this is still null.
	 */
	private Dimension dimension;

	public DimensionsHandler(Stack path, Map params, 
		Attributes attributes, SAXParser parser, DefaultHandler parent)
	throws SAXException
	{
		super("Dimensions", path, params, attributes, parser, parent);
	}

	public void start(Attributes attributes)
	throws SAXException
	{
		myObject = new Dimensions();
	}

	public void end()
	throws SAXException
	{
		((EmbeddedDataHandler) parent).endDimensions(myObject);
	}

	public void startDimension(Attributes attributes)
	throws SAXException
	{
		dimension = new Dimension();
		dimension.setName(attributes.getValue("name"));
		dimension.setLabel(attributes.getValue("label"));
		myObject.getDimensionList().add(dimension);
	}

	public void endHierarchy(Hierarchy child)
	throws SAXException
	{
		if (dimension != null)
		{
			dimension.setHierarchy(child);
		}
	}

	/**
	 * Dimension elements are handled here without a child handler, so their end tags fall through
	 * NestedDataHandler.endElement unmatched. Only Hierarchy gets its own handler, pushed on the
	 * path.
	 */
	protected void startChild(String qName, Attributes attributes)
	throws SAXException
	{
		if (qName.equals("Dimension"))
		{
			startDimension(attributes);
		}
		if (qName.equals("Hierarchy"))
		{
			readChild(qName, new HierarchyHandler(path, params, attributes, parser, this));
		}
	}

}
