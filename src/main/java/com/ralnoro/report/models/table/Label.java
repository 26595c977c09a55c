package com.ralnoro.report.models.table;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.text.RichText;

/**
 * The label for the column or row.
 */
public class Label extends RichText {
	/**
	 * A new label is visible and spans one row and one column; stacked defaults to true through
	 * its field.
	 */
	public Label() {
		_isVisible = true;
		_rowSpan = 1;
		_colSpan = 1;
	}

	//~ Methods ----------------------------------------------------------------------------------------------||||

	/**
	 * Returns the stacked state of the columns or rows' label.
	 */
	public boolean isStacked() {
		return (_isStacked);
	}

	/**
	 * Sets the stacked state of the columns or rows' label.
	 */
	public void setStacked(boolean isStacked) {
		_isStacked = isStacked;
	}

	/**
	 * Sets the position of the label.
	 */
	public void setPosition(String position) {
		_position = position;
	}

	/**
	 * Returns the position of the label.
	 */
	public String getPosition() {
		// Values and Value wrappers are skipped, so the default depends on the real structural
		// parent.
		ReportElement reportElement = getParent();
		// skip enclosing Values and Value elements.
		while (true) {
			if (reportElement instanceof Values
					|| reportElement instanceof Value) {
				reportElement = reportElement.getParent();
				continue;
			}
			break;
		}
		// if _position is null, use default position based on table structure

		if (_position == null || _position.length() == 0) {
			// try first for a column label
			if (reportElement instanceof Table
					|| reportElement instanceof Columns
					|| reportElement instanceof Column
					|| reportElement instanceof RowGroup)
				_position = positionTop;
			else if (reportElement instanceof ColumnGroup
					|| reportElement instanceof Rows
					|| reportElement instanceof Row)
				_position = positionLeft;
		}

		// A default, once chosen, is stored in _position and kept even if the label moves later. A
		// parent outside both lists leaves it null or empty.
		return (_position);
	}

	/**
	 * Returns the visibility of the columns or rows' label.
	 */
	public boolean isVisible() {
		return (_isVisible);
	}

	/**
	 * Set visibility of the label if it applies to a column or row.
	 */
	public void setVisible(boolean isVisible) {
		_isVisible = isVisible;
	}

	/**
	 * Returns the column span of the columns or rows' label.
	 */
	public int getColSpan() {
		return (_colSpan);
	}

	/**
	 * Sets the column span of the columns or rows' label.
	 */
	public void setColSpan(int colSpan) {
		_colSpan = colSpan;
	}

	/**
	 * Returns the row span of the columns or rows' label.
	 */
	public int getRowSpan() {
		return (_rowSpan);
	}

	/**
	 * Sets the row span of the columns or rows' label.
	 */
	public void setRowSpan(int rowSpan) {
		_rowSpan = rowSpan;
	}

	public static final String positionTop = "top";
	public static final String positionBottom = "bottom";
	public static final String positionLeft = "left";

	//~ Instance/static variables ----------------------------------------------------------------------------||||

	private boolean _isVisible;
	private boolean _isStacked = true;// true by default
	private String _position;
	private int _colSpan;
	private int _rowSpan;

	public Style getEffectiveStyle() {
		Style style = super.getEffectiveStyle();
		ViewElement viewElement = (ViewElement) getParent();
		// only apply logic for table component -- do not touch chart.
		while ((viewElement instanceof Table) == false) {
			// Outside a table, for example under a chart, the walk ends at the first parent that
			// is not a ViewElement. The style is then returned unadjusted.
			if (viewElement.getParent() instanceof ViewElement == false)
				return style;// unexpected table element

			viewElement = (ViewElement) viewElement.getParent();
		}
		Table table = (Table) viewElement;

		table.updateStyleForCellSpacing(style);
		return style;
	}
}
