// Stand-in for the platform's storage.valueprovider.workspace (value providers): the values of a column of a table, read
// with SQL through a JDBC connection: the distinct values of the value column (and label column), in order. A search
// criteria is applied to the values read; a where clause is refused (not evaluated here).
package com.ralnoro.storage.valueprovider.workspace;

import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.models.CacheException;
import com.ralnoro.storage.simplesqlmodel.ColumnInfo;
import com.ralnoro.storage.simplesqlmodel.WhereClause;
import com.ralnoro.storage.valueprovider.SearchCriteria;
import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.util.xmlpersist.impl.AbstractPersistence;
import java.beans.PropertyChangeSupport;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ColumnValueProvider extends AbstractPersistence {
	private int _threshold;
	private boolean _needQuoting;
	private boolean _formatLabels;
	private boolean _formatValues;
	private transient SearchCriteria _searchCriteria;

	protected transient Connection connection;
	protected boolean isUserConnection;
	protected ColumnInfo labelColumn;
	protected ColumnInfo valueColumn;
	protected transient DataTypeInterface labelDataType;
	protected transient DataTypeInterface valueDataType;
	protected WhereClause whereClause;
	protected String libref;
	protected String tableName;
	protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	private boolean _valueDisplayed = true;

	public ColumnValueProvider() {
	}

	public ColumnValueProvider(Connection connection) {
		this.connection = connection;
	}

	public int getThreshold() {
		return _threshold;
	}

	public void setThreshold(int threshold) {
		_threshold = threshold;
	}

	protected static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	public void setNeedQuoting(boolean needQuoting) {
		_needQuoting = needQuoting;
	}

	public boolean isFormatLabels() {
		return _formatLabels;
	}

	public void setFormatLabels(boolean format) {
		_formatLabels = format;
	}

	public boolean isFormatValues() {
		return _formatValues;
	}

	public void setFormatValues(boolean format) {
		_formatValues = format;
	}

	public boolean isValueDisplayed() {
		return _valueDisplayed;
	}

	public void setValueDisplayed(boolean displayed) {
		_valueDisplayed = displayed;
	}

	// The column searched: the label column, else the value column.
	public ColumnInfo getSearchColumn() {
		return labelColumn != null ? labelColumn : valueColumn;
	}

	public ColumnInfo getValueColumn() {
		return valueColumn;
	}

	protected DataTypeInterface findDataType(ColumnInfo column) throws ValueProviderException {
		if (column == null) {
			throw new ValueProviderException("The value provider has no such column.");
		}
		return column.getDataType();
	}

	// The data type of the values.
	public DataTypeInterface getDataType() throws ValueProviderException {
		if (valueDataType == null) {
			valueDataType = findDataType(valueColumn);
		}
		return valueDataType;
	}

	private String quote(String name) {
		return _needQuoting ? "\"" + name.replace("\"", "\"\"") + "\"" : name;
	}

	// The query of the distinct values (and labels), ordered by value; the search criteria is kept for the read.
	protected String buildQuery(Map context, SearchCriteria criteria) throws SQLException {
		if (valueColumn == null || isEmpty(tableName)) {
			throw new SQLException("The value provider has no table or value column.");
		}
		// Unlike the platform's provider, which evaluates a where clause, this stub refuses any
		// query while one is set and throws SQLException.
		if (whereClause != null) {
			throw new SQLException("Where clauses of column value providers are not evaluated by this stand-in.");
		}
		_searchCriteria = criteria;
		String columns = quote(valueColumn.getName())
				+ (labelColumn != null && !labelColumn.getName().equals(valueColumn.getName()) ? ", " + quote(labelColumn.getName()) : "");
		String table = (isEmpty(libref) ? "" : libref + ".") + quote(tableName);
		return "SELECT DISTINCT " + columns + " FROM " + table + " ORDER BY 1";
	}

	// The values from row index on, at most count of them (all for a negative count), that meet the search criteria.
	protected Object[] getValuesFromServer(Locale locale, String query, int index, int count) throws SQLException, CacheException {
		if (connection == null) {
			throw new SQLException("The value provider has no connection.");
		}
		List values = new ArrayList();
		try (Statement st = connection.createStatement(); ResultSet rs = st.executeQuery(query)) {
			int labelIndex = rs.getMetaData().getColumnCount() > 1 ? 2 : 1;
			int row = 0;
			while (rs.next() && (count < 0 || values.size() < count)) {
				Object value = rs.getObject(1);
				if (matches(rs.getString(labelIndex)) && row++ >= index) {
					values.add(value);
				}
			}
		}
		return values.toArray();
	}

	private boolean matches(String text) {
		SearchCriteria c = _searchCriteria;
		if (c == null || c.getTextToMatch() == null) {
			return true;
		}
		if (text == null) {
			return false;
		}
		String t = c.isCaseSensitiveSearch() ? text : text.toLowerCase();
		String m = c.isCaseSensitiveSearch() ? c.getTextToMatch() : c.getTextToMatch().toLowerCase();
		String op = c.getOperator();
		if (SearchCriteria.OPERATOR_NOT_EQUAL.equals(op)) {
			return !t.equals(m);
		} else if (SearchCriteria.OPERATOR_CONTAINS.equals(op)) {
			return t.contains(m);
		} else if (SearchCriteria.OPERATOR_NOT_CONTAINS.equals(op)) {
			return !t.contains(m);
		} else if (SearchCriteria.OPERATOR_STARTS_WITH.equals(op)) {
			return t.startsWith(m);
		} else if (SearchCriteria.OPERATOR_ENDS_WITH.equals(op)) {
			return t.endsWith(m);
		} else if (SearchCriteria.OPERATOR_MATCH_PATTERN.equals(op)) {
			return t.matches(m.replace("%", ".*").replace("_", "."));
		}
		return t.equals(m);
	}
}
