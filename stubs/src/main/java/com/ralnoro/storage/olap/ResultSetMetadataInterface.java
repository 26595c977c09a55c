// Stand-in for the platform's storage.olap (OLAP data set model): the axes of an OLAP data set.
package com.ralnoro.storage.olap;

public interface ResultSetMetadataInterface {
	AxisInterface[] getAxes(int i, int i2) throws OLAPException;
	AxisInterface getAxis(int i) throws OLAPException;
	TupleElementInterface[] getElements(int i, int i2, int i3, int i4) throws OLAPException;
	TupleInterface[] getTuples(int i, int i2, int i3) throws OLAPException;
	ResultSetInterface getResultSet() throws OLAPException;
}
