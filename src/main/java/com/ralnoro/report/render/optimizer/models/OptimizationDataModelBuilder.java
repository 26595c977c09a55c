package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.optimizer.OptimizationException;

import java.util.Iterator;
import java.util.List;

/**
 * Builder object for creating the OptimizationDataModel.
 * This object will create the LookThroughQueryModelInterface objects 
 * for each SectionData object passed in. 
 */
public class OptimizationDataModelBuilder {
	private static Class MY_CLASS = OptimizationDataModelBuilder.class;
	
	private OptimizationDataModelFactory _optimizationDataModelFactory = new DefaultOptimizationDataModelFactory();
	private LookThroughQueryModelFactory _lookThroughQueryModelFactory = new DefaultLookThroughQueryModelFactory();
	
	/**
	 * Instances come only from newInstance.
	 */
	private OptimizationDataModelBuilder() {
		super();
	}
	
	/**
	 * Returns a new instance of the OptimizationDataModelBuilder.
	 * @return
	 */
	public static OptimizationDataModelBuilder newInstance() {
		return new OptimizationDataModelBuilder();
	}
	
	/**
	 * Creates the OptimizationDataModel that optimizes the combination 
	 * of queries based on the IQData objects passed in. 
	 * @param sectionDataList
	 * @param byGroupSectionList
	 * @param linkedContainerList
	 * @param optimizeWithDataAsSpecified
	 * @return
	 * @throws OptimizationException
	 */
	public OptimizationDataModel createDataModel(List/*<IQData>*/ sectionDataList, 
												 List/*<ByGroupSection>*/ byGroupSectionList, 
												 List/*<LinkedContainers>*/ linkedContainerList,
												 boolean optimizeWithDataAsSpecified) 
	throws OptimizationException 
	{
		final String METHOD_NAME = "createDataModel(...)";
		
		if (RendererLogger.isDebugEnabled(MY_CLASS)) {
			RendererLogger.enter(MY_CLASS, this, METHOD_NAME, 
					new Object[]{RendererLogger.toString(sectionDataList), 
					 			 RendererLogger.toString(byGroupSectionList), 
					 			 RendererLogger.toString(linkedContainerList), 
					 			 Boolean.valueOf(optimizeWithDataAsSpecified)});
		}
		
		//Create the OptimizationDataModel and add all of the QueryModels 
		//that will be apart of the optimization.
		OptimizationDataModel dataModel = _optimizationDataModelFactory.newInstance();
		IQData iqData = null;
		ByGroupSection byGroupSection = null;
		LinkedContainer linkedContainer = null;
		boolean isMasterModel = false;
		boolean isByGroupIQData = false;
		boolean isLinkedContainerData = false;
		LookThroughQueryModelInterface queryModel = null; 
		// The first IQData in the list is always the master model; the order of the list matters.
		for (int ii = 0; ii < sectionDataList.size(); ii++) {
			iqData = (IQData)sectionDataList.get(ii);
			isMasterModel = ii == 0;
			
			//Create a new look through query model.
			queryModel = _lookThroughQueryModelFactory.newInstance(iqData, isMasterModel);
			
			isByGroupIQData = false;
			// The master model is never flagged as by-group or linked, even if its IQData appears
			// in those lists.
			for (Iterator it = byGroupSectionList.iterator(); (it.hasNext() && !isByGroupIQData) && !isMasterModel;) {
				byGroupSection = (ByGroupSection)it.next();
				// Matching is by reference, not equals, so only the same IQData instance counts.
				if (iqData == byGroupSection.getData()) {
					isByGroupIQData = true;
				}
			}
			
			isLinkedContainerData = false;
			for (Iterator it = linkedContainerList.iterator(); (it.hasNext() && !isLinkedContainerData) && !isMasterModel;) {
				linkedContainer = (LinkedContainer)it.next();
				if (iqData == linkedContainer.getData()) {
					isLinkedContainerData = true;
				}
			}

			// Every IQData in the list adds a model, duplicates included.
			dataModel.addQueryModel(queryModel,isByGroupIQData,isLinkedContainerData,isMasterModel);
		}
		
		//Initialize the model and do other optimizer processing.
		dataModel.initialize(optimizeWithDataAsSpecified);
		
		RendererLogger.exit(MY_CLASS, METHOD_NAME, dataModel);
		return dataModel;
	}

	/**
	 * Sets the OptimizationDataModelFactory object used when creating the
	 * OptimizationDataModel object.
	 * @param optimizationDataModelFactory
	 */
	public void setOptimizationDataModelFactory(
			OptimizationDataModelFactory optimizationDataModelFactory) {
		_optimizationDataModelFactory = optimizationDataModelFactory;
	}

	/**
	 * Sets the LookThroughQueryModelFactory object used when creating the
	 * LookThroughQueryModelInterface objects that are added to the
	 * OptimizationDataModel.
	 * @param queryModelFactory
	 */
	public void setLookThroughQueryModelFactory(
			LookThroughQueryModelFactory queryModelFactory) {
		_lookThroughQueryModelFactory = queryModelFactory;
	}
	
}
