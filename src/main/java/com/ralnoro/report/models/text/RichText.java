/*
 * Abstract base for rich text: it owns an ordered list of sub-elements and reports them as its
 * children. The list's add(int, Object) override removes an element from any other RichText before
 * setting this object as its parent, so one element sits in one RichText list at a time.
 */
package com.ralnoro.report.models.text;

import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;

import java.util.List;

public abstract class RichText extends DataViewElement implements RichTextInterface {

	
	/**
	 * RichText constructor
	 */
	public RichText() {
	}

	/**
	 * Gets the list of RichTextElements (either Span or StringData), that are executed (in order). 
	 * @return The list of RichTextElements
	 */
	public List getRichTextElements() {
		// Returns the live list; parent links are kept by adding through it.
		return _subElementList;
	}

	protected final class SubElementList extends ReportElementList {
		@Override
		public void add(int index, Object element) {
			ReportElement currentElement = (ReportElement) element;
			ReportElement re = currentElement.getParent();
			if (re != null) {
				// An element whose parent is some other kind of element is re-parented without
				// being removed from that parent's lists.
				if (re != RichText.this && re instanceof RichText) {
					RichText rt = (RichText) re;
					currentElement.setParent(null);
					List tempList = rt.getRichTextElements();
					tempList.remove(element);
				}
			}

			((ReportElement) element).setParent(RichText.this);
			super.add(index, element);
		}
	}

	// override getChildren
	@Override
	public List getChildren() {
		List children = super.getChildren();
		appendToList(children, _subElementList);
		return children;
	}

	private List _subElementList = new SubElementList();
}
