// Stand-in for the platform's iquery.strategies.sas.oma.relational.join (query engine): the join path of a query's tables; a local table query reads one table, so it needs no joins.
package com.ralnoro.iquery.strategies.sas.oma.relational.join;

import com.ralnoro.iquery.generation2.GenerationException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataSelection;
import java.util.ArrayList;
import java.util.List;

public class JoinGeneration {
	private DataSelection _selection;

	public void setDataSelection(DataSelection selection) {
		_selection = selection;
	}

	public List generateJoinPath() throws MetadataException, GenerationException {
		return new ArrayList();
	}
}
