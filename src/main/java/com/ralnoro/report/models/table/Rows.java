package com.ralnoro.report.models.table;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 * A block of rows with labels, an optional summary and an order that defaults to data order.
 */
public class Rows extends ViewElement {
	/**
	 * specified order
	 */
	public static final String SPECIFIED = "specified";

	/**
	 * Data Order
	 */
	public static final String DATA = "data";

	public String getOrder() {
		return _order;
	}

	public void setOrder(String order) {
		_order = order;
	}

	public List getLabels() {
		return _labels;
	}

	/**
	 * Returns the label. Shortcut for the last entry of getLabels()
	 * @return the last label, or null if there is none
	 */
	public Label getLabel() {
		// The last entry wins; setLabel leaves the new label as the only entry.
		if (_labels != null && _labels.size() > 0) {
			return (Label) _labels.get(_labels.size() - 1);
		}
		return null;
	}

	/**
	 * Sets the label
	 * @param label the label
	 */
	public void setLabel(Label label) {
		// The field is initialised at construction, so this branch only runs when it was set to
		// null.
		if (_labels == null) {
			_labels = new LabelList();
			_labels.add(0, label);
		} 
		else
		{
			// Removes the existing labels, so the new label becomes the only (and last) one.
			int n = _labels.size();
			for (int i = 0; i < n; i++)
			{
				_labels.remove(0);
			}
			_labels.add(0, label);
		}
	}

	public Summary getSummary() {
		return _summary;
	}

	public void setSummary(Summary summary) {
		if (_summary != null) {
			if (_summary.getParent() != this && _summary.getParent() != null) {
				Rows rows = (Rows) _summary.getParent();
				_summary.setParent(null);
				rows.setSummary(null);
			}
			_summary.setParent(null);
		}

		_summary = summary;

		if (_summary != null) {
			_summary.setParent(this);
		}
	}

	public List getRowsList() {
		return _rowsList;
	}

	// override getChildren
	public List getChildren() {
		// Order is rows list, labels, then summary.
		List children = super.getChildren();
		appendToList(children, _rowsList);
		appendToList(children, _labels);
        appendToList(children, _summary);
		return children;
	}

	/**
	 * Returns the effective style of the rows
	 *
	 * @return the effective style of the rows
	 */
	@Override
	public Style getEffectiveStyle()
	{
		Style style = super.getEffectiveStyle();
		// Needs a Table ancestor; a chain without one fails on a null parent.
		ViewElement table = (ViewElement) getParent();
		while (!(table instanceof Table))
		{
			table = (ViewElement) table.getParent();
		}
		((Table)table).updateStyleForCellSpacing(style);
		return style;
	}

	private final class LabelList extends ReportElementList {
		@Override
		public void add(int index, Object element) {
			ReportElement currentElement = (ReportElement) element;
			ReportElement re = currentElement.getParent();
			if (re != null) {

				if (re != Rows.this && re instanceof Rows) {
					Rows rows = (Rows) re;
					currentElement.setParent(null);
					List tempList = rows.getLabels();
					tempList.remove(element);
				}
			}

			((Label) element).setParent(Rows.this);
			super.add(index, element);
		}

	}

	private final class RowsList extends ReportElementList {
		@Override
		public void add(int index, Object element) {
			// Only Row and Rows are accepted; any other element is silently dropped.
			if (element instanceof Row) {
				ReportElement currentElement = (ReportElement) element;
				ReportElement re = currentElement.getParent();
				if (re != null) {
					if (re != Rows.this && re instanceof Rows) {
						Rows rows = (Rows) re;
						currentElement.setParent(null);
						List tempList = rows.getRowsList();
						tempList.remove(element);
					}
				}

				((Row) element).setParent(Rows.this);
				super.add(index, element);
			} else if (element instanceof Rows) {
				ReportElement currentElement = (ReportElement) element;
				ReportElement re = currentElement.getParent();
				if (re != null) {
					// A nested Rows is taken from a Rows owner here, as in the Row branch.
					if (re != Rows.this && re instanceof Rows) {
						Rows rows = (Rows) re;
						currentElement.setParent(null);
						List tempList = rows.getRowsList();
						tempList.remove(element);
					}
				}

				((Rows) element).setParent(Rows.this);
				super.add(index, element);
			}
		}
	}

	// end RowsList


	// the members
	private List _rowsList = new RowsList();
	private List _labels = new LabelList();
	private Summary _summary;
	private String _order = DATA;
}
