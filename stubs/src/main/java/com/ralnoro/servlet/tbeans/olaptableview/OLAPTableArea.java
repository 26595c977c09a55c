// Stand-in for the platform's servlet.tbeans.olaptableview (web component library): the areas of an OLAP table that renderers are set for.
package com.ralnoro.servlet.tbeans.olaptableview;

public class OLAPTableArea {
	public static final String ROW_HEADER = "ROW_HEADER";
	public static final String COLUMN_HEADER = "COLUMN_HEADER";
	public static final String MEASURE_HEADER = "MEASURE_HEADER";
	public static final String MEASURE_TITLE = "MEASURE_TITLE";
	public static final String COLUMN_TITLE = "COLUMN_TITLE";
}
