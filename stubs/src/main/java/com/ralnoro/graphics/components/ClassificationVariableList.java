// Stand-in for the platform's graphics.components (chart library): several ClassificationVariables used in one role, as one.
package com.ralnoro.graphics.components;

import java.util.ArrayList;
import java.util.Arrays;

public class ClassificationVariableList extends ClassificationVariable {
	private final ArrayList _variables = new ArrayList();

	/** A list of one variable (and the list it is added to, or null). */
	public ClassificationVariableList(int column, String format, String informat, String label, int sortOrder, ClassificationVariableList rest) {
		super(column, format, informat, label, sortOrder);
		if (rest != null) _variables.addAll(rest._variables);
		_variables.add(this);
	}

	public ClassificationVariableList(ClassificationVariable[] variables) {
		super(variables.length == 0 ? -1 : variables[0].getColumn(), variables.length == 0 ? null : variables[0].getFormat(), variables.length == 0 ? null : variables[0].getInformat(), variables.length == 0 ? null : variables[0].getLabel(), variables.length == 0 ? 0 : variables[0].getSortOrder());
		_variables.addAll(Arrays.asList(variables));
	}

	/** The variables, as a new list. */
	public ArrayList asArrayList() { return new ArrayList(_variables); }
}
