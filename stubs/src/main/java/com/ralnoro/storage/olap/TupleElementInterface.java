// Stand-in for the platform's storage.olap (OLAP data set model): a member or measure in a tuple.
package com.ralnoro.storage.olap;

import java.util.Map;

public interface TupleElementInterface {
	String getLabel() throws OLAPException;
	int getLevelDepth() throws OLAPException;
	int getMaximumCoordinate() throws OLAPException;
	int getMinimumCoordinate() throws OLAPException;
	String getName() throws OLAPException;
	Map getProperties() throws OLAPException;
	int getSpan() throws OLAPException;
	int getSpanDepth() throws OLAPException;
	TupleInterface getTuple() throws OLAPException;
	int getTupleElementIndex() throws OLAPException;
	TupleElementType getType() throws OLAPException;
	String getUniqueLevelName() throws OLAPException;
	boolean isContextual() throws OLAPException;
	int getChildCount() throws OLAPException;
}
