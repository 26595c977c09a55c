// Stand-in for the platform's iquery.execution2 (query execution): the result of one query: its type (1 tabular, 3 multidimensional) and the result set itself.
package com.ralnoro.iquery.execution2;

import org.w3c.dom.Element;

public interface ResultSetInterface {
	int getType();

	// A java.sql.ResultSet for a tabular result, an OLAP data set for a multidimensional one.
	Object getResultSet() throws ExecutionException;

	void close() throws ExecutionException;

	// Writes the result's rows under the given element.
	void write(Element element) throws ExecutionException;
}
