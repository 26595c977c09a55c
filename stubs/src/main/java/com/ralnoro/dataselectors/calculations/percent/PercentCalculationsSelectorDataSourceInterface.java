// Stand-in for the platform's dataselectors part: the table data that percent calculations are chosen for.
package com.ralnoro.dataselectors.calculations.percent;

public interface PercentCalculationsSelectorDataSourceInterface {
}
