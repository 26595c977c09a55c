// Stand-in for the platform's graphics.components (chart library): several AnalysisVariables used in one role, as one.
package com.ralnoro.graphics.components;

import java.util.ArrayList;
import java.util.Arrays;

public class AnalysisVariableList extends AnalysisVariable {
	private final ArrayList _variables = new ArrayList();

	/** A list of one variable (and the list it is added to, or null). */
	public AnalysisVariableList(int column, String format, String informat, String label, int statistic, AnalysisVariableList rest) {
		super(column, format, informat, label, statistic);
		if (rest != null) _variables.addAll(rest._variables);
		_variables.add(this);
	}

	public AnalysisVariableList(AnalysisVariable[] variables) {
		super(variables.length == 0 ? -1 : variables[0].getColumn(), variables.length == 0 ? null : variables[0].getFormat(), variables.length == 0 ? null : variables[0].getInformat(), variables.length == 0 ? null : variables[0].getLabel(), variables.length == 0 ? 0 : variables[0].getStatistic());
		_variables.addAll(Arrays.asList(variables));
	}

	/** The variables, as a new list. */
	public ArrayList asArrayList() { return new ArrayList(_variables); }
}
