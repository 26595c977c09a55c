// Stand-in for the platform's iquery.execution2 (query execution): a tabular result, held as a java.sql.ResultSet.
package com.ralnoro.iquery.execution2;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TabularResultSet implements ResultSetInterface {
	private final ResultSet _resultSet;
	private boolean _closed;

	public TabularResultSet(ResultSet resultSet) {
		_resultSet = resultSet;
	}

	public int getType() {
		return 1;
	}

	public Object getResultSet() throws ExecutionException {
		if (_closed) {
			throw new ExecutionException("The result set is closed.");
		}
		return _resultSet;
	}

	public void close() {
		_closed = true;
		try {
			_resultSet.close();
		} catch (SQLException e) {
			// already closed
		}
	}

	// Each row becomes a Row element with one element per column, named by the column.
	public void write(Element element) throws ExecutionException {
		try {
			Document doc = element.getOwnerDocument();
			ResultSetMetaData md = _resultSet.getMetaData();
			_resultSet.beforeFirst();
			while (_resultSet.next()) {
				Element row = doc.createElement("Row");
				for (int i = 1; i <= md.getColumnCount(); i++) {
					Element cell = doc.createElement("Value");
					cell.setAttribute("Column", md.getColumnName(i));
					String v = _resultSet.getString(i);
					if (v != null) {
						cell.setTextContent(v);
					}
					row.appendChild(cell);
				}
				element.appendChild(row);
			}
			_resultSet.beforeFirst();
		} catch (SQLException e) {
			throw new ExecutionException(e.getMessage(), e);
		}
	}
}
