// Stand-in for the platform's graphics.components (chart library): a response variable with its statistic.
package com.ralnoro.graphics.components;

public class AnalysisVariable extends Variable {
	private int _statistic;

	public AnalysisVariable(int column, String format, String informat, String label, int statistic) {
		super(column, format, informat, label);
		_statistic = statistic;
	}

	public int getStatistic() { return _statistic; }
}
