// Stand-in for the platform's graphics.components (chart library): a plot variable.
package com.ralnoro.graphics.components;

public class PlotVariable extends Variable {
	public PlotVariable(int column, String format, String informat, String label) { super(column, format, informat, label); }
}
