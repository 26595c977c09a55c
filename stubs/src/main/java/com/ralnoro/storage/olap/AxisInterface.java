// Stand-in for the platform's storage.olap (OLAP data set model): the AxisInterface interface.
package com.ralnoro.storage.olap;

public interface AxisInterface {
	int getAxisNumber();
	String[] getDimensionNames();
	String[] getHierarchyNames();
	int getMaximumTupleDepth();
	Object getTuple(int i);
	int getTupleCount();
	TupleInterface[] getTuples(int i, int i2);
	String[] getUniqueLevelNames();
}
