// Stand-in for the platform's iquery.strategies.sas.oma.relational.subqueries (query engine): RelationalDataSelectionProcessor holds what it is given.
package com.ralnoro.iquery.strategies.sas.oma.relational.subqueries;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Role;

public class RelationalDataSelectionProcessor {
	public boolean isNeededForPostProcess(DataSelection dataSelection, DataItem dataItem, Role role) {
		throw new UnsupportedOperationException("isNeededForPostProcess");
	}
}
