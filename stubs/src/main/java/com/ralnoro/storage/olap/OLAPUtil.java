// Stand-in for the platform's storage.olap (OLAP data set model): OLAP data set helpers.
package com.ralnoro.storage.olap;

public class OLAPUtil {
	public static final String[] EMPTY_STRING_ARRAY = new String[0];

	// The cell ordinal of the given tuple positions, one per axis: the first axis varies fastest.
	public static int calculateCellOrdinal(ResultSetMetadataInterface metadata, int[] coordinates) throws OLAPException {
		int ordinal = 0;
		int factor = 1;
		for (int axis = 0; axis < coordinates.length; axis++) {
			ordinal += coordinates[axis] * factor;
			factor *= metadata.getAxis(axis).getTupleCount();
		}
		return ordinal;
	}

}
