/*
 * Keeps a list of Value entries under one parent. Indexed insertion sets each entry's parent to
 * this element, and getChildren appends the list after the inherited children.
 */
package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

public class InvisibleValues extends ViewElement{

	private final class ValueList extends ReportElementList {
		@Override
		public void add(int index, Object element) {
			((Value)element).setParent(InvisibleValues.this);
			// An element of the wrong type throws on the cast, leaving the list unchanged.
			super.add(index, element);	
		}
	}

	public List getInvisibleValues() {
		return _InvisibleValues;
	}
	public List getChildren() {
		List children = super.getChildren();
		appendToList(children, _InvisibleValues); 
		return children;
	}
	private List _InvisibleValues = new ValueList();
}
