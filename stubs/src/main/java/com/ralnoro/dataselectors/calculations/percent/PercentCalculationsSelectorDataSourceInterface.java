// Stand-in for the platform's dataselectors part: the table data that percent calculations are chosen for.
package com.ralnoro.dataselectors.calculations.percent;

public interface PercentCalculationsSelectorDataSourceInterface {
	/** Adds a percent of total of the measure with this result set ID. */
	void addPercentOfTotal(String measureId) throws Exception;
}
