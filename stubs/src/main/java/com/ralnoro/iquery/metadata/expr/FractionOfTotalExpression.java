// Stand-in for the platform's iquery.metadata.expr (query expressions): a numerator item as a fraction of a denominator item's total.
package com.ralnoro.iquery.metadata.expr;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import java.util.Arrays;
import java.util.List;

public class FractionOfTotalExpression extends BaseExpression {
	private DataItem _numerator;
	private DataItem _denominator;
	private int _denominatorType;

	public DataItem getNumerator() throws MetadataException {
		return _numerator;
	}

	public void setNumerator(DataItem numerator) throws MetadataException {
		_numerator = numerator;
	}

	public DataItem getDenominator() throws MetadataException {
		return _denominator;
	}

	public void setDenominator(DataItem denominator) throws MetadataException {
		_denominator = denominator;
	}

	public int getDenominatorType() {
		return _denominatorType;
	}

	public void setDenominatorType(int type) {
		_denominatorType = type;
	}

	protected List operands() {
		return Arrays.asList(_numerator, _denominator);
	}
}
