// Stand-in for the platform's storage.iquery (query engine adapters): the OLAP data set of a query over a local table: the text columns among its
// ROW items make the row tuples, those among its COLUMN items with its measures (numeric columns) the column tuples; each
// cell is the sum of the measure over the table rows that pass the query's filters and match both tuples (its detail rows).
// A grand total (the query's total type of an axis) is the axis's last member, over all rows; a subtotal follows the
// members of each outer member (the axis's items but the innermost), over its rows; a percent of total is the share of
// its measure's sum in the measure's total.
package com.ralnoro.storage.iquery;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.dataretrieval.LocalTable;
import com.ralnoro.iquery.dataretrieval.RowFilter;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.dataservices.DataRetrievalUtil;
import com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
	private final List<DataItem> _measures;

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
		List<Integer> measureColumns = new ArrayList<Integer>();
		List<Boolean> percents = new ArrayList<Boolean>();
		for (Object o : query.getResultItems()) {
			DataItem item = (DataItem) o;
			Role role;
			int column;
			// a percent of total is the share of its measure's column in the column's total
			boolean percent = item.getExpression() instanceof FractionOfTotalExpression;
			try {
				role = query.getResultItemRole(item);
				column = RowFilter.column(percent ? ((FractionOfTotalExpression) item.getExpression()).getNumerator() : item, table);
			} catch (MetadataException e) {
				throw new OLAPException(e.getMessage(), e);
			}
			if (table.isNumeric(column)) {
				measures.add(item);
				measureColumns.add(column);
				percents.add(percent);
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
		// the subtotals of an axis follow the members of each of its outer members; its grand total is its last member, over all the rows
		String rowType = query.getTotalType(Role.ROW), colType = query.getTotalType(Role.COLUMN);
		Map<List<String>, Integer> rowSubtotals = DataRetrievalUtil.isTotal(rowType, BusinessQuery.SUBTOTAL) ? subtotals(rowKeys) : new HashMap<List<String>, Integer>();
		Map<List<String>, Integer> colSubtotals = DataRetrievalUtil.isTotal(colType, BusinessQuery.SUBTOTAL) ? subtotals(colKeys) : new HashMap<List<String>, Integer>();
		List<String> rowTotal = DataRetrievalUtil.isTotal(rowType, BusinessQuery.GRANDTOTAL) && !rowItems.isEmpty() ? total(rowKeys, rowItems) : null;
		List<String> colTotal = DataRetrievalUtil.isTotal(colType, BusinessQuery.GRANDTOTAL) && !colItems.isEmpty() ? total(colKeys, colItems) : null;
		_table = table;
		_rows = rows;
		_rowItems = rowItems;
		_colItems = colItems;
		_rowKeys = rowKeys;
		_colKeys = colKeys;
		_measureCount = measures.size();
		_measures = measures;
		_axes = new LocalAxis[] { new LocalAxis(0, colItems, colKeys, measures, colTotal, colSubtotals),
				new LocalAxis(1, rowItems, rowKeys, null, rowTotal, rowSubtotals) };
		int columns = _axes[0].getTupleCount();
		_cells = new Double[columns * rowKeys.size()];
		Map<List<String>, Integer> rowIndex = index(rowKeys);
		Map<List<String>, Integer> colIndex = index(colKeys);
		double[] totals = new double[measures.size()];
		for (String[] row : rows) {
			List<String> rowKey = key(row, rowItems, table), colKey = key(row, colItems, table);
			List<Integer> rs = new ArrayList<Integer>(Arrays.asList(rowIndex.get(rowKey)));
			List<Integer> cs = new ArrayList<Integer>(Arrays.asList(colIndex.get(colKey) * Math.max(1, measures.size())));
			for (int depth = 1; depth < rowKey.size() && !rowSubtotals.isEmpty(); depth++) {
				rs.add(rowIndex.get(subtotal(rowKey, depth)));
			}
			for (int depth = 1; depth < colKey.size() && !colSubtotals.isEmpty(); depth++) {
				cs.add(colIndex.get(subtotal(colKey, depth)) * Math.max(1, measures.size()));
			}
			if (rowTotal != null) {
				rs.add(rowKeys.size() - 1);
			}
			if (colTotal != null) {
				cs.add((colKeys.size() - 1) * Math.max(1, measures.size()));
			}
			for (int m = 0; m < measures.size(); m++) {
				String v = row[measureColumns.get(m)];
				if (v != null && !v.isEmpty()) {
					totals[m] += Double.parseDouble(v);
					for (int r : rs) {
						for (int c : cs) {
							int ordinal = (c + m) + r * columns;
							_cells[ordinal] = (_cells[ordinal] == null ? 0 : _cells[ordinal]) + Double.parseDouble(v);
						}
					}
				}
			}
		}
		for (int ordinal = 0; ordinal < _cells.length; ordinal++) {
			int m = ordinal % columns % Math.max(1, measures.size());
			if (_cells[ordinal] != null && percents.get(m)) {
				_cells[ordinal] = _cells[ordinal] / totals[m];
			}
		}
	}

	// The subtotal members of the keys (sorted), added to them: after the members of each outer member (the first depth
	// values of a key, for each depth but the innermost), that member with Total for its inner items; each with its depth.
	private static Map<List<String>, Integer> subtotals(List<List<String>> keys) {
		Map<List<String>, Integer> subtotals = new HashMap<List<String>, Integer>();
		List<List<String>> all = new ArrayList<List<String>>();
		for (int i = 0; i < keys.size(); i++) {
			List<String> key = keys.get(i), next = i + 1 < keys.size() ? keys.get(i + 1) : null;
			all.add(key);
			for (int depth = key.size() - 1; depth > 0; depth--) {
				if (next == null || !next.subList(0, depth).equals(key.subList(0, depth))) {
					all.add(subtotal(key, depth));
					subtotals.put(all.get(all.size() - 1), depth);
				}
			}
		}
		keys.clear();
		keys.addAll(all);
		return subtotals;
	}

	private static List<String> subtotal(List<String> key, int depth) {
		List<String> subtotal = new ArrayList<String>(key.subList(0, depth));
		subtotal.addAll(Collections.nCopies(key.size() - depth, "Total"));
		return subtotal;
	}

	// The total member of the keys (added to them): one value, Total, for each of the items.
	private static List<String> total(List<List<String>> keys, List<DataItem> items) {
		List<String> total = new ArrayList<String>();
		for (int i = 0; i < items.size(); i++) {
			total.add("Total");
		}
		keys.add(total);
		return total;
	}

	// The measure of the cell (row-major ordinal).
	DataItem measure(int ordinal) {
		return _measures.get(ordinal % _axes[0].getTupleCount() % Math.max(1, _measureCount));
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
