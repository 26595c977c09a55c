/*
 * Keeps Level elements in a list that makes this container their parent on indexed insertion.
 * getChildren appends the list after the inherited children.
 */
package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

public class Levels extends ViewElement {

	private final class LevelList extends ReportElementList {
		@Override
		public void add(int index, Object element) {
			((Level)element).setParent(Levels.this);
			super.add(index, element);	
		}
	}

	public List getLevelList() {
		return _levelList;
	}

	public List getChildren() {
		List children = super.getChildren();
		appendToList(children, _levelList); 
		return children;
	}

	private List _levelList = new LevelList();  

}
