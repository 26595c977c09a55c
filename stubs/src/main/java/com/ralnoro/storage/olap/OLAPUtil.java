// Stand-in for the platform's storage.olap (OLAP data set model): OLAPUtil holds what it is given.
package com.ralnoro.storage.olap;

public class OLAPUtil {
	public static final String[] EMPTY_STRING_ARRAY = new String[0];
	public static int fetchTupleElementStyleArea(TupleElementInterface tupleElementInterface) {
		throw new UnsupportedOperationException("fetchTupleElementStyleArea");
	}
	public static TupleElementInterface findTupleElementSpanningLevel(TupleElementInterface[] tupleElementInterfaces, int i) {
		throw new UnsupportedOperationException("findTupleElementSpanningLevel");
	}
	public static int getElementStartLevel(TupleElementInterface tupleElementInterface, TupleElementInterface[] tupleElementInterfaces) {
		throw new UnsupportedOperationException("getElementStartLevel");
	}
	public static String getMemberPropertyLabel(String text, TupleElementInterface tupleElementInterface, OLAPDataSetInterface oLAPDataSetInterface) {
		throw new UnsupportedOperationException("getMemberPropertyLabel");
	}
	public static boolean showElementLabelAtLevel(int i, TupleElementInterface[] tupleElementInterfaces, TupleElementInterface tupleElementInterface) {
		throw new UnsupportedOperationException("showElementLabelAtLevel");
	}
}
