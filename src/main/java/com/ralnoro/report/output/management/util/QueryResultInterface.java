package com.ralnoro.report.output.management.util;

import java.sql.ResultSet;

/**
 * The result of a query together with the connection it was run on; closing it releases both.
 */
public interface QueryResultInterface {

	public ResultSet getResultSet();

	/**
	 * Closes the result set and then its connection; a failure closing the result set is not
	 * thrown.
	 */
	public void close();
}
