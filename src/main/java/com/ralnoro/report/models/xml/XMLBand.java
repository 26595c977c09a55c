/*
 * Shared save and load logic for band report elements, which subclasses reuse by calling these
 * methods. Saving writes the inherited view-element data, then a GriddedLayout child when the
 * band's layout is one and is modified, then one child per visual element, with the tag chosen by
 * its runtime type. Loading follows the same order: inherited data, the optional GriddedLayout,
 * then a scan of this element's child nodes that rebuilds the visual elements by tag name. The tag
 * names and handler classes in saveAllSubelements and loadAllSubelements are paired, so a band
 * that is saved and then reloaded keeps the same kinds of children.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.Band;
import com.ralnoro.report.models.Container;
import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.Line;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.layout.GriddedLayout;
import com.ralnoro.report.models.layout.LayoutElement;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.text.Text;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * This class is an abstract base class that encapsulates the Band report model object.
 * Concrete band objects are handled by subclasses of this class (e.g., Body).
 * XML is produced by subclasses calling the appropriate super-class "save" methods.
 *
 */
abstract class XMLBand extends XMLViewElement	
{
	XMLBand() {}

	XMLBand(String elementName)
	{
		setName(elementName);
	}		
		
	/**
	 * Returns false and writes nothing when the element is not a Band; otherwise it writes the
	 * band and returns true.
	 */
	boolean saveElement(ReportElement theElement) throws IOException
	{
		Band theBand = null;
		if ( theElement instanceof Band )
			theBand = (Band)theElement;
		
		if ( theBand != null )
		{	
			super.saveElement(theBand);
			
			LayoutElement layout = theBand.getLayout();
			// A layout that is unmodified, or that is not a GriddedLayout, produces no child
			// element, so on reload setLayout is not called.
			if ( layout != null && layout.isModified() )
			{
				if (layout instanceof GriddedLayout)
				{
					saveSubelement("GriddedLayout", layout, XMLGriddedLayout.class);
				}	
			}
			List<VisualElement> theVisualElementList = theBand.getVisualElements();
			saveAllSubelements(theVisualElementList);
			
			return true;
		}
		return false;
	}
	
	
	/**
	 * Does nothing when the element is not a Band. The parent is set on the band before the
	 * inherited load runs.
	 */
	void loadElement(ReportElement theElement, ReportElement theParent) throws IOException
	{
		Band band = null;
		if ( theElement instanceof Band )
			band = (Band)theElement;
		
		if ( band != null  )
		{			
			band.setParent(theParent);
			super.loadElement(band, theParent);
			ReportElement theElem = null;
			// Only a child tagged GriddedLayout is read here; when the call returns null, the band
			// keeps its existing layout.
			theElem = loadSubelement("GriddedLayout",XMLGriddedLayout.class, band);
			if (theElem != null)
			{
				LayoutElement layout = (LayoutElement) theElem;
				band.setLayout(layout);
			}
	
			loadAllSubelements(band);
		}

	}
	
	/**
	 * The first matching check in this order picks the tag, so an element that passes several
	 * checks is written under the earliest one. Elements that match none of the checks are not
	 * written at all.
	 */
	protected void saveAllSubelements(List theVisualElementList) throws IOException
	{
		VisualElement child;
		int numChildren = theVisualElementList.size();
	    for (int i = 0; i < numChildren; i++)
	    {
	      child = (VisualElement)theVisualElementList.get(i);
	      if (child instanceof Image)
	      {
	    	saveSubelement("Image",child,XMLImage.class);
	      }
	      else if (child instanceof Text)
	      {
	        saveSubelement("Text",child,XMLText.class);
	      }
	      else if (child instanceof Table)
	      {
	        saveSubelement("Table",child,XMLTable.class);
	      }
	      else if (child instanceof Graph)
	      {
	        saveSubelement("Graph",child,XMLGraph.class);
	      }
	      else if (child instanceof LinkedContainer)
	      {
	        saveSubelement("LinkedContainer",child,XMLLinkedContainer.class);
	      } else if (child instanceof SASProcessContainer)
	      {
	        saveSubelement("SASProcessContainer",child,XMLSASProcessContainer.class);
	      } else if (child instanceof Container)
	      {
	        saveSubelement("Container",child,XMLContainer.class);
	      } else if (child instanceof Line )
	      {
	    	  saveSubelement("Line",child,XMLLine.class);
	      }
	    }			
	}
	
	protected void loadAllSubelements(Band theBand) throws IOException
	{
		List newElements = new ArrayList();
		String elementName;
		// Walks the direct children of this element in document order. Text and other non-element
		// nodes are skipped, and element names not listed below are ignored.
		Node child = getElement().getFirstChild();
		elementName = null;	
		if (child != null)
		{
			while ( child != null )
			{		
				// only element nodes are loaded
				if ( child.getNodeType() == Node.ELEMENT_NODE )	
				{	
					elementName = child.getNodeName();
					
					if (elementName.equals("Image"))
					{
						newElements.add( loadSubelement("Image",child,XMLImage.class, theBand));
					} else if (elementName.equals("Text")) 
					{
						newElements.add( loadSubelement("Text",child,XMLText.class, theBand));
					} else if (elementName.equals("Table"))
					{
						newElements.add( loadSubelement("Table",child,XMLTable.class, theBand));
					} else if (elementName.equals("Graph"))
					{
						newElements.add(loadSubelement("Graph",child,XMLGraph.class, theBand));
					} else if (elementName.equals("LinkedContainer"))
					{
						newElements.add(loadSubelement("LinkedContainer",child,XMLLinkedContainer.class, theBand));
					} else if (elementName.equals("Container"))
					{
						newElements.add(loadSubelement("Container",child,XMLContainer.class, theBand));
					}else if (elementName.equals("SASProcessContainer"))
					{
						newElements.add(loadSubelement("SASProcessContainer",child,XMLSASProcessContainer.class, theBand));
					} else if (elementName.equals("Line"))
					{
						newElements.add(loadSubelement("Line",child,XMLLine.class, theBand));
					}
				}		
				child = child.getNextSibling();
			}
		}
		// Loaded elements are appended after any visual elements the band already holds, in the
		// order they appear in the XML.
		theBand.getVisualElements().addAll(newElements);
		
	}	
}
