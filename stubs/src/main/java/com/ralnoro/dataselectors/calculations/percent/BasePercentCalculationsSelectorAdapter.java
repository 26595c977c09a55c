// Stand-in for the platform's dataselectors part: the percent-calculation selector over a data source. The data source
// offers nothing to write the choices to here, so a commit reports that it was not done.
package com.ralnoro.dataselectors.calculations.percent;

import java.util.HashMap;
import java.util.Map;

public class BasePercentCalculationsSelectorAdapter implements PercentCalculationsSelectorInterface {
	private final PercentCalculationsSelectorDataSourceInterface dataSource;

	public BasePercentCalculationsSelectorAdapter(PercentCalculationsSelectorDataSourceInterface dataSource) {
		this.dataSource = dataSource;
	}

	public PercentCalculationsSelectorDataSourceInterface getDataSource() {
		return dataSource;
	}

	public Map commit() {
		Map m = new HashMap();
		m.put("EXCEPTION_OCCURRED", new UnsupportedOperationException("percent calculations cannot be written to this data source"));
		return m;
	}
}
