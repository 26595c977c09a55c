// Stand-in for the platform's util part: compares any objects: comparables by their order, others by their text; nulls first.
package com.ralnoro.util;

public class GenericComparator implements Comparator {
	public static final GenericComparator defaultInstance = new GenericComparator();

	public int compare(Object a, Object b) {
		if (a == b) return 0;
		if (a == null) return -1;
		if (b == null) return 1;
		if (a instanceof Comparable && a.getClass().isInstance(b)) return ((Comparable) a).compareTo(b);
		return a.toString().compareTo(b.toString());
	}
}
