// Stand-in for the platform's graphics.components (chart library): several PlotVariables used in one role, as one.
package com.ralnoro.graphics.components;

import java.util.ArrayList;
import java.util.Arrays;

public class PlotVariableList extends PlotVariable {
	private final ArrayList _variables = new ArrayList();

	/** A list of one variable (and the list it is added to, or null). */
	public PlotVariableList(int column, String format, String informat, String label, PlotVariableList rest) {
		super(column, format, informat, label);
		if (rest != null) _variables.addAll(rest._variables);
		_variables.add(this);
	}

	public PlotVariableList(PlotVariable[] variables) {
		super(variables.length == 0 ? -1 : variables[0].getColumn(), variables.length == 0 ? null : variables[0].getFormat(), variables.length == 0 ? null : variables[0].getInformat(), variables.length == 0 ? null : variables[0].getLabel());
		_variables.addAll(Arrays.asList(variables));
	}

	/** The variables, as a new list. */
	public ArrayList asArrayList() { return new ArrayList(_variables); }
}
