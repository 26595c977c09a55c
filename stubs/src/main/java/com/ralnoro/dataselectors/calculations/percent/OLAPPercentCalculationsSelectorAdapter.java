// Stand-in for the platform's dataselectors.calculations.percent part: percent-calculation selector over an OLAP query.
package com.ralnoro.dataselectors.calculations.percent;

public class OLAPPercentCalculationsSelectorAdapter {
}
