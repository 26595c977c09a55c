/*
 * Writes and reads a Container: its label, an optional gridded layout and its mixed list of visual
 * children, with one tag per kind of child. Saving hands the whole child list to the writer for
 * each kind. Loading reads each kind by its tag and appends the results to the container in the
 * same kind order used for saving.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.Container;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.layout.GriddedLayout;
import com.ralnoro.report.models.layout.LayoutElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;

class XMLContainer extends XMLVisualElement
{

	XMLContainer()
	{
	}

	XMLContainer(String elementName)
	{
		setName(elementName);
	}

	/**
	 * Records how many attributes the element being loaded carries; it is set again on each
	 * two-argument loadElement call.
	 */
	int nAttributes = 0;

	boolean saveElement(ReportElement reportElement) throws IOException
	{
		boolean saved = false;

		if (reportElement instanceof Container)
		{
			Container cont = (Container) reportElement;
			Container dcont = new Container();

			List list = cont.getVisualElements();
			int listSize = list.size();

			saveAttribute("label", cont.getLabel(), dcont.getLabel());

			super.saveElement(cont);

			// An empty container writes neither its layout nor any children.
			if (listSize > 0)
			{
				LayoutElement layoutElement = cont.getLayout();

				if (layoutElement != null)
				{
					// Only a GriddedLayout is written; any other layout type is left out.
					if (layoutElement instanceof GriddedLayout)
						saveSubelement("GriddedLayout", layoutElement, XMLGriddedLayout.class);
				}

				// The list is not split by type here; picking out the matching children is left to
				// saveSubelements and the class passed with each tag.
				saveSubelements("Image", list, XMLImage.class);
				saveSubelements("Text", list, XMLText.class);
				saveSubelements("Table", list, XMLTable.class);
				saveSubelements("Graph", list, XMLGraph.class);

				saveSubelements("Container", list, XMLContainer.class);
				saveSubelements("LinkedContainer", list,
						XMLLinkedContainer.class);
				saveSubelements(
						"SASProcessContainer",
						list,
						XMLSASProcessContainer.class);
				saveSubelements("Line", list, XMLLine.class);

			}

			saved = true;
		}

		return saved;
	}

	/**
	 * Fills an already built Container, so any Container instance can be populated this way; the
	 * cast means an argument that is not a Container raises ClassCastException.
	 */
	void loadElement(ReportElement reportElement, ReportElement parentReportElement) throws IOException
	{
		NamedNodeMap nodeMap = this.getElement().getAttributes();
		nAttributes = nodeMap.getLength();

		Container co = (Container) reportElement;

		co.setLabel(loadAttribute("label", co.getLabel()));
		co.setParent(parentReportElement);
		super.loadElement(co, parentReportElement);

		ReportElement reportElement2 = null;

		reportElement2 = loadSubelement("GriddedLayout", XMLGriddedLayout.class,
				co);

		if (reportElement2 != null)
		{
			LayoutElement layoutElement = (LayoutElement) reportElement2;
			co.setLayout(layoutElement);
		}

		// Children are gathered by kind, images first and lines last, so their order in the
		// container follows kind rather than their position across kinds in the source document.
		ArrayList al = new ArrayList();
		al.addAll(loadSubelements("Image", XMLImage.class, co));
		al.addAll(loadSubelements("Text", XMLText.class, co));
		al.addAll(loadSubelements("Table", XMLTable.class, co));
		al.addAll(loadSubelements("Graph", XMLGraph.class, co));

		al.addAll(loadSubelements("Container", XMLContainer.class, co));
		al.addAll(loadSubelements("LinkedContainer", XMLLinkedContainer.class, co));
		al.addAll(loadSubelements("SASProcessContainer", XMLSASProcessContainer.class, co));
		al.addAll(loadSubelements("Line", XMLLine.class, co));
		co.getVisualElements().addAll(al);
	}

	/**
	 * Creates a fresh Container and fills it through the two-argument form.
	 */
	ReportElement loadElement(ReportElement parentReportElement) throws IOException
	{
		Container co = new Container();
		loadElement(co, parentReportElement);
		return co;
	}
}
