// Stand-in for the platform's iquery.strategies.sas.oma.relational.composite.sas (query engine): SQLSASExpression holds what it is given.
package com.ralnoro.iquery.strategies.sas.oma.relational.composite.sas;

import com.ralnoro.iquery.metadata.business.DataItem;

public class SQLSASExpression {
	public boolean isPUTFunctionApplicable(DataItem dataItem) {
		throw new UnsupportedOperationException("isPUTFunctionApplicable");
	}
}
