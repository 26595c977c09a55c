/*
 * Turns a list of IQData into an OptimizationDataModel. The first entry becomes the cloned master,
 * and each later entry becomes a plain look-through model, flagged as by-group when some section's
 * data is that same IQData object.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.render.optimizer.OptimizationException;

import java.util.Iterator;
import java.util.List;

public class OptimizationDataModelBuilder {

	private OptimizationDataModelBuilder() {
	}

	public static OptimizationDataModelBuilder newInstance() {
		return new OptimizationDataModelBuilder();
	}

	public OptimizationDataModel createDataModel(final List queries, final List bySections)
			throws OptimizationException {
		boolean isMasterModel    =  true;
		OptimizationDataModel dataModel = new OptimizationDataModel();

		for (int i = 0; i < queries.size(); i++) {
			IQData iqData   = (IQData) queries.get(i);
			boolean isByGroup = false;
			LookThroughQueryModel queryModel = null;			
			if (i == 0) {
				queryModel = new ClonedLookThroughQueryModel(iqData);
			} else {
				Iterator  iterator  = bySections.iterator();
				while (iterator.hasNext() && ! isByGroup) {
					ByGroupSection section = (ByGroupSection) iterator.next();
					if (iqData == section.getData()){
						isByGroup = true;
					}
				}
				queryModel = new LookThroughQueryModel(iqData);
			}
			// Adding comes before initialize, so the master is initialized from its freshly cloned
			// query; an empty queries list yields a model with no master.
			dataModel.addQueryModel(queryModel, isByGroup, isMasterModel);
			isMasterModel = false;
			queryModel.initialize();
		}
		return dataModel;
	}

}
