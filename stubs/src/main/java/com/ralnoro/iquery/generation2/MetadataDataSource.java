// Stand-in for the platform's iquery.generation2 (query engine): MetadataDataSource holds what it is given.
package com.ralnoro.iquery.generation2;

import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.metadata.remote.LogicalServer;

public class MetadataDataSource {
	public LogicalServer getLogicalServer() {
		throw new UnsupportedOperationException("getLogicalServer");
	}
	public Object initializeDataForModel(DataSelection dataSelection) {
		throw new UnsupportedOperationException("initializeDataForModel");
	}
}
