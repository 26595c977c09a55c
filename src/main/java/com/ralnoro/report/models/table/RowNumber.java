/*
 * Wraps one optional Label and keeps its parent link consistent: setLabel detaches the old label,
 * clearing it from another RowNumber that had taken it, then parents the new one.
 */
package com.ralnoro.report.models.table;

import com.ralnoro.report.models.ViewElement;

public class RowNumber extends ViewElement {

	public Label getLabel() {
		return _label;
	}

	public void setLabel(Label label) {
		if (_label != null) {
			if (_label.getParent() != this && _label.getParent() != null) {
				RowNumber rowNumber = (RowNumber) _label.getParent();
				_label.setParent(null);
				rowNumber.setLabel(null);
			}
			_label.setParent(null);
		}

		_label = label;

		if (_label != null) {
			_label.setParent(this);
		}
	}

	private Label _label;

}
