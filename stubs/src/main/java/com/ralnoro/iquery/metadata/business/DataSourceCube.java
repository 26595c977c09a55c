// Stand-in for the platform's iquery.metadata.business (query business model): the DataSourceCube interface.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.physical.Cube;

public interface DataSourceCube extends DataSource {
	Cube getCube() throws MetadataException;
}
