// Stand-in for the platform's iquery.strategies.sas.oma (query engine): copies a query.
package com.ralnoro.iquery.strategies.sas.oma;

import com.ralnoro.iquery.generation2.GenerationException;
import com.ralnoro.iquery.metadata.business.DataSelection;

public class CloneDataSelectionFactory {
	public static DataSelection createCloneDataSelection(DataSelection selection) throws GenerationException {
		return selection.copy();
	}
}
