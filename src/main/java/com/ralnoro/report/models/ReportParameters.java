/*
 * Groups ReportParameter children in an owned list that makes this object the parent of each
 * inserted parameter. It offers linear lookups by name or by ID that return the first match or
 * null. Visibility defaults to true.
 */
package com.ralnoro.report.models;

import java.util.List;

/**
 * An element that wraps a list of parameters applied to the report.
 */
public class ReportParameters extends ReportElement {
	public void setVisible(boolean visibility) {
		_visible = visibility;
	}

	public boolean isVisible() {
		return _visible;
	}

	public ReportParameter findNameMatch(String name) {
		ReportParameter returnVal = null;

		// The size is read once, and setting i to n ends the loop after the first hit, so the
		// earliest parameter with that name wins.
		int n = _parameterList.size();
		for (int i = 0; i < n; i++) {
			ReportParameter thisParm = (ReportParameter) _parameterList.get(i);
			// equals is called on the stored name, so a parameter with a null name throws
			// NullPointerException, while a null argument never matches.
			if (thisParm.getName().equals(name)) {
				returnVal = thisParm;
				i = n;
			}
		}

		return returnVal;
	}
	
	public ReportParameter findMatch(String refID) {
		ReportParameter returnVal = null;

		int n = _parameterList.size();
		for (int i = 0; i < n; i++) {
			ReportParameter thisParm = (ReportParameter) _parameterList.get(i);
			// Same rule as the name lookup: a parameter with a null ID throws, and the first equal
			// ID is returned.
			if (thisParm.getID().equals(refID)) {
				returnVal = thisParm;
				i = n;
			}
		}

		return returnVal;
	}

	public List getParameterList() {
		return _parameterList;
	}

	/** For internal use only. */
	private final class ParameterList extends ReportElementList {
		public void add(int index, Object obj) {
			ReportElement currentElement = (ReportElement) obj;
			ReportElement re = currentElement.getParent();

			// Removal from the old owner goes through its list, which also clears the element's
			// parent.
			if (re != null && re != ReportParameters.this
					&& (re instanceof ReportParameters)) {
				ReportParameters parameters = (ReportParameters) re;
				currentElement.setParent(null);

				List tempList = parameters.getParameterList();
				tempList.remove(obj);
			}

			((ReportParameter) obj).setParent(ReportParameters.this);
			super.add(index, obj);
		}
	}

	public List getChildren() {
		List children = super.getChildren();
		appendToList(children, _parameterList);
		return children;
	}

	/**
	 * @supplierCardinality 0, 1..*
	 */
	private List _parameterList = new ParameterList();

	private boolean _visible = true;
}
