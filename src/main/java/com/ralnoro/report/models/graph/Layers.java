/*
 * Holds Layer elements in a list that sets each one's parent to this container on indexed
 * insertion. getChildren reports the list after the inherited children.
 */
package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

public class Layers extends ViewElement {
	private final class LayerList extends ReportElementList {
		@Override
		public void add(int index, Object element) {
			((Layer)element).setParent(Layers.this);
			super.add(index, element);	
		}
	}
	
	public List getLayersList() {
		return _layers;
	}

	public List getChildren() {
		List children = super.getChildren();
		appendToList(children, _layers);
		return children;
	}
	
	private List _layers  = new LayerList();	
}
