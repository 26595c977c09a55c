/*
 * Fills a Hierarchy from its start-tag name and label. A LevelsHandler or MembersHandler then
 * reads each Levels or Members child, and their results are stored on it. On close it passes the
 * Hierarchy to the parent's endHierarchy.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.data.Hierarchy;
import com.ralnoro.report.models.data.Levels;
import com.ralnoro.report.models.data.Members;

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
extends NestedDataHandler<Hierarchy>
{
	public HierarchyHandler(Stack path, Map params, 
		Attributes attributes, SAXParser parser, DefaultHandler parent)
	throws SAXException
	{
		super("Hierarchy", path, params, attributes, parser, parent);
	}

	/**
	 * Runs from the NestedDataHandler constructor, before this handler receives events, so the
	 * object exists before any child arrives; absent attributes give a null name or label.
	 */
	public void start(Attributes attributes)
	throws SAXException
	{
		myObject = new Hierarchy();
		myObject.setName(attributes.getValue("name"));
		myObject.setLabel(attributes.getValue("label"));
	}

	/**
	 * The cast requires a DimensionsHandler parent, as DimensionsHandler.startChild supplies.
	 */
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

	protected void startChild(String qName, Attributes attributes)
	throws SAXException
	{
		if (qName.equals("Levels"))
		{
			readChild(qName, new LevelsHandler(path, params, attributes, parser, this));
		}
		if (qName.equals("Members"))
		{
			readChild(qName, new MembersHandler(path, params, attributes, parser, this));
		}
	}

}
