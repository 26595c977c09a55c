// Stand-in for the platform's iquery.metadata.business (query business model (information maps, data items, filters, queries)): the DataSourceCube interface.
package com.ralnoro.iquery.metadata.business;

public interface DataSourceCube extends DataSource {
	Object getCube();
}
