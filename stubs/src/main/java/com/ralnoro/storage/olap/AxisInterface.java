// Stand-in for the platform's storage.olap (OLAP data set model): an axis of an OLAP data set: its tuples.
package com.ralnoro.storage.olap;

public interface AxisInterface {
	int getAxisNumber() throws OLAPException;
	String[] getDimensionNames() throws OLAPException;
	String[] getHierarchyNames() throws OLAPException;
	int getMaximumTupleDepth() throws OLAPException;
	TupleInterface getTuple(int index) throws OLAPException;
	int getTupleCount() throws OLAPException;
	TupleInterface[] getTuples(int start, int count) throws OLAPException;
	String[] getUniqueLevelNames() throws OLAPException;
	String[] getAxisHeaders() throws OLAPException;
}
