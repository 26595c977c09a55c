// Stand-in for the platform's storage.iquery (query engine adapters): a table model holding the rows that a business query
// returns through a query connector (and, when the query asks for a grand total, a last row of the column sums); columns are
// the query's result items in the column role, in order (a hidden item is queried but not shown).
package com.ralnoro.storage.iquery;

import com.ralnoro.iquery.metadata.business.impl.Ids;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.iquery.dataservices.DataRetrievalUtil;
import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.table.FormattedInterface;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import javax.swing.table.AbstractTableModel;

public class BusinessQueryToTableModelAdapter extends AbstractTableModel implements BusinessQueryAdapter, FormattedInterface {
	private BusinessQuery _businessQuery;
	private final QueryConnectorInterface _connector;
	private final RetrievalPolicy _retrievalPolicy;
	private boolean _predefinedSortsReturned;
	private boolean _trueRowCountCalculated;
	private Locale _formatLocale;
	private ResultSetInterface _resultSetInterface;
	private List<Object[]> _rows;
	private List<Object> _rowsAsked;

	private boolean _formattedDataReturned = true;

	public BusinessQueryToTableModelAdapter(BusinessQuery query, QueryConnectorInterface connector) {
		this(query, connector, null);
	}

	public BusinessQueryToTableModelAdapter(BusinessQuery query, QueryConnectorInterface connector, RetrievalPolicy policy) {
		_businessQuery = query;
		_connector = connector;
		_retrievalPolicy = policy;
	}

	public BusinessQueryToTableModelAdapter(BusinessQuery query, QueryConnectorInterface connector, RetrievalPolicy policy,
			boolean formatted) {
		this(query, connector, policy);
		_formattedDataReturned = formatted;
	}

	public BusinessQuery getBusinessQuery() {
		return _businessQuery;
	}

	public void refreshBusinessQuery(BusinessQuery query) throws IntelligentQueryException {
		_businessQuery = query;
		_rows = null;
		fireTableStructureChanged();
	}

	public void setFormattedDataReturned(boolean formatted) {
		_formattedDataReturned = formatted;
	}

	public void setPredefinedSortsReturned(boolean returned) {
		_predefinedSortsReturned = returned;
	}

	public void setTrueRowCountCalculated(boolean calculated) {
		_trueRowCountCalculated = calculated;
	}

	public void setFormatLocale(Locale locale) {
		_formatLocale = locale;
	}

	public ResultSetInterface getResultSetInterface() {
		rows();
		return _resultSetInterface;
	}

	// What the query asks: its result items (with their sort directions and steps), sort order, filters and totals.
	private List<Object> asked() {
		List<Object> asked = new ArrayList<Object>();
		for (Object item : _businessQuery.getResultItems()) {
			asked.add(item);
			asked.add(((DataItem) item).getSortDirection());
			asked.add(new ArrayList<Object>(((DataItem) item).getSteps()));
		}
		asked.add(new ArrayList<Object>(_businessQuery.getEffectiveSortOrderPrecedence()));
		asked.add(new ArrayList<Object>(_businessQuery.getEffectiveFilters()));
		asked.add(_businessQuery.getTotalType(Role.ROW));
		asked.add(_businessQuery.getTotalType(Role.COLUMN));
		return asked;
	}

	// Runs the query on first use, and again once what the query asks has changed (e.g. a command sorted it); keeps its rows.
	private List<Object[]> rows() {
		List<Object> asked = asked();
		if (_rows != null && asked.equals(_rowsAsked)) {
			return _rows;
		}
		try {
			List<Object[]> rows = new ArrayList<Object[]>();
			_resultSetInterface = (ResultSetInterface) (_retrievalPolicy == null
					? _connector.retrieveQueryResultMap(Collections.singletonList(_businessQuery))
					: _connector.retrieveQueryResultMap(Collections.singletonList(_businessQuery), _retrievalPolicy))
					.get(_businessQuery.getID());
			ResultSet rs = (ResultSet) _resultSetInterface.getResultSet();
			int n = rs.getMetaData().getColumnCount();
			rs.beforeFirst();
			while (rs.next()) {
				Object[] row = new Object[n];
				for (int i = 0; i < n; i++) {
					row[i] = rs.getObject(i + 1);
				}
				rows.add(row);
			}
			if (DataRetrievalUtil.isTotal(_businessQuery.getTotalType(Role.ROW), BusinessQuery.GRANDTOTAL) || DataRetrievalUtil.isTotal(_businessQuery.getTotalType(Role.COLUMN), BusinessQuery.GRANDTOTAL)) {
				rows.add(totals(rows, n));
			}
			_rows = rows;
			_rowsAsked = asked;
			return rows;
		} catch (Exception e) {
			throw new IllegalStateException("The query " + _businessQuery.getID() + " could not be run: " + e.getMessage(), e);
		}
	}

	// The grand total row: the sum of each numeric column, no value in the others.
	private static Object[] totals(List<Object[]> rows, int columns) {
		Object[] total = new Object[columns];
		for (int i = 0; i < columns; i++) {
			double sum = 0;
			boolean numeric = !rows.isEmpty();
			for (Object[] row : rows) {
				if (row[i] instanceof Number) {
					sum += ((Number) row[i]).doubleValue();
				} else if (row[i] != null) {
					numeric = false;
				}
			}
			total[i] = numeric ? Double.valueOf(sum) : null;
		}
		return total;
	}

	// The positions, among the query's result items (and the values of its rows), of the items in the column role.
	private List<Integer> columns() {
		List items = _businessQuery.getResultItems();
		List<Integer> columns = new ArrayList<Integer>(items.size());
		for (int i = 0; i < items.size(); i++) {
			try {
				if (Role.COLUMN.equals(_businessQuery.getResultItemRole((DataItem) items.get(i)))) {
					columns.add(i);
				}
			} catch (com.ralnoro.iquery.metadata.MetadataException e) {
				throw new IllegalStateException(e);
			}
		}
		return columns;
	}

	private DataItem item(int column) {
		return (DataItem) _businessQuery.getResultItems().get(columns().get(column));
	}

	public int getRowCount() {
		return rows().size();
	}

	public int getColumnCount() {
		return columns().size();
	}

	public String getColumnName(int column) {
		return item(column).getLabel();
	}

	public String getColumnUniqueID(int column) {
		DataItem item = item(column);
		return item.getResultSetID() != null ? item.getResultSetID() : Ids.of(item);
	}

	public Object getValueAt(int row, int column) {
		return _formattedDataReturned ? getFormattedValueAt(row, column) : getUnformattedValueAt(row, column);
	}

	public Object getUnformattedValueAt(int row, int column) {
		return rows().get(row)[columns().get(column)];
	}

	// The value as text: a number in its item's format (those that com.ralnoro.text.SASFormat knows), else without a
	// needless fraction.
	public String getFormattedValueAt(int row, int column) {
		Object v = getUnformattedValueAt(row, column);
		String format = item(column).getFormat();
		if (v instanceof Number && format != null && format.indexOf('.') >= 0) {
			try {
				return com.ralnoro.text.SASFormat.getInstance(format, _formatLocale).format(v).trim();
			} catch (IllegalArgumentException notKnownHere) {
				// a format the stand-in does not know: the plain value
			}
		}
		if (v instanceof Double && ((Double) v) == Math.rint((Double) v) && !Double.isInfinite((Double) v)) {
			return String.valueOf(((Double) v).longValue());
		}
		return v == null ? "" : v.toString();
	}

	public QueryConnectorInterface getQueryConnector() {
		return _connector;
	}

	public void close() throws ExecutionException {
		if (_resultSetInterface != null) {
			_resultSetInterface.close();
			_resultSetInterface = null;
		}
		_rows = null;
	}
}
