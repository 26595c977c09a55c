// Stand-in for the platform's iquery.metadata.business.impl (query business model): the table an information map draws its data from.
package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.StructureOfData;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataSource;

public class DataSourceImpl extends BusinessItemBase implements DataSource {
	DataSourceImpl(BusinessModel model, String id) {
		super(model, id);
	}

	public StructureOfData getStructure() {
		return getBusinessModel().getStructure();
	}
}
