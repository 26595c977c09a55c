// Stand-in for the platform's dataselectors.calculations.percent part: percent-calculation selector over a query.
package com.ralnoro.dataselectors.calculations.percent;

public class BasePercentCalculationsSelectorAdapter {
}
