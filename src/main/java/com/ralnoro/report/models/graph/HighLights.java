/*
 * Groups highlight rules under one parent. Highlights inserted through the list's indexed add are
 * linked to this container, and getChildren appends the whole list after the inherited children.
 */
package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

public class HighLights extends ViewElement{

	private final class HightLightList extends ReportElementList {
		@Override
		public void add(int index, Object element) {
			((HighLight)element).setParent(HighLights.this);
			// Because the cast and the parent link come first, a non-HighLight element throws
			// before anything is inserted.
			super.add(index, element);	
		}
	}
	
  public List getHighLightList() {
    return _highLightList;
  }

  
  public List getChildren( ) {
	   	List children = super.getChildren();
	  	appendToList(children, _highLightList); 
	  	return children;
	  }

  private List _highLightList = new HightLightList();  
}
