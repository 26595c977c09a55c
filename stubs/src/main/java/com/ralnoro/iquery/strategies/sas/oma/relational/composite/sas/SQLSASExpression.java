// Stand-in for the platform's iquery.strategies.sas.oma.relational.composite.sas (query engine): whether an item's values can be formatted (PUT) in the query: those with a format.
package com.ralnoro.iquery.strategies.sas.oma.relational.composite.sas;

import com.ralnoro.iquery.generation2.GenerationException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;

public class SQLSASExpression {
	public boolean isPUTFunctionApplicable(DataItem item) throws MetadataException, GenerationException {
		return item.getFormat() != null && !item.getFormat().isEmpty();
	}
}
