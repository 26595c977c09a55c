// Stand-in for the platform's storage.olap (OLAP data set model): the axes of an OLAP data set.
package com.ralnoro.storage.olap;

public interface ResultSetMetadataInterface {
	AxisInterface[] getAxes(int start, int count) throws OLAPException;
	AxisInterface getAxis(int axis) throws OLAPException;
	TupleElementInterface[] getElements(int axis, int tuple, int start, int count) throws OLAPException;
	TupleInterface[] getTuples(int axis, int start, int count) throws OLAPException;
	ResultSetInterface getResultSet() throws OLAPException;
}
