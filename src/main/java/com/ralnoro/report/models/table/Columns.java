package com.ralnoro.report.models.table;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 * The columns container.
 */
public class Columns extends ViewElement {
	private List _columnsList = new ColumnsList();

	private Label _label;

	private Summary _summary;

	private boolean _isStacked;

	/**
	 * Defaults to DATA; SPECIFIED is the other named value, but any string is stored as given.
	 */
	private String _order = "data";// default order

	/**
	 * Gets the ordering for columns.
	 */

	public String getOrder() {
		return _order;
	}

	/**
	 * Sets the order for columns.
	 */
	public void setOrder(String order) {
		_order = order;
	}

	/**
	 * Values for the ordering of columns.
	 */
	public static final String SPECIFIED = "specified";

	public static final String DATA = "data";

	//~ Implemented Methods ----------------------------------------------------------------------------------||||

	/**
	 * Returns the list of children. Used by the DOM implementation.
	 * 
	 * @return the <code>List</code> of children.
	 */
	public List getChildren() {
		// The label, the column list and the summary follow the inherited children in this DOM
		// order.
		List children = super.getChildren();
		appendToList(children, _label);
		appendToList(children, _columnsList);
		appendToList(children, _summary);

		return (children);
	}

	//~ Methods ----------------------------------------------------------------------------------------------||||

	/**
	 * Gets the label.
	 */
	public Label getLabel() {
		return (_label);
	}

	/**
	 * Sets the label.
	 */
	public void setLabel(Label label) {
		// remove myself from old label
		if (_label != null) {
			// A label held by another Columns is detached from it first, so it has one owner.
			if (_label.getParent() != this && _label.getParent() != null) {
				Columns columns = (Columns) _label.getParent();
				_label.setParent(null);
				columns.setLabel(null);
			}
			_label.setParent(null);
		}
		_label = label;
		// add myself into new label
		if (_label != null) {
			_label.setParent(this);
		}
	}

	/**
	 * Gets the summary element.
	 */
	public Summary getSummary() {
		return (_summary);
	}

	/**
	 * Sets the summary.
	 */
	public void setSummary(Summary summary) {
		// remove myself from old summary
		if (_summary != null) {
			// A summary held by another Columns is detached from it first, so it has one owner.
			if (_summary.getParent() != this && _summary.getParent() != null) {
				Columns columns = (Columns) _summary.getParent();
				_summary.setParent(null);
				columns.setSummary(null);
			}
			_summary.setParent(null);
		}
		_summary = summary;
		// add myself into new summary
		if (_summary != null) {
			_summary.setParent(this);
		}
	}

	/**
	 * Sets whether the columns are stacked.
	 */
	public void setStacked(boolean stacked) {
		_isStacked = stacked;
	}

	/**
	 * Returns whether the columns are stacked.
	 */
	public boolean isStacked() {
		return (_isStacked);
	}

	public List getColumnsList() {
		return _columnsList;
	}

	private final class ColumnsList extends ReportElementList {
		ColumnsList() {
			super();
		}

		/**
		 * Only Column and Columns elements are inserted; anything else is ignored without error.
		 * Either kind is first removed from another Columns that holds it and then re-parented
		 * here, so Columns may nest inside Columns.
		 */
		public void add(int index, Object element) {
			if (element instanceof Column) {
				ReportElement currentElement = (ReportElement) element;
				ReportElement re = currentElement.getParent();
				if (re != null && re != Columns.this && re instanceof Columns) {
					Columns columns = (Columns) re;
					currentElement.setParent(null);
					List tempList = columns.getColumnsList();
					tempList.remove(element);
				}
				((Column) element).setParent(Columns.this);
				super.add(index, element);
			} else if (element instanceof Columns) {
				ReportElement currentElement = (ReportElement) element;
				ReportElement re = currentElement.getParent();
				if (re != null && re != Columns.this && re instanceof Columns) {
					Columns columns = (Columns) re;
					currentElement.setParent(null);
					List tempList = columns.getColumnsList();
					tempList.remove(element);
				}
				((Columns) element).setParent(Columns.this);
				super.add(index, element);
			}
		}
	}

	/**
	 * This container must sit beneath a Table. The resolved style is adjusted for that table's
	 * cell spacing.
	 */
	public Style getEffectiveStyle() {
		Style style = super.getEffectiveStyle();
		ViewElement viewElement = (ViewElement) getParent();
		while ((viewElement instanceof Table) == false) {
			viewElement = (ViewElement) viewElement.getParent();
		}
		Table table = (Table) viewElement;
		table.updateStyleForCellSpacing(style);
		return style;
	}
}
