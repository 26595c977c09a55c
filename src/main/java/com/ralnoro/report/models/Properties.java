/*
 * Keeps an owned list of Property children. Every insertion path into that list, including addAll
 * and set, goes through PropertyList.add, which pulls the element out of a different Properties
 * owner's list and then makes this object its parent.
 */
package com.ralnoro.report.models;

import java.util.List;

/**
 * An element that wraps a list of <property> elements.
 */
public class Properties extends ReportElement {
	public List getPropertyList() {
		return _property;
	}

	/** For internal use only. */
	private final class PropertyList extends ReportElementList {
		public void add(int index, Object obj) {
			ReportElement currentElement = (ReportElement) obj;
			ReportElement re = currentElement.getParent();

			// Skipped when the element already belongs here or to a parent that is not a
			// Properties, so nothing is removed in those cases.
			if (re != null && re != Properties.this && (re instanceof Properties)) {
				Properties properties = (Properties) re;
				currentElement.setParent(null);

				List tempList = properties.getPropertyList();
				tempList.remove(obj);
			}

			((Property) obj).setParent(Properties.this);
			super.add(index, obj);
		}
	}

	public List getChildren() {
		// The base returns a new empty list, so callers can change the result without touching
		// _property.
		List children = super.getChildren();
		appendToList(children, _property);
		return children;
	}

	/**
	 * @supplierCardinality 0..*
	 */
	private List _property = new PropertyList();
}
