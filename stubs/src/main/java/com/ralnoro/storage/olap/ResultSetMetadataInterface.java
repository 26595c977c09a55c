// Stand-in for the platform's storage.olap (OLAP data set model): the ResultSetMetadataInterface interface.
package com.ralnoro.storage.olap;

public interface ResultSetMetadataInterface {
	AxisInterface[] getAxes(int i, int i2);
	AxisInterface getAxis(int i);
	TupleElementInterface[] getElements(int i, int i2, int i3, int i4);
	TupleInterface[] getTuples(int i, int i2, int i3);
}
