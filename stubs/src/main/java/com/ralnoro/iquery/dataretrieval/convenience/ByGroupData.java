// Stand-in for the platform's iquery.dataretrieval.convenience (query data retrieval): the distinct by-group value combinations of a result set (in row order), one ByGroupRowData each.
package com.ralnoro.iquery.dataretrieval.convenience;

import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ByGroupData implements Iterator {
	private int _next;

	private final List<ByGroupRowData> _rows = new ArrayList<ByGroupRowData>();

	// Reads the first columns (one per by-group item) of every row; values are also the labels.
	public ByGroupData(List byGroupItems, ResultSet resultSet) throws DataRetrievalException {
		try {
			int n = byGroupItems.size();
			resultSet.beforeFirst();
			while (resultSet.next()) {
				String[] values = new String[n];
				for (int i = 0; i < n; i++) {
					values[i] = resultSet.getString(i + 1);
				}
				ByGroupRowData row = new ByGroupRowData(values, values.clone());
				boolean seen = false;
				for (ByGroupRowData r : _rows) {
					seen |= r.sameValues(row);
				}
				if (!seen) {
					_rows.add(row);
				}
			}
		} catch (SQLException e) {
			throw new DataRetrievalException(e, e.getMessage());
		}
	}

	public ByGroupData(List byGroupItems, OLAPDataSetInterface dataSet) throws DataRetrievalException {
		throw new DataRetrievalException("By groups of multidimensional results are not available in this stand-in.");
	}

	public boolean hasNext() {
		return _next < _rows.size();
	}

	public Object next() {
		return _rows.get(_next++);
	}
}
