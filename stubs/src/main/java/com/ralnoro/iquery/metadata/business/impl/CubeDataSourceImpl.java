// Stand-in for the platform's iquery.metadata.business.impl (query business model): the cube an OLAP information map draws its data from.
package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataSourceCube;
import com.ralnoro.iquery.metadata.physical.Cube;

class CubeDataSourceImpl extends DataSourceImpl implements DataSourceCube {
	private final String _cube;

	CubeDataSourceImpl(BusinessModel model, String id, String cube) {
		super(model, id);
		_cube = cube;
	}

	public Cube getCube() {
		return () -> _cube;
	}
}
