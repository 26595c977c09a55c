// Stand-in for the platform's storage.olap (OLAP data set model): a tuple of an axis: its elements.
package com.ralnoro.storage.olap;


public interface TupleInterface {
	AxisInterface getAxis() throws OLAPException;
	TupleElementInterface[] getElements(int start, int count) throws OLAPException;
	int getTupleDepth() throws OLAPException;
	int getTupleIndex() throws OLAPException;
	TupleElementInterface getElement(int index) throws OLAPException;
}
