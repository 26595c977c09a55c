// Stand-in for the platform's iquery.metadata.expr.olap (query expressions): a time function (e.g. period to date) applied to a measure.
package com.ralnoro.iquery.metadata.expr.olap;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.expr.BaseExpression;
import java.util.Collections;
import java.util.List;

public class TimeExpressionMeasure extends BaseExpression {
	private final DataItem _measure;
	private final String _function;

	public TimeExpressionMeasure(DataItem measure, String function) throws MetadataException {
		_measure = measure;
		_function = function;
	}

	public DataItem getMeasure() {
		return _measure;
	}

	public String getFunction() {
		return _function;
	}

	protected List operands() {
		return Collections.singletonList(_measure);
	}
}
