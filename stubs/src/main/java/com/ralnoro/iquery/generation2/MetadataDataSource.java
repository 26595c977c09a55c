// Stand-in for the platform's iquery.generation2 (query generation): the data source a query reads from. A query over a
// local table reads no logical server, so it has none.
package com.ralnoro.iquery.generation2;

import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.metadata.remote.LogicalServer;

public class MetadataDataSource {
	private DataSelection _selection;

	public void initializeDataForModel(DataSelection selection) throws GenerationException {
		_selection = selection;
	}

	public LogicalServer getLogicalServer() {
		return null;
	}
}
