// Stand-in for the platform's dataselectors part: the percent-calculation selector over a data source. Its chosen measures
// (their result set IDs) each get a percent of total in the data source when it commits.
package com.ralnoro.dataselectors.calculations.percent;

import java.util.HashMap;
import java.util.Map;

public class BasePercentCalculationsSelectorAdapter implements PercentCalculationsSelectorInterface {
	private final PercentCalculationsSelectorDataSourceInterface dataSource;
	private String[] measures = new String[0];

	public BasePercentCalculationsSelectorAdapter(PercentCalculationsSelectorDataSourceInterface dataSource) {
		this.dataSource = dataSource;
	}

	public PercentCalculationsSelectorDataSourceInterface getDataSource() {
		return dataSource;
	}

	/** The result set IDs of the measures to add a percent of total for. */
	public String[] getMeasures() { return measures.clone(); }
	public void setMeasures(String[] ids) { measures = ids == null ? new String[0] : ids.clone(); }

	/** Adds the chosen percents of total; a failure (none chosen, or one the data source refuses) is returned under "EXCEPTION_OCCURRED". */
	public Map commit() {
		Map m = new HashMap();
		try {
			if (measures.length == 0) throw new IllegalArgumentException("no measure is chosen");
			for (String id : measures) dataSource.addPercentOfTotal(id);
		} catch (RuntimeException e) {
			m.put("EXCEPTION_OCCURRED", e);
		} catch (Exception e) {
			m.put("EXCEPTION_OCCURRED", new RuntimeException(e));
		}
		return m;
	}
}
