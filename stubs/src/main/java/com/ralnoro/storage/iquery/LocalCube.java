// Stand-in for the platform's storage.iquery (query engine adapters): the OLAP data set of a query over a local table: the text columns among its
// ROW items make the row tuples, those among its COLUMN items with its measures (numeric columns) the column tuples; each
// cell is the sum of the measure over the table rows that pass the query's filters and match both tuples (its detail rows).
package com.ralnoro.storage.iquery;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.dataretrieval.LocalTable;
import com.ralnoro.iquery.dataretrieval.RowFilter;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

class LocalCube implements ResultSetMetadataInterface {
	final LocalAxis[] _axes;
	final Double[] _cells;
	private final LocalTable _table;
	private final List<String[]> _rows;
	private final List<DataItem> _rowItems;
	private final List<DataItem> _colItems;
	private final List<List<String>> _rowKeys;
	private final List<List<String>> _colKeys;
	private final int _measureCount;

	LocalCube(BusinessQuery query) throws OLAPException {
		LocalTable table;
		try {
			table = LocalTable.forModel(query.getBusinessModel());
		} catch (IOException e) {
			throw new OLAPException(e.getMessage(), e);
		}
		List<DataItem> rowItems = new ArrayList<DataItem>();
		List<DataItem> colItems = new ArrayList<DataItem>();
		List<DataItem> measures = new ArrayList<DataItem>();
		for (Object o : query.getResultItems()) {
			DataItem item = (DataItem) o;
			Role role;
			try {
				role = query.getResultItemRole(item);
			} catch (MetadataException e) {
				throw new OLAPException(e.getMessage(), e);
			}
			int column = RowFilter.column(item, table);
			if (table.isNumeric(column)) {
				measures.add(item);
			} else if (role == Role.ROW) {
				rowItems.add(item);
			} else if (role == Role.COLUMN) {
				colItems.add(item);
			}
		}
		List<String[]> rows;
		try {
			rows = RowFilter.rows(table, query);
		} catch (IllegalArgumentException e) {
			throw new OLAPException(e.getMessage(), e);
		}
		List<List<String>> rowKeys = keys(rows, rowItems, table);
		List<List<String>> colKeys = keys(rows, colItems, table);
		_table = table;
		_rows = rows;
		_rowItems = rowItems;
		_colItems = colItems;
		_rowKeys = rowKeys;
		_colKeys = colKeys;
		_measureCount = measures.size();
		_axes = new LocalAxis[] { new LocalAxis(0, colItems, colKeys, measures), new LocalAxis(1, rowItems, rowKeys, null) };
		int columns = _axes[0].getTupleCount();
		_cells = new Double[columns * rowKeys.size()];
		Map<List<String>, Integer> rowIndex = index(rowKeys);
		Map<List<String>, Integer> colIndex = index(colKeys);
		for (String[] row : rows) {
			int r = rowIndex.get(key(row, rowItems, table));
			int c = colIndex.get(key(row, colItems, table)) * Math.max(1, measures.size());
			for (int m = 0; m < measures.size(); m++) {
				String v = row[RowFilter.column(measures.get(m), table)];
				if (v != null && !v.isEmpty()) {
					int ordinal = (c + m) + r * columns;
					_cells[ordinal] = (_cells[ordinal] == null ? 0 : _cells[ordinal]) + Double.parseDouble(v);
				}
			}
		}
	}

	// The header of the table and its detail rows of the cell (row-major ordinal): those of the rows that pass the query's
	// filters whose values are those of the cell's row and column tuples.
	List<String> header() {
		return _table.getHeader();
	}

	List<String[]> detailRows(int ordinal) {
		int columns = _axes[0].getTupleCount();
		List<String> rowKey = _rowKeys.get(ordinal / columns), colKey = _colKeys.get(ordinal % columns / Math.max(1, _measureCount));
		List<String[]> detail = new ArrayList<String[]>();
		for (String[] row : _rows) {
			if (key(row, _rowItems, _table).equals(rowKey) && key(row, _colItems, _table).equals(colKey)) {
				detail.add(row);
			}
		}
		return detail;
	}

	private static List<String> key(String[] row, List<DataItem> items, LocalTable table) {
		List<String> key = new ArrayList<String>();
		for (DataItem item : items) {
			key.add(row[RowFilter.column(item, table)]);
		}
		return key;
	}

	// The distinct value combinations of the items, sorted.
	private static List<List<String>> keys(List<String[]> rows, List<DataItem> items, LocalTable table) {
		TreeSet<List<String>> keys = new TreeSet<List<String>>((a, b) -> {
			for (int i = 0; i < a.size(); i++) {
				int c = RowFilter.compare(a.get(i) == null ? "" : a.get(i), b.get(i) == null ? "" : b.get(i));
				if (c != 0) {
					return c;
				}
			}
			return 0;
		});
		for (String[] row : rows) {
			keys.add(key(row, items, table));
		}
		if (keys.isEmpty()) {
			keys.add(new ArrayList<String>());
		}
		return new ArrayList<List<String>>(keys);
	}

	private static Map<List<String>, Integer> index(List<List<String>> keys) {
		Map<List<String>, Integer> m = new HashMap<List<String>, Integer>();
		for (int i = 0; i < keys.size(); i++) {
			m.put(keys.get(i), i);
		}
		return m;
	}

	// The cube is computed from a local table: there is no server result set behind it.
	public com.ralnoro.storage.olap.ResultSetInterface getResultSet() {
		return null;
	}

	public AxisInterface getAxis(int axis) throws OLAPException {
		if (axis < 0 || axis >= _axes.length) {
			throw new OLAPException("No axis " + axis);
		}
		return _axes[axis];
	}

	// The count axes from start; a negative count: all from start.
	public AxisInterface[] getAxes(int start, int count) throws OLAPException {
		return Arrays.copyOfRange(_axes, start, count < 0 ? _axes.length : start + count, AxisInterface[].class);
	}

	public TupleInterface[] getTuples(int axis, int start, int count) throws OLAPException {
		return getAxis(axis).getTuples(start, count);
	}

	public TupleElementInterface[] getElements(int axis, int tuple, int start, int count) throws OLAPException {
		return getAxis(axis).getTuple(tuple).getElements(start, count);
	}
}
