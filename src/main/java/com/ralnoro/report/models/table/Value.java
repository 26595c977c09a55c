/*
 * A table value element with a member name, a level string, a visibility flag that starts true,
 * and optional Label and Cell children. setLabel and setCell clear a child from the Value that
 * already holds it, then re-parent it here. getChildren exposes the cell and the label.
 * getEffectiveStyle walks up to the enclosing Table to adjust cell spacing.
 */
package com.ralnoro.report.models.table;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

public class Value extends ViewElement {

	public Value() {
		_isVisible = true;
	}

	public void setMember(String member) {
		_member = member;
	}

	public String getMember() {
		return _member;
	}

	public boolean isVisible() {
		return _isVisible;
	}

	public void setVisible(boolean isVisible) {
		_isVisible = isVisible;
	}

	public void setLabel(Label label) {
		// Checks the incoming label's owner: that owner is cast to Value, and its setLabel(null)
		// clears both its field and the label's parent before this object claims the label.
		if (label != null && label.getParent() != null && label.getParent() != this) {
			Value value = (Value) label.getParent();
			value.setLabel(null);
		}
		if (_label != null) {
			_label.setParent(null);
		}

		_label = label;

		if (_label != null) {
			_label.setParent(this);
		}
	}

	public Label getLabel() {
		return _label;
	}

	public Cell getCell() {
		return _cell;
	}

	public void setCell(Cell cell) {
		// Same ownership handoff as setLabel, for the cell.
		if (cell != null && cell.getParent() != null && cell.getParent() != this) {
			Value value = (Value) cell.getParent();
			value.setCell(null);
		}
		if (_cell != null) {
			_cell.setParent(null);
		}

		_cell = cell;

		if (_cell != null) {
			_cell.setParent(this);
		}
	}

	/**
	 * Returns the effective style of the value
	 * 
	 * @return the effective style of the value
	 */
	@Override
	public Style getEffectiveStyle() {
		// Requires a Table ancestor; every parent up to it is cast to ViewElement.
		Style style = super.getEffectiveStyle();
		ViewElement table = (ViewElement) getParent();
		while (!(table instanceof Table)) {
			table = (ViewElement) table.getParent();
		}
		((Table) table).updateStyleForCellSpacing(style);
		return style;
	}

	public void setLevel(String level) {
		_level = level;
	}

	public String getLevel() {
		return _level;
	}

	// override getChildren
	@Override
	public List getChildren() {
		List children = super.getChildren();
		appendToList(children, _cell);
		appendToList(children, _label);
		return children;
	}

	private Cell _cell;
	private Label _label;
	private String _level;
	private String _member;
	private boolean _isVisible;
}
