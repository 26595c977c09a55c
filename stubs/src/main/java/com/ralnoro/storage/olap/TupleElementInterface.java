// Stand-in for the platform's storage.olap (OLAP data set model): the TupleElementInterface interface.
package com.ralnoro.storage.olap;

import java.util.Map;

public interface TupleElementInterface {
	String getLabel();
	int getLevelDepth();
	int getMaximumCoordinate();
	int getMinimumCoordinate();
	String getName();
	Map getProperties();
	int getSpan();
	int getSpanDepth();
	TupleInterface getTuple();
	int getTupleElementIndex();
	TupleElementType getType();
	String getUniqueLevelName();
	boolean isContextual();
}
