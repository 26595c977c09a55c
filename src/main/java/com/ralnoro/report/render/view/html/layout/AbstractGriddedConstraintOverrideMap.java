/*
 * Keeps a list of gridded layout constraints keyed by the string form of each one's grid index, so
 * each index holds at most one constraint. Subclasses define how an element's index and each
 * index's gutter and size are found.
 */
package com.ralnoro.report.render.view.html.layout;

import com.ralnoro.report.models.layout.Distance;
import com.ralnoro.report.models.layout.LayoutElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractGriddedConstraintOverrideMap extends HashMap
{
	/**
	 * getIndex runs here, inside the superclass constructor, before any subclass field
	 * initializers have run.
	 */
	public AbstractGriddedConstraintOverrideMap(List griddedList)
	{
		// A later constraint with the same index replaces an earlier one.
		for (Iterator iter = griddedList.iterator(); iter.hasNext();)
		{
			setConstraint((LayoutElement) iter.next());
		}
	}

	public abstract int getIndex(LayoutElement element);

	public abstract Distance getGutter(int index);

	public abstract Distance getSize(int index);

	public void setConstraint(LayoutElement element)
	{
		// Keys are String.valueOf(index), so getConstraint and hasConstraint must convert indexes
		// the same way.
		put(String.valueOf(getIndex(element)), element);
	}

	public LayoutElement getConstraint(int index)
	{
		return (LayoutElement) get(String.valueOf(index));
	}

	public boolean hasConstraint(int index)
	{
		return containsKey(String.valueOf(index));
	}
}
