// Stand-in for the platform's dataselectors.calculations.percent part: data source of the percent-calculation selector.
package com.ralnoro.dataselectors.calculations.percent;

public interface PercentCalculationsSelectorDataSourceInterface {
}
