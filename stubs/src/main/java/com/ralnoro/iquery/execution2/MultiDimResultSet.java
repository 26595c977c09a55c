// Stand-in for the platform's iquery.execution2 (query execution): a multidimensional result, held as an OLAP data set.
package com.ralnoro.iquery.execution2;

import com.ralnoro.storage.olap.OLAPDataSetInterface;
import org.w3c.dom.Element;

public class MultiDimResultSet implements ResultSetInterface {
	private final OLAPDataSetInterface _dataSet;
	private boolean _closed;

	public MultiDimResultSet(OLAPDataSetInterface dataSet) {
		_dataSet = dataSet;
	}

	public int getType() {
		return 3;
	}

	public Object getResultSet() throws ExecutionException {
		if (_closed) {
			throw new ExecutionException("The result set is closed.");
		}
		return _dataSet;
	}

	public void close() {
		_closed = true;
	}

	public void write(Element element) throws ExecutionException {
		throw new ExecutionException("Writing a multidimensional result is not available in this stand-in.");
	}
}
