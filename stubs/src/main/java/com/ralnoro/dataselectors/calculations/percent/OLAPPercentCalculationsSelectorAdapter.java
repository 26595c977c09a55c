// Stand-in for the platform's dataselectors part: the percent-calculation selector over OLAP data.
package com.ralnoro.dataselectors.calculations.percent;

public class OLAPPercentCalculationsSelectorAdapter extends BasePercentCalculationsSelectorAdapter {
	public OLAPPercentCalculationsSelectorAdapter(PercentCalculationsSelectorDataSourceInterface dataSource) {
		super(dataSource);
	}
}
