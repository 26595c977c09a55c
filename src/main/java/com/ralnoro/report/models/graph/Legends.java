/*
 * Container of Legend elements whose list links each legend inserted by index to this container.
 * getChildren appends the list after the inherited children.
 */
package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

public class Legends extends ViewElement{

	private final class LegendList extends ReportElementList {
		@Override
		public void add(int index, Object element) {
			((Legend)element).setParent(Legends.this);
			// The cast runs before this insert, so input that is not a Legend throws without
			// changing the list.
			super.add(index, element);
		}
	}

	  public List getLegends() {
	    return _legends;
	  }
	  
	  public List getChildren( ) {
			List children = super.getChildren();
			appendToList(children, _legends);
			return children;
		}

	  private List _legends = new LegendList();	  
}
