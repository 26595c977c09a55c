/*
 * Container whose list makes this element the parent of each Interpolation inserted by index.
 * getChildren appends that list after the inherited children.
 */
package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

public class InterpolationList extends ViewElement {
	
	private final class InterpolationsList extends ReportElementList {
		@Override
		public void add(int index, Object element) {
			((Interpolation)element).setParent(InterpolationList.this);
			// An element that is not an Interpolation fails on the cast before the insert happens.
			super.add(index, element);
		}
	}
	
	public List getInterpolations() {
		return _interpolations;
	}

	private List _interpolations  = new InterpolationsList();
	public List getChildren( ) {
		List children = super.getChildren();
		appendToList(children, _interpolations); 
		return children;
	}
}
