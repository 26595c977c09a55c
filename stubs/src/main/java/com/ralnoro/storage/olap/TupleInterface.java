// Stand-in for the platform's storage.olap (OLAP data set model): the TupleInterface interface.
package com.ralnoro.storage.olap;


public interface TupleInterface {
	AxisInterface getAxis();
	TupleElementInterface[] getElements(int i, int i2);
	int getTupleDepth();
	int getTupleIndex();
	TupleElementInterface getElement(int index);
}
