/*
 * Holds an owned list of SASProcessParameterAttribute children. Inserting into the list makes this
 * object the element's parent, first removing it from a different owner's list of the same class.
 * getChildren returns a new list with the current entries.
 */
package com.ralnoro.report.models;

import java.util.List;

/**
 * An element that wraps the attributes of a sas-process parameter.
 */
public class SASProcessParameterAttributes extends ReportElement {
	public List getParameterAttributeList() {
		return _parameterAttributeList;
	}

	/** For internal use only. */
	private final class ParameterAttributeList extends ReportElementList {
		public void add(int index, Object obj) {
			ReportElement currentElement = (ReportElement) obj;
			ReportElement re = currentElement.getParent();

			// An element this object already owns is not removed here, so adding it again puts a
			// second reference in the list.
			if (re != null && re != SASProcessParameterAttributes.this
					&& (re instanceof SASProcessParameterAttributes)) {
				SASProcessParameterAttributes parameters = (SASProcessParameterAttributes) re;
				currentElement.setParent(null);

				List tempList = parameters.getParameterAttributeList();
				tempList.remove(obj);
			}

			((SASProcessParameterAttribute) obj)
					.setParent(SASProcessParameterAttributes.this);
			super.add(index, obj);
		}
	}

	public List getChildren() {
		List children = super.getChildren();
		appendToList(children, _parameterAttributeList);
		return children;
	}

	/**
	 * @supplierCardinality 0.*
	 */
	private List _parameterAttributeList = new ParameterAttributeList();
}
