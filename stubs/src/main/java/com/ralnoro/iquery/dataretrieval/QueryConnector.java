// Stand-in for the platform's iquery.dataretrieval (query data retrieval): runs queries against the local CSV table of
// their information map. A relational result holds the query's result items, in order, for every row that passes the
// query's filters, sorted by its sort order (distinct when asked, or when all its items are categories); a query whose
// measures have an aggregation and whose other items are categories holds one row for each combination of the categories'
// values (a hidden category's, which the query's view does not show, makes no groups), with each measure's aggregation of that group's rows
// (a filter on such a measure keeps the groups whose aggregation passes it); a percent of total item is its numerator's value as a
// percent of the sum of its denominator over those rows; an OLAP query gets the data set built from the table.
package com.ralnoro.iquery.dataretrieval;

import com.ralnoro.iquery.metadata.business.impl.Ids;
import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.execution2.MultiDimResultSet;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.execution2.TabularResultSet;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

public class QueryConnector implements QueryConnectorInterface {
	private RetrievalPolicy _retrievalPolicy = new RetrievalPolicy();
	private final Set<ResultSetInterface> _open = new HashSet<ResultSetInterface>();

	public RetrievalPolicy getRetrievalPolicy() {
		return _retrievalPolicy;
	}

	public void setRetrievalPolicy(RetrievalPolicy retrievalPolicy) {
		_retrievalPolicy = retrievalPolicy;
	}

	public Map retrieveQueryResultMap(List queries) throws DataRetrievalException {
		return retrieveQueryResultMap(queries, _retrievalPolicy);
	}

	// Result sets keyed by query ID.
	public Map retrieveQueryResultMap(List queries, RetrievalPolicy retrievalPolicy) throws DataRetrievalException {
		Map result = new LinkedHashMap();
		for (Object q : queries) {
			BusinessQuery query = (BusinessQuery) q;
			ResultSetInterface rs = execute(query);
			_open.add(rs);
			result.put(query.getID(), rs);
		}
		return result;
	}

	private ResultSetInterface execute(BusinessQuery query) throws DataRetrievalException {
		if (query.getBusinessModel() != null && query.getBusinessModel().getStructure() != null
				&& query.getBusinessModel().getStructure().isOLAP()) {
			return new MultiDimResultSet(new BusinessQueryToOLAPDataSetAdapter(query, this));
		}
		try {
			LocalTable table = LocalTable.forModel(query.getBusinessModel());
			List items = query.getResultItems();
			int[] columns = new int[items.size()];
			int[] totalColumns = new int[items.size()]; // of a percent of total: its denominator's column, else -1
			Function[] aggregations = aggregations(items);
			RowSetMetaDataImpl md = new RowSetMetaDataImpl();
			md.setColumnCount(items.size());
			for (int i = 0; i < items.size(); i++) {
				DataItem item = (DataItem) items.get(i);
				FractionOfTotalExpression fraction = item.getExpression() instanceof FractionOfTotalExpression
						? (FractionOfTotalExpression) item.getExpression() : null;
				columns[i] = RowFilter.column(fraction != null ? fraction.getNumerator() : item, table);
				totalColumns[i] = fraction != null ? RowFilter.column(fraction.getDenominator(), table) : -1;
				String id = item.getResultSetID() != null ? item.getResultSetID() : Ids.of(item);
				md.setColumnName(i + 1, id);
				md.setColumnLabel(i + 1, item.getLabel());
				boolean numeric = table.isNumeric(columns[i]) || aggregations != null && aggregations[i] != null
						&& aggregations[i].getFunctionNameID() != FunctionNameID.MIN && aggregations[i].getFunctionNameID() != FunctionNameID.MAX;
				md.setColumnType(i + 1, numeric ? Types.DOUBLE : Types.VARCHAR);
				md.setNullable(i + 1, RowSetMetaDataImpl.columnNullable);
			}
			CachedRowSet rs = RowSetProvider.newFactory().createCachedRowSet();
			rs.setMetaData(md);
			List detailFilters = new ArrayList(), summedFilters = new ArrayList(); // of the table's rows, of the groups' rows
			for (Object f : query.getEffectiveFilters()) {
				boolean summed = false;
				for (Object o : aggregations == null ? new ArrayList() : ((BusinessModelResourceReferencer) f).getResources(DataItem.class, 10)) {
					summed |= items.contains(o) && aggregations[items.indexOf(o)] != null;
				}
				(summed ? summedFilters : detailFilters).add(f);
			}
			List<String[]> rows = RowFilter.filtered(table.getRows(), detailFilters, query, table);
			if (aggregations != null) {
				rows = RowFilter.filtered(aggregate(rows, aggregations, columns, query, items), summedFilters, query, table);
			}
			rows = RowFilter.ranked(rows, query, table); // a rank is of the query's result rows (those of its groups)
			RowFilter.sort(rows, query, table);
			boolean grouped = !items.isEmpty(); // a query of category items only groups by them: one row for each combination
			for (Object o : items) {
				grouped &= ((DataItem) o).getUsage() == DataItemActionType.USAGE_CATEGORY;
			}
			if (grouped || query.getQueryProperty(BusinessQueryProperty.RETURN_DISTINCT_VALUES)) {
				rows = RowFilter.distinct(rows, columns);
			}
			double[] totals = new double[columns.length];
			for (int i = 0; i < columns.length; i++) {
				for (String[] row : rows) {
					String v = totalColumns[i] >= 0 && totalColumns[i] < row.length ? row[totalColumns[i]] : null;
					if (v != null && !v.isEmpty()) totals[i] += Double.parseDouble(v);
				}
			}
			for (String[] row : rows) {
				rs.moveToInsertRow();
				for (int i = 0; i < columns.length; i++) {
					String v = columns[i] < row.length ? row[columns[i]] : null;
					if (v == null || v.isEmpty()) {
						rs.updateNull(i + 1);
					} else if (totalColumns[i] >= 0) {
						rs.updateDouble(i + 1, Double.parseDouble(v) / totals[i] * 100);
					} else if (md.getColumnType(i + 1) == Types.DOUBLE) {
						rs.updateDouble(i + 1, Double.parseDouble(v));
					} else {
						rs.updateString(i + 1, v);
					}
				}
				rs.insertRow();
			}
			rs.moveToCurrentRow();
			rs.beforeFirst();
			return new TabularResultSet(rs);
		} catch (IOException | SQLException | IllegalArgumentException | MetadataException e) {
			throw new DataRetrievalException(e.getMessage(), e);
		}
	}

	// The aggregation of each result item (a percent of total: its numerator's), null for a category; null when the query
	// aggregates nothing: it has an item of detail usage, or no measure has an aggregation.
	private static Function[] aggregations(List items) throws MetadataException {
		Function[] aggregations = new Function[items.size()];
		boolean any = false;
		for (int i = 0; i < items.size(); i++) {
			DataItem item = (DataItem) items.get(i);
			if (item.getUsage() == DataItemActionType.USAGE_DETAIL) {
				return null;
			}
			if (item.getUsage() == DataItemActionType.USAGE_AGGREGATE) {
				aggregations[i] = item.getExpression() instanceof FractionOfTotalExpression
						? ((FractionOfTotalExpression) item.getExpression()).getNumerator().getAggregationType() : item.getAggregationType();
				any |= aggregations[i] != null;
			}
		}
		return any ? aggregations : null;
	}

	// One row for each combination of the category columns' values (in the order first met; not of the hidden ones), whose
	// measure columns hold their aggregation of the group's rows.
	private static List<String[]> aggregate(List<String[]> rows, Function[] aggregations, int[] columns, BusinessQuery query, List items)
			throws MetadataException {
		boolean[] grouping = new boolean[columns.length];
		for (int i = 0; i < columns.length; i++) {
			grouping[i] = aggregations[i] == null && query.getResultItemRole((DataItem) items.get(i)) != com.ralnoro.iquery.metadata.business.Role.HIDDEN;
		}
		Map<List<String>, List<String[]>> groups = new LinkedHashMap<List<String>, List<String[]>>();
		for (String[] row : rows) {
			List<String> key = new ArrayList<String>();
			for (int i = 0; i < columns.length; i++) {
				if (grouping[i]) {
					key.add(columns[i] < row.length ? row[columns[i]] : null);
				}
			}
			groups.computeIfAbsent(key, k -> new ArrayList<String[]>()).add(row);
		}
		List<String[]> result = new ArrayList<String[]>();
		for (List<String[]> group : groups.values()) {
			String[] row = group.get(0).clone();
			for (int i = 0; i < columns.length; i++) {
				if (aggregations[i] != null) {
					row[columns[i]] = aggregate(aggregations[i].getFunctionNameID(), group, columns[i]);
				}
			}
			result.add(row);
		}
		return result;
	}

	// The function of the column's non-empty values in the rows.
	private static String aggregate(FunctionNameID function, List<String[]> rows, int column) {
		List<String> values = new ArrayList<String>();
		for (String[] row : rows) {
			if (column < row.length && row[column] != null && !row[column].isEmpty()) {
				values.add(row[column]);
			}
		}
		if (function == FunctionNameID.COUNT_DISTINCT || function == FunctionNameID.AVG_DISTINCT) {
			values = new ArrayList<String>(new java.util.LinkedHashSet<String>(values));
		}
		switch (function) {
		case COUNT: case COUNT_DISTINCT: case N: case FREQ:
			return String.valueOf(values.size());
		case MIN: case MAX:
			String best = null;
			for (String v : values) {
				int c = best == null ? 0 : RowFilter.compare(v, best);
				if (best == null || (function == FunctionNameID.MIN ? c < 0 : c > 0)) best = v;
			}
			return best;
		case SUM: case INTERNAL_AGGREGATION_ADDITIVE: case AVG: case AVG_DISTINCT: case MEAN:
			if (values.isEmpty()) return null;
			double sum = 0;
			for (String v : values) sum += Double.parseDouble(v);
			return String.valueOf(function == FunctionNameID.SUM || function == FunctionNameID.INTERNAL_AGGREGATION_ADDITIVE ? sum : sum / values.size());
		default:
			throw new IllegalArgumentException("The aggregation " + function + " cannot be computed on a local table.");
		}
	}

	public void closeResult(ResultSetInterface result) throws DataRetrievalException {
		_open.remove(result);
		try {
			result.close();
		} catch (ExecutionException e) {
			throw new DataRetrievalException(e.getMessage(), e);
		}
	}

	public void closeResources(SessionContextInterface sessionContext, int options) throws DataRetrievalException, ExecutionException {
		for (ResultSetInterface rs : new ArrayList<ResultSetInterface>(_open)) {
			closeResult(rs);
		}
	}

	// The query the table is read with: here, the table's file and the selected items.
	public String getPhysicalQuery(BusinessQuery query) throws IntelligentQueryException {
		StringBuilder sb = new StringBuilder("select");
		for (Object o : query.getResultItems()) {
			sb.append(sb.length() > 6 ? ", " : " ").append(((DataItem) o).getLabel());
		}
		return sb.append(" from ").append(query.getBusinessModel() == null ? "?" : query.getBusinessModel().getID()).toString();
	}

	// "Tabular" for a relational query, "MultiDimensional" for an OLAP one or a relational one with row items (a crosstab).
	public String getResultSetStructure(BusinessQuery query) throws IntelligentQueryException {
		try {
			return query.getBusinessModel() != null && query.getBusinessModel().getStructure() != null
					&& query.getBusinessModel().getStructure().isOLAP() || !query.getResultItems(com.ralnoro.iquery.metadata.business.Role.ROW).isEmpty()
					? "MultiDimensional" : "Tabular";
		} catch (com.ralnoro.iquery.metadata.MetadataException e) {
			throw new IntelligentQueryException(e.getMessage(), e);
		}
	}
}
