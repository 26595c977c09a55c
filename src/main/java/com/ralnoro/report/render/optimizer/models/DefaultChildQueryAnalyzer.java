package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.util.DataItemHelper;
import com.ralnoro.report.render.optimizer.util.DataItemUtil;
import com.ralnoro.report.render.util.DataSelectionInfo;
import com.ralnoro.report.render.util.IqDataWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The Default implementation of the ChildQueryAnalyzer interface.
 */
public class DefaultChildQueryAnalyzer implements ChildQueryAnalyzer{

	private DataItemHelper _dataItemHelper = new DataItemUtil();
	// FunctionNameIDs that can be pushed to the parent
	private static final FunctionNameID[] ADDITIVE_PARENT_FUNCTION_NAME_IDS = new FunctionNameID[]{FunctionNameID.SUM, 
		FunctionNameID.MIN,
		FunctionNameID.MAX,
		FunctionNameID.FREQ,
		FunctionNameID.N,
		FunctionNameID.COUNT,
		FunctionNameID.AVG,
		FunctionNameID.MEAN,
		FunctionNameID.INTERNAL_AGGREGATION_ADDITIVE};

	/**	
	 * <p>
	 * Checks that every measure item of the child queries is either an additive
	 * expression or a tree of additive aggregations.
	 * <p>
	 * @param childSectionQueryModels <code>LookThroughQueryModelInterface[]</code>.
	 * 	This parameter represents the models of the child queries that will be used for 
	 * determining whether the optimization is valid. 
	 */
   	public boolean areChildQueryModelsOnlyAdditiveExpressionsOrTreesOfAdditiveAggregations (
    		final LookThroughQueryModelInterface[] childSectionQueryModels ) throws OptimizationException {
    	boolean includeItem = true;


    	if ( childSectionQueryModels != null ) {

    		DataSelectionInfo[] itemSelections = collectDataSelections(childSectionQueryModels);

    		// Inspect every measure item of every child selection; a single item that is
    		// neither an additive expression nor a tree of additive aggregations fails the check.
    		for (int count = 0; count < itemSelections.length; count++) {

    			final DataItem []components = itemSelections[count].getMeasureResultItems();

    			for ( int k = 0; k < components.length; k++ ) {
    				// if not an additive expression, see if it is a tree of additive aggregate functions
    				if ( !_dataItemHelper.isAdditiveExpression ( components[k] )
    						&& !_dataItemHelper.isDataItemTreeOfAdditiveAggregations ( components[k] ) ) {
    					includeItem = false;
    				}
    			}
    		}
    	}

    	return includeItem;
    }
	
    @Override
    public boolean canAggregateOnParentWithoutSplitDataItems (
    		final LookThroughQueryModelInterface[] childSectionQueryModels ) throws OptimizationException {
    	DataSelectionInfo[] childSectionSelections = collectDataSelections(childSectionQueryModels);

    	// whether any result item has a usage of DETAIL
    	boolean hasDetailItem = hasDetail(childSectionSelections);

    	// measure items mapped to their functions; none means there are no measures
    	Map dataItemWithFunctionNameIdMap = collectDataItemToFunctionNameIds(childSectionSelections);
    	// True only when no child selection has a measure with a function.
    	boolean couldHaveParentLevelAggregation = dataItemWithFunctionNameIdMap.size() == 0;

    	// debug message
    	if(hasDetailItem && !couldHaveParentLevelAggregation) {

    		RendererLogger.info("Usage is DETAIL preventing group by on parent", DefaultChildQueryAnalyzer.class);
    	}

    	//Allows all the additive functions and the expressions in the cloned business query model.
    	boolean allowAdditiveFunctions = false;
    	if(!hasDetailItem){
    		allowAdditiveFunctions = hasFunctionsExclusively(dataItemWithFunctionNameIdMap, ADDITIVE_PARENT_FUNCTION_NAME_IDS);
    	}

    	boolean canAggregateWithoutSplitting = false;

    	// optimize unless we find a usage of DETAIL or unless we
    	// only have aggregation functions that we can't push up 
    	canAggregateWithoutSplitting = !hasDetailItem &&  allowAdditiveFunctions || couldHaveParentLevelAggregation;	  

    	return canAggregateWithoutSplitting;
    }


    /** 
     * Aggregation on the parent is possible when there are no measures, or when
     * there is no detail item and all measures are additive expressions or
     * trees of additive aggregations.
     */
    @Override
    public boolean canAggregateOnParentWithSplitDataItems(
    		final LookThroughQueryModelInterface[] childSectionQueryModels ) throws OptimizationException {
    	boolean canAggregateWithoutSplitting = false ;
    	DataSelectionInfo[] childSectionSelections = collectDataSelections(childSectionQueryModels);
    	boolean hasDetailItem = hasDetail(childSectionSelections);
    	// measure items mapped to their functions; none means there are no measures
    	Map dataItemWithFunctionNameIdMap = collectDataItemToFunctionNameIds(childSectionSelections);
    	boolean couldHaveParentLevelAggregation = dataItemWithFunctionNameIdMap.size() == 0;
    	
    	if(couldHaveParentLevelAggregation){
			// no measures in the branch - safe to aggregate on parent
			canAggregateWithoutSplitting = true;
		} else{
			// The && short-circuits, so the additive check runs only when there is no detail item.
			if(!hasDetailItem && areChildQueryModelsOnlyAdditiveExpressionsOrTreesOfAdditiveAggregations (childSectionQueryModels)){
				canAggregateWithoutSplitting = true;	
			}
		}
    	    
    	return canAggregateWithoutSplitting;

    }

	/**
	 * Retrieve the selections for all children branches.
	 */
	private DataSelectionInfo[] collectDataSelections(final LookThroughQueryModelInterface[] childSectionQueryModels) throws OptimizationException {

		final List<DataSelectionInfo> selections = new ArrayList<DataSelectionInfo>();

		for (int i = 0; i < childSectionQueryModels.length; i++) {
			final IQData iqData = childSectionQueryModels[i].getIQData();
			try {
				selections.add(new IqDataWrapper(iqData));
			} catch (MetadataException e) {
				final String message = RB.getStringResource("DefaultChildQueryAnalyzer.collectDataSelections.exception.txt");
				throw new OptimizationException(e, message);
			}
		}

		return selections.toArray(new DataSelectionInfo[selections.size()]);
	}

	private Map collectDataItemToFunctionNameIds (DataSelectionInfo[] childSectionQuerySelections) {
		Map dataItemWithFunctionNameIdMap = new HashMap( );

		for (int i = 0; i < childSectionQuerySelections.length; i++) {
			Map errorLogDataItemWithFunctionNameIdMap = childSectionQuerySelections[i].getMeasureResultItemsWithFunctions();
			// putAll merges across children, so if two selections report the same DataItem key,
			// the later child's function wins.
			dataItemWithFunctionNameIdMap.putAll(errorLogDataItemWithFunctionNameIdMap);
		}

		return dataItemWithFunctionNameIdMap;
	}

	/**
	 * Stops at the first result item whose usage is DETAIL.
	 */
	private boolean hasDetail (DataSelectionInfo[] dataSelectionInfos) {
		boolean hasDetailItem = false;
		for (int i = 0; i < dataSelectionInfos.length && !hasDetailItem; i++) {
			DataItem[] resultItems = dataSelectionInfos[i].getResultItems();
			for (int j = 0; j < resultItems.length && !hasDetailItem; j++) {
				hasDetailItem = resultItems[j].getUsage() == DataItemActionType.USAGE_DETAIL;
			}
		}
		return hasDetailItem;
	}

	/**
	 * Stops at the first measure that cannot be optimized. An empty map returns true.
	 */
	private boolean hasFunctionsExclusively (Map functionNameIds, FunctionNameID[] validFunctionNameIds) throws OptimizationException {
		RendererLogger.info("Checking functions: "+functionNameIds.size(), DefaultChildQueryAnalyzer.class);
		boolean hasOnlyFunction = true;
		List functionNamesToLookFor = Arrays.asList(validFunctionNameIds);
		for (Iterator iter = functionNameIds.entrySet().iterator(); iter.hasNext() && hasOnlyFunction; ) {
			Map.Entry entry = (Map.Entry) iter.next();
			FunctionNameID functionNameId = (FunctionNameID) entry.getValue();
			DataItem dataItem = (DataItem) entry.getKey();
			if (!isDataItemOpimizable(functionNamesToLookFor, functionNameId, dataItem)) {
				hasOnlyFunction = false;		            
				RendererLogger.info("Found function preventing group by on parent: " + resolveFunctionNameIdDisplayText(functionNameId), DefaultChildQueryAnalyzer.class);		            
			}
		}

		return hasOnlyFunction;
	}

	/**
	 * A fraction-of-total item always passes, even when its function is not in the list or the
	 * average check fails.
	 */
	private boolean isDataItemOpimizable(List functionNamesToLookFor, FunctionNameID functionNameId, DataItem dataItem) throws OptimizationException {
		
		boolean optimize = true;

		optimize = (functionNamesToLookFor.contains(functionNameId) && hasValidAggregationType(functionNameId, dataItem));
		
		//Fraction of total items are valid
		if(_dataItemHelper.isFractionOfTotal(dataItem)){
			optimize = true ; 
		}
		
		return optimize;
	}
	
	private boolean hasValidAggregationType (FunctionNameID functionNameId, DataItem dataItem) throws OptimizationException {
		boolean hasValidAggregations = true;

		// An average is pushed to the parent as a sum and a count, so both aggregations must be
		// valid on the item.
		if (_dataItemHelper.isAvgFunction(functionNameId)) {
			// if avg, then make sure can sum and count
			BusinessModel businessModel = dataItem.getBusinessModel();
			Function sumFunction = _dataItemHelper.getFunction(businessModel, FunctionNameID.SUM);
			Function countFunction = _dataItemHelper.getFunction(businessModel, FunctionNameID.COUNT);
			hasValidAggregations = _dataItemHelper.isValidAggregationType(dataItem, countFunction) && _dataItemHelper.isValidAggregationType(dataItem, sumFunction);
			if (!hasValidAggregations) {
				RendererLogger.info("Sum and Count aggregations should both be supported in the information map for average item " + dataItem.getLabel(), DefaultChildQueryAnalyzer.class);
			}
		}

		return hasValidAggregations;
	}
	
	/**
	 * Used only to build log text; a null function ID gives the string "null", not an exception.
	 */
	private String resolveFunctionNameIdDisplayText (FunctionNameID functionNameId) {
		String functionNameIdDisplayText;
		if (functionNameId == FunctionNameID.AVG) {
			functionNameIdDisplayText = "AVG";
		} else if (functionNameId == FunctionNameID.INTERNAL_AGGREGATION) {
			functionNameIdDisplayText = "Internal aggregation";
		} else if (functionNameId == FunctionNameID.INTERNAL_AGGREGATION_ADDITIVE) {
			functionNameIdDisplayText = "Internal aggregation additive";
		} else if (functionNameId == FunctionNameID.AVG_DISTINCT) {
			functionNameIdDisplayText = "avg distinct";
		} else if (functionNameId == FunctionNameID.BETWEEN) {
			functionNameIdDisplayText = "between";
		} else if (functionNameId == FunctionNameID.CONTAINS) {
			functionNameIdDisplayText = "contains";
		} else if (functionNameId == FunctionNameID.DATE) {
			functionNameIdDisplayText = "date";
		} else if (functionNameId == FunctionNameID.DATE_PART) {
			functionNameIdDisplayText = "date part";
		} else if (functionNameId == FunctionNameID.DATE_TIME) {
			functionNameIdDisplayText = "date time";
		} else if (functionNameId == FunctionNameID.DAY) {
			functionNameIdDisplayText = "day";
		} else if (functionNameId == FunctionNameID.IN) {
			functionNameIdDisplayText = "IN";
		} else if (functionNameId == FunctionNameID.MONTH) {
			functionNameIdDisplayText = "month";
		} else if (functionNameId == FunctionNameID.PUT) {
			functionNameIdDisplayText = "put";
		} else if (functionNameId == FunctionNameID.LEFT) {
			functionNameIdDisplayText = "LEFT";
		} else if (functionNameId == FunctionNameID.RIGHT) {
			functionNameIdDisplayText = "RIGHT";
		} else {
			if (functionNameId != null) {
				functionNameIdDisplayText = functionNameId.toString();
			} else {
				functionNameIdDisplayText = "null";
			}
		}
		return functionNameIdDisplayText;
	}

	/**
	 * Replaces the default DataItemUtil helper.
	 */
	public void setDataItemHelper (DataItemHelper helper) {
		_dataItemHelper = helper;
	}
}
