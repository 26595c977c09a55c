// Stand-in for the platform's graphics.components (chart library): several variables used in one role, as one.
package com.ralnoro.graphics.components;

import java.util.ArrayList;
import java.util.Arrays;

public class VariableList extends Variable {
	private final ArrayList _variables = new ArrayList();

	public VariableList(Variable[] variables) {
		super(variables.length == 0 ? -1 : variables[0].getColumn(), variables.length == 0 ? null : variables[0].getFormat(),
				variables.length == 0 ? null : variables[0].getInformat(), variables.length == 0 ? null : variables[0].getLabel());
		_variables.addAll(Arrays.asList(variables));
	}

	/** The variables, as a new list. */
	public ArrayList asArrayList() { return new ArrayList(_variables); }
}
