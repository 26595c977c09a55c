// Stand-in for the platform's iquery.metadata.business.impl (query business model): the table an information map draws its data from;
// its rows are the detail of the map's data, so it allows drill-through to them.
package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.StructureOfData;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataSource;
import com.ralnoro.iquery.metadata.business.DrillThroughToDetail;

public class DataSourceImpl extends BusinessItemBase implements DataSource, DrillThroughToDetail {
	DataSourceImpl(BusinessModel model, String id) {
		super(model, id);
	}

	public StructureOfData getStructure() {
		return getBusinessModel().getStructure();
	}

	public boolean isDrillThroughAllowed() {
		return true;
	}
}
