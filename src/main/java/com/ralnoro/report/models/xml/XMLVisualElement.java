package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.VisualContainerInterface;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.layout.ConstraintElement;
import com.ralnoro.report.models.layout.GriddedConstraint;

import java.io.IOException;

/**
 * Saves and loads the XML descriptor for a report visual element.
 */
abstract class XMLVisualElement extends XMLDataViewElement
{

	XMLVisualElement()
	{
		//Do nothing
	}

	XMLVisualElement(String name)
	{
		setName(name);
	}

	boolean saveElement(ReportElement element) throws IOException
	{
		if(element instanceof VisualElement)
		{
			VisualElement visualElement = (VisualElement)element;

			//Save out the data view element attributes.

			super.saveElement(visualElement);

			//Save the constraint associated with the element, if it was modified.
			ConstraintElement cElement = visualElement.getConstraint();
			// Only modified gridded constraints are written. A modified constraint of any other
			// type is written nowhere.
			if(cElement != null && cElement.isModified())
			{
				if(cElement instanceof GriddedConstraint)
				{
					saveSubelement("GriddedConstraint",cElement,XMLGriddedConstraint.class);
				}
			}
			else
			{
				//Otherwise give the element a default constraint when it sits in a visual container.
				ReportElement maybeParent = visualElement.getParent();
				// The walk climbs ancestors until it reaches the nearest visual container. If none
				// is found, the element keeps no default constraint.
				while(maybeParent != null && (!(maybeParent instanceof VisualContainerInterface)))
				{
					maybeParent = maybeParent.getParent();
				}
				VisualContainerInterface parent=(VisualContainerInterface)maybeParent;
				if(parent != null) {
					parent.getLayout();
					// The default constraint is set on the model after saving, so it affects later
					// saves but not this output.
					visualElement.setConstraint(new GriddedConstraint());
				}
			}

			return true;
		}
		return false;
	}

	void loadElement(ReportElement rootElement, ReportElement parentElement) throws IOException
	{
		if(rootElement instanceof VisualElement)
		{
			VisualElement visualElement = (VisualElement)rootElement;

			//Assign the parent element.
			visualElement.setParent(parentElement);

			//Load the data view element.
			super.loadElement(visualElement, parentElement);

			//Load the constraint element.
			ReportElement cElementRE = null;
			// A missing GriddedConstraint subelement leaves the element's current constraint
			// unchanged.
			cElementRE = loadSubelement("GriddedConstraint",XMLGriddedConstraint.class,visualElement);
			if(cElementRE != null)
			{
				ConstraintElement cElement = (ConstraintElement)cElementRE;
				visualElement.setConstraint(cElement);
			}
		}
	}
}
