// Stand-in for the platform's swing.visuals.olaptableview (desktop component models): holds what it is given.
package com.ralnoro.swing.visuals.olaptableview;

public class OLAPTableFormatArea {
	private String _measure;
	public void setMeasure(String value) {
		_measure = value;
	}
}
