// Stand-in for the platform's iquery.strategies.sas.oma.relational.subqueries (query engine): decides which items of a
// query are computed after the query runs; the local table engine computes none afterwards.
package com.ralnoro.iquery.strategies.sas.oma.relational.subqueries;

import com.ralnoro.iquery.generation2.GenerationException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Role;

public class RelationalDataSelectionProcessor {
	private final DataSelection _selection;

	public RelationalDataSelectionProcessor(DataSelection selection) {
		_selection = selection;
	}

	// Every item comes straight from the table's rows.
	public boolean isNeededForPostProcess(DataSelection selection, DataItem item, Role role) throws MetadataException, GenerationException {
		return false;
	}
}
