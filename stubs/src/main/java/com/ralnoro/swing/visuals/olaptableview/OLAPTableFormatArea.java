// Stand-in for the platform's swing.visuals.olaptableview (desktop component models): an area of an OLAP table that a cell renderer is set for (the cells of a measure, or all cells).
package com.ralnoro.swing.visuals.olaptableview;

public class OLAPTableFormatArea {
	private String _measure;

	/** The measure whose cells the area is, or null for all cells. */
	public String getMeasure() { return _measure; }
	public void setMeasure(String measure) { _measure = measure; }

	public boolean equals(Object o) { return o instanceof OLAPTableFormatArea && (_measure == null ? ((OLAPTableFormatArea) o)._measure == null : _measure.equals(((OLAPTableFormatArea) o)._measure)); }

	public int hashCode() { return _measure == null ? 0 : _measure.hashCode(); }
}
