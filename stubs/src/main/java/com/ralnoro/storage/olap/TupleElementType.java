// Stand-in for the platform's storage.olap (OLAP data set model): the TupleElementType values.
package com.ralnoro.storage.olap;

public enum TupleElementType {
	MEASURE, SUBTOTAL, TOTAL, UNSPECIFIED
}
