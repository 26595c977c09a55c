/*
 * Models one row group in a table tree: it owns an optional Rows and Label plus ordered lists of
 * nested row groups and Values, and sets each child's parent to itself. Setters and the list add
 * overrides first detach a child from any other RowGroup that held it, then re-parent it here.
 * getChildren flattens every owned part for tree walks. getEffectiveStyle walks parent links up to
 * the enclosing Table so it can adjust the style for cell spacing.
 */
package com.ralnoro.report.models.table;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

public class RowGroup extends Group {

	public Rows getRows() {
		return _rows;
	}

	public void setRows(Rows rows) {
		if (_rows != null) {
			// If the held rows were re-parented to another element, that owner is cast to RowGroup
			// and its field is cleared too; any other owner type throws ClassCastException.
			if (_rows.getParent() != this && _rows.getParent() != null) {
				RowGroup rowGroup = (RowGroup) _rows.getParent();
				// The parent is cleared before the recursive setRows(null), so in that call
				// getParent() is null and the recursion stops after one level.
				_rows.setParent(null);
				rowGroup.setRows(null);
			}

			_rows.setParent(null);
		}

		_rows = rows;

		if (_rows != null) {
			_rows.setParent(this);
		}

	}

	public Label getLabel() {
		return _label;
	}

	/**
	 * Uses the same detach-then-reparent steps as setRows, applied to the label.
	 */
	public void setLabel(Label label) {
		if (_label != null) {
			if (_label.getParent() != this && _label.getParent() != null) {
				RowGroup rowGroup = (RowGroup) _label.getParent();
				_label.setParent(null);
				rowGroup.setLabel(null);
			}
			_label.setParent(null);
		}

		_label = label;

		if (_label != null) {
			_label.setParent(this);
		}
	}

	/**
	 * Returns the live RowGroupList, so callers add to it directly and those inserts re-parent the
	 * child.
	 */
	public List getRowGroups() {
		return _rowGroups;
	}

	public List getValues() {
		return _values;
	}

	/**
	 * Returns the effective style of the row group
	 *
	 * @return the effective style of the row group
	 */
	@Override
	public Style getEffectiveStyle() {
		// Requires a Table ancestor: a null parent met before one is found throws
		// NullPointerException in the loop. The style from super is changed in place by the table
		// before it is returned.
		Style style = super.getEffectiveStyle();
		ViewElement table = (ViewElement) getParent();
		while (!(table instanceof Table)) {
			table = (ViewElement) table.getParent();
		}
		((Table) table).updateStyleForCellSpacing(style);
		return style;
	}

	public void setGradientColoring(boolean gradientColoring) {
		_gradientColoring = gradientColoring;
	}

	public boolean getGradientColoring() {
		return _gradientColoring;
	}

	/**
	 * Inserts through add(int, Object) first remove a Values that another RowGroup holds from that
	 * group's list; an element whose parent is not a RowGroup is simply re-parented. Casting to
	 * Values throws for any other type.
	 */
	private final class ValuesList extends ReportElementList {
		@Override
		public void add(int index, Object element) {
			ReportElement currentElement = (ReportElement) element;
			ReportElement re = currentElement.getParent();
			if (re != null) {
				if (re != RowGroup.this && re instanceof RowGroup) {
					RowGroup rowGroup = (RowGroup) re;
					currentElement.setParent(null);
					List tempList = rowGroup.getValues();
					tempList.remove(element);
				}
			}

			((Values) element).setParent(RowGroup.this);
			super.add(index, element);
		}
	}

	/**
	 * Works like ValuesList, but for nested RowGroup children taken from another group's row group
	 * list.
	 */
	private final class RowGroupList extends ReportElementList {
		@Override
		public void add(int index, Object element) {
			ReportElement currentElement = (ReportElement) element;
			ReportElement re = currentElement.getParent();
			if (re != null) {
				if (re != RowGroup.this && re instanceof RowGroup) {
					RowGroup rowGroup = (RowGroup) re;
					currentElement.setParent(null);
					List tempList = rowGroup.getRowGroups();
					tempList.remove(element);
				}
			}

			((RowGroup) element).setParent(RowGroup.this);
			super.add(index, element);
		}
	}

	// override getChildren
	@Override
	public List getChildren() {
		// Children come in a fixed order: base children, then nested groups, values, label and
		// rows.
		List children = super.getChildren();
		appendToList(children, _rowGroups);
		appendToList(children, _values);
		appendToList(children, _label);
		appendToList(children, _rows);
		return children;
	}

	private List _values = new ValuesList();
	private List _rowGroups = new RowGroupList();
	private Label _label;
	private Rows _rows;
	private boolean _gradientColoring;
}
