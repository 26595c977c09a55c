// Stand-in for the platform's swing.models (desktop component models): a table model that shows another model's rows sorted by a column.
package com.ralnoro.swing.models;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class SortableTableModelAdapter extends AbstractTableModel implements TableModelListener {
	private final TableModel _model;
	private final Map _comparators = new HashMap();
	private Integer[] _order;

	public SortableTableModelAdapter(TableModel model) {
		_model = model;
		model.addTableModelListener(this);
	}

	public TableModel getModel() { return _model; }
	/** The comparator for the values of the named column (else values compare as Comparables). */
	public void setColumnComparator(String columnName, Comparator comparator) { _comparators.put(columnName, comparator); }

	/** Sorts the rows by the column's values. */
	public void sort(final int column, final boolean ascending) {
		Integer[] order = new Integer[_model.getRowCount()];
		for (int i = 0; i < order.length; i++) order[i] = Integer.valueOf(i);
		final Comparator c = (Comparator) _comparators.get(_model.getColumnName(column));
		Arrays.sort(order, new Comparator() {
			public int compare(Object a, Object b) {
				Object va = _model.getValueAt(((Integer) a).intValue(), column), vb = _model.getValueAt(((Integer) b).intValue(), column);
				int r = c != null ? c.compare(va, vb) : va == null ? (vb == null ? 0 : -1) : vb == null ? 1 : ((Comparable) va).compareTo(vb);
				return ascending ? r : -r;
			}
		});
		_order = order;
		fireTableDataChanged();
	}

	public int getRowCount() { return _model.getRowCount(); }
	public int getColumnCount() { return _model.getColumnCount(); }
	public String getColumnName(int column) { return _model.getColumnName(column); }
	public Class getColumnClass(int column) { return _model.getColumnClass(column); }
	public Object getValueAt(int row, int column) { return _model.getValueAt(modelRow(row), column); }

	private int modelRow(int row) {
		return _order != null && row < _order.length ? _order[row].intValue() : row;
	}

	public void tableChanged(TableModelEvent e) {
		_order = null;
		fireTableChanged(new TableModelEvent(this));
	}
}
