/*
 * Pairs a result set with the connection it came from, so that one close call releases both.
 */
package com.ralnoro.report.output.management.util;

import com.ralnoro.report.output.management.Logger;
import com.ralnoro.services.connection.ConnectionInterface;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A query result that owns its result set and the workspace connection it came from.
 */
public class QueryResult implements QueryResultInterface {

	private final ConnectionInterface _connection;
	private final ResultSet _resultSet;

	public QueryResult(ConnectionInterface connection, ResultSet resultSet) {
		_connection = connection;
		_resultSet = resultSet;
	}

	public ResultSet getResultSet() {
		return _resultSet;
	}

	/**
	 * The result set is closed before its connection; a failure there is logged and the connection
	 * is still closed. Null members are skipped.
	 */
	public void close() {
		try {
			if (_resultSet != null) {
				_resultSet.close();
			}
		} catch (SQLException e) {
			Logger.warn(e.getMessage(), e);
		}
		if (_connection != null) {
			_connection.close();
		}
	}
}
