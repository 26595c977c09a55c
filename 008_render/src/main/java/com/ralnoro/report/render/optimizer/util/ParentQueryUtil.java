package com.ralnoro.report.render.optimizer.util;

import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.expr.CompoundConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.MultipleConditionalExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Contains;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.ParentQueryModel;
import com.ralnoro.report.render.optimizer.models.collections.FormattingInfo;
import com.ralnoro.report.render.optimizer.models.collections.ParentQueryOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Utility methods for applying and restoring parent query options (usages, forced formatting,
 * aggregations, filters and sort order) on data selections.
 *
 */
public class ParentQueryUtil {

	/**
	 * This method will take a dataItem and a usage to apply to that item and in doing so it will retrieve
	 * the old usage and return it.
	 * 
	 *  @param dataItem - The data item we will use to apply the usage to and retrieve the old usage
	 *  @param newUsage - The usage we will apply to the data item. 
	 *  @return The usage that was previously set for the data item.
	 */
	private static DataItemActionType applyUsage(DataItem dataItem, DataItemActionType newUsage) throws MetadataException {
		// The old usage is read before the set so that the caller can restore it later.
		DataItemActionType oldUsageOfDataItem = dataItem.getUsage();
		
		if(Logger.isDebugEnabled(ParentQueryModel.class.getName())) {			
			Logger.debug("Setting usage to : "+newUsage, ParentQueryModel.class.getName());
		}
		
		dataItem.setUsage(newUsage);
		
		return oldUsageOfDataItem;
	}
	
	/**
	 * This method will apply the usage provided to all data items in the data selection and will return a list of 
	 * all the previous usages of those values set within the data selection.
	 * 
	 * @param dataSelection - The data selection containing dataItems to be applied the usage to
	 * @param newUsage - The usage we will apply to all data items within the data selection
	 * @return A list containing all the previous usages of the data items.
	 */
	private static List applyUsages(DataSelection dataSelection, DataItemActionType newUsage) throws MetadataException {
		
		List oldUsages = new ArrayList();
		
		for(int i = 0; i < dataSelection.getResultItems().size(); i++) {
			DataItem parentDataItem = (DataItem)dataSelection.getResultItems().get(i);
			// Usages an item does not list as valid are not forced on it. Its current usage is
			// still recorded so the list stays index-aligned with the result items.
			if(parentDataItem.getValidActions().contains(newUsage)){
				oldUsages.add(applyUsage(parentDataItem, newUsage));
			} else {
			    // Every result item contributes exactly one entry on both branches. The list-based
			    // overload relies on this to restore by index.
			    oldUsages.add(parentDataItem.getUsage());
			    Logger.warn("Could not set usage to detail for this item : "+parentDataItem.toString());
			}
		}
		
		return oldUsages;
	}
	
	/**
	 * This method will apply the usages in the parameter list to the data items within the selection.
	 * 
	 * @param dataSelection - The data selection we will apply the usages to.
	 * @param newUsages - The usages we will apply to the data selection. 
	 * 						These usages must be ordered in the same way that the data items
	 * 						were ordered when their previous usages were retrieved.
	 * @return A list of the previous usages.
	 */
	private static List applyUsages(DataSelection dataSelection, List newUsages) throws MetadataException {
		
		List oldUsages = new ArrayList();
		
		for(int i = 0; i < dataSelection.getResultItems().size(); i++) {
			DataItem parentDataItem = (DataItem)dataSelection.getResultItems().get(i);
			// This assumes newUsages has at least as many entries as there are result items, in
			// the same order. Otherwise it throws IndexOutOfBoundsException.
			oldUsages.add(applyUsage(parentDataItem,(DataItemActionType)newUsages.get(i)));
		}
		
		return oldUsages;
	}
	
	/**
	 * This method will apply a forced formatting to a single data item.
	 * 
	 * @param dataItem - The data item we will apply the forced formatting to.
	 * @param newForced - The value to apply as the forced formatting to the dataItem
	 * @return The previous forced formatting value.
	 */
	private static Boolean applyForcedFormatting(DataItem dataItem, Boolean newForced) throws MetadataException {
		
		// The prior value is boxed so it can be kept in a List and passed back through the Boolean
		// overload.
		Boolean oldForced = Boolean.valueOf(dataItem.isFormattingForced());
		
		if(Logger.isDebugEnabled(ParentQueryModel.class.getName())) {			
			Logger.debug("Setting forced formatting to : "+newForced, ParentQueryModel.class.getName());
		}
		
		dataItem.setFormattingForced(newForced);
		
		return oldForced;
	}
	
	/**
	 * This method will apply either TRUE or FALSE across all dataItems within a data selection for forcing
	 * formatting.
	 * 
	 * @param dataSelection - The data selection the formatting will be applied to. 
	 * @param newForced - Boolean indicating if formattings should be forced. 
	 * @return A list of previous formatting values
	 */
	private static List applyForcedFormattings(DataSelection dataSelection, Boolean newForced ) throws MetadataException {
	
		List oldForceds = new ArrayList();
		
		for(int i = 0; i < dataSelection.getResultItems().size(); i++) {
			DataItem parentDataItem = (DataItem)dataSelection.getResultItems().get(i);
			// One entry is added per result item, in result-item order, which the restoring
			// overload depends on.
			oldForceds.add(applyForcedFormatting(parentDataItem, newForced));
		}
		
		return oldForceds;
	}
	
	/**
	 * This method will apply a list of forced formating values to a data selection of dataItems
	 * 
	 * @param dataSelection - The data selection the formatting will be applied to.
	 * @param newForceds - A list of forced formatting values to be applied to each data item
	 * 						 This list must be in the same order as the previous values were retrieved.
	 * @return A list containing the previous values
	 */
	private static List applyForcedFormattings(DataSelection dataSelection, List newForceds ) throws MetadataException {
	
		List oldForceds = new ArrayList();
		
		for(int i = 0; i < dataSelection.getResultItems().size(); i++) {
			DataItem parentDataItem = (DataItem)dataSelection.getResultItems().get(i);
			// This has the same index alignment requirement as the usage restore. The list must
			// not be shorter than the result items.
			oldForceds.add(applyForcedFormatting(parentDataItem,(Boolean)newForceds.get(i)));
		}
		
		return oldForceds;
	}
	
	/**
	 * This method will apply the specified aggregate function to a single data item
	 * 
	 * @param dataItem - The dataItem to apply the aggregate function to
	 * @param newAggregation -The aggregate function to apply
	 * @return The previous aggregate function
	 */
	private static Function applyAggregation(DataItem dataItem, Function newAggregation) throws MetadataException {
		
		Function oldAggregation = null;
		
		// The aggregation is applied only when the item supports it. If it is skipped, null is
		// returned as the "old" value rather than the item's real current aggregation.
		if(dataItem.getSupportedAggregationTypesList().contains(newAggregation) && null != newAggregation) {
			oldAggregation = dataItem.getAggregationType();
			
			if(Logger.isDebugEnabled(ParentQueryModel.class.getName())) {			
				Logger.debug("Setting aggregation to : "+newAggregation, ParentQueryModel.class.getName());
			}
			
			dataItem.setAggregationType(newAggregation);
		}
		
		return oldAggregation;
	}
	
	/**
	 * This method will apply a given aggregation to every data item within the data selection.
	 * 
	 * @param dataSelection - The selection to apply  the aggergation to 
	 * @param newAggregation - The aggregation to apply
	 * @return A list of the old aggregations
	 */
	private static List applyAggregations(DataSelection dataSelection, Function newAggregation ) throws MetadataException {
	
		List oldAggregations = new ArrayList();
		
		for(int i = 0; i < dataSelection.getResultItems().size(); i++) {
			DataItem parentDataItem = (DataItem)dataSelection.getResultItems().get(i);
			// Null entries mark items that were left untouched. When they are replayed through the
			// list overload they stay skipped, because null fails the check in applyAggregation.
			oldAggregations.add(applyAggregation(parentDataItem, newAggregation));
		}
		
		return oldAggregations;
	}

	/**
	 * This method will apply a list of aggregations to all the data items within the data selection.
	 * 
	 * @param dataSelection - The data selection to apply the aggregations to
	 * @param newAggregations - The aggregations to be applied 
	 * 								each index within the list must match the index order the usages were before.
	 * @return A list of the old aggregations
	 */
	private static List applyAggregations(DataSelection dataSelection, List newAggregations ) throws MetadataException {
	
		List oldAggregations = new ArrayList();
		
		for(int i = 0; i < dataSelection.getResultItems().size(); i++) {
			DataItem parentDataItem = (DataItem)dataSelection.getResultItems().get(i);
			// This relies on the entries lining up by index with the result items that produced
			// them.
			oldAggregations.add(applyAggregation(parentDataItem, (Function)newAggregations.get(i)));
		}
		
		return oldAggregations;
	}
	
	/**
	 * This method will set all data items within the data selection to DETAIL, formattings to unforced, and aggregates to COUNT
	 * where supported.
	 * 
	 * @param dataSelection - The data selection to been 'detailed'
	 * @return The previous usages, formattings and aggregations
	 */
	public static ParentQueryOptions makeDetailed(DataSelection dataSelection) throws MetadataException {
		
		List usages;
		List formattings;
		List aggregates;
		
		// The three passes each return lists aligned to the same result-item order. This lets
		// setParentQueryOptions undo all of them with one ParentQueryOptions.
		usages = applyUsages(dataSelection, DataItemActionType.USAGE_DETAIL);
		formattings = applyForcedFormattings(dataSelection, Boolean.FALSE);
		// Example: with three result items where only the second supports COUNT, aggregates
		// becomes [null, previousAgg, null].
		aggregates = applyAggregations(dataSelection, dataSelection.getServerProperties().getFunctionByNameID(FunctionNameID.COUNT));
		
		return new ParentQueryOptions(usages,formattings,aggregates);
	}
	
	/**
	 * Retrieves and applies the ParentQueryOptions to the data selection provided.
	 * 
	 * @param dataSelection - The data selection to apply the parent query options to
	 * @param options - The parent query options to be applied to the data selection.
	 * @return The previous usages, formattings and aggregations
	 */
	public static ParentQueryOptions setParentQueryOptions(DataSelection dataSelection, ParentQueryOptions options) throws MetadataException {
	
		// Each restore returns the values it replaces, so the options are swapped both ways.
		// Calling this twice returns the selection to its state before the first call.
		List usages = applyUsages(dataSelection, options.getUsages());
		List formattings = applyForcedFormattings(dataSelection, options.getForcedFormatting());
		List aggregates = applyAggregations(dataSelection, options.getAggregations());
	
		return new ParentQueryOptions(usages,formattings,aggregates);
	}
	
	/**
	 * This method will remove the filters from the parent query.
	 * 
	 * @param dataSelection - The data selection whose filters will be removed
	 * @return A list of parent filters
	 */
	public static List removeParentFilters(DataSelection dataSelection) throws MetadataException {
		// The effective filters are captured before they are cleared, so the caller can hand them
		// back to addParentFilters. Whether getEffectiveFilters returns a live list or a copy is
		// not shown here.
		List parentFilterItems = dataSelection.getEffectiveFilters();
		// A fresh empty list is set rather than null.
		dataSelection.setFilters(new ArrayList());
		return parentFilterItems;
	}
	
	/**
	 * This method will set the parent filters to the data selection.
	 * 
	 * @param dataSelection - The data selection the filters will be set to. 
	 * @param parentFilters - The parent filters to be applied to the data selection.
	 */
	public static void addParentFilters(DataSelection dataSelection, List parentFilters) throws MetadataException {
		dataSelection.setFilters(parentFilters);
	}
	
	/**
	 * This method will remove the sort order from the parent query and return it.
	 * 
	 * @param dataSelection - The parent query to remove the sort order from
	 * @return A list of parent sort order items
	 */
	public static List removeParentSortOrder(DataSelection dataSelection) throws MetadataException {
		// The effective precedence is captured before the set, so it can be replayed through
		// addParentSortOrder.
		List parentSortOrder = dataSelection.getEffectiveSortOrderPrecedence();
		dataSelection.setSortOrderPrecedence(new ArrayList());
		return parentSortOrder;
	}
	
	/**
	 * This method will apply sorting to a data selection
	 * 
	 * @param dataSelection the data selection which will have the sorting applied to
	 * @param parentSortOrder A list of sort order items for the parent.
	 */
	public static void addParentSortOrder(DataSelection dataSelection, List parentSortOrder) throws MetadataException {
		dataSelection.setSortOrderPrecedence(parentSortOrder);
	}
		
	/**
	 * This method will store all formatting information for data items within the data selection.
	 * 
	 * @param dataSelection - The data selection to record the formatting information from
	 * @return A FormattingInfo object which contains all the formatting information
	 */
	public static FormattingInfo getFormattingInfo(DataSelection dataSelection) {
		FormattingInfo formattingInfo = new FormattingInfo();
		Iterator i = dataSelection.getResultItems().iterator();
		
		while(i.hasNext()) {
			DataItem dataItem = (DataItem)i.next();
			// This records each item's flag as it stands now. Take the snapshot before
			// makeDetailed clears forced formatting, or every entry will read false.
			formattingInfo.add(dataItem, dataItem.isFormattingForced());
		}
		
		return formattingInfo;
	}
	
	/**
	 * This method will resolve all DataItems within a data selection's filters so that they will be forced formats before the data selection is run.
	 * 
	 * @param dataSelection - The data selection to resolve the filters on
	 * @param formattingInfo - A FormattingInfo object containing formatting info about all the dataItems within the data selection
	 * @throws OptimizationException
	 */
	public static void resolveFilterFormatting(DataSelection dataSelection, FormattingInfo formattingInfo) throws OptimizationException {
		Iterator i = dataSelection.getEffectiveFilters().iterator();
		
		while(i.hasNext()) {
			FilterItem filterItem = (FilterItem)i.next();
			resolveExpression(filterItem.getExpression(),dataSelection, formattingInfo);
		}
	}
	
	/**
	 * This method will resolve any DataItems within expressions passed in.
	 * 
	 * @param expression  The expression to resolve the data items within
	 * @param dataSelection The data selection containing the dataItems within the expressions
	 * @param formattingInfo A FormattingInfo object holding information about all the dataItems within the data selection.
	 * @throws OptimizationException
	 */
	private static void resolveExpression(ExpressionInterface expression, DataSelection dataSelection, FormattingInfo formattingInfo) throws OptimizationException {
		
		
		// Only condition types are recursed into. Bare constants and data items at the top level
		// are left unchanged.
		if(expression instanceof CompoundConditionalExpression) {
			resolveCompoundConditionalExpression((CompoundConditionalExpression)expression, dataSelection, formattingInfo);
		} else if(expression instanceof MultipleConditionalExpression) {
			resolveMultipleConditionalExpression((MultipleConditionalExpression)expression, dataSelection, formattingInfo);
		} else if(expression instanceof SimpleConditionalExpression_Between) {
			resolveSimpleConditionalExpression_Between((SimpleConditionalExpression_Between)expression,dataSelection, formattingInfo);
		} else if(expression instanceof SimpleConditionalExpression_Comparison) {
			resolveSimpleConditionalExpression_Comparison((SimpleConditionalExpression_Comparison)expression, dataSelection, formattingInfo);
		} else if(expression instanceof SimpleConditionalExpression_Contains) {
			resolveSimpleConditionalExpression_Contains((SimpleConditionalExpression_Contains)expression, dataSelection, formattingInfo);
		} else if(expression instanceof SimpleConditionalExpression_In) { 
			resolveSimpleConditionalExpression_In((SimpleConditionalExpression_In)expression, dataSelection, formattingInfo);
		}
		
	}
	
	/**
	 * This method will resolve the expression. If a dataItem is passed the dataItem will be resolved,
	 * otherwise the expression is searched for data items.
	 * 
	 * @param expression The expression to resolve
	 * @param dataSelection  The data selection containing all the data items within the expression
	 * @param formattingInfo A formatting info object which contains all the formatting information about the dataItems
	 * @return If the expression is a DataItem and it needs resolving, the resolved DataItem is returned, otherwise null
	 * 		   is returned
	 * @throws OptimizationException
	 */
	private static DataItem resolvePotentialDataItemExpression(ExpressionInterface expression, DataSelection dataSelection, FormattingInfo formattingInfo) throws OptimizationException {
		
		DataItem resolvedDataItem = null;
		
		if(expression instanceof DataItem) {
			
			DataItem dataItem = (DataItem)expression;
			
			// A forced-format item is replaced by a new reference that is added to the selection
			// and marked forced. The original item stays unchanged.
			if(formattingInfo.isFormattingForced(dataItem)) {
				try {
					// Both the reference creation and the add are inside the try, so a failure in
					// either is wrapped in the same OptimizationException.
					resolvedDataItem = dataSelection.newDataItemReference(dataItem);
					
					dataSelection.addBusinessItem(resolvedDataItem);
					resolvedDataItem.setFormattingForced(true);
				} catch (InvalidIDException e) {
					throw new OptimizationException(e, RenderTextResourceBundle.getStringResource("ParentQueryUtil.optimizer.resolvePotentialDataItemExpression.OptimizationException.txt"));
				} catch (MetadataException e) {
					throw new OptimizationException(e, RenderTextResourceBundle.getStringResource("ParentQueryUtil.optimizer.resolvePotentialDataItemExpression.OptimizationException.txt"));
				}
			}
		} else {
			// A non-DataItem is resolved in place, and null is returned so that the caller keeps
			// the original node.
			resolveExpression(expression, dataSelection, formattingInfo);
		}
		
		return resolvedDataItem;
	}
	
	/**
	 * This method will resolve all the dataItems within a list to have forcedFormatting applied because of their dependence on the parent query.
	 * 
	 * @param expressionList  A list of expressions contained within an expression to be resolved
	 * @param dataSelection  The data selection containing all the dataItems for the expressions
	 * @param formattingInfo The FormattingInfo information for all the dataItems within the data selection.
	 * @throws OptimizationException
	 */
	private static void resolveExpressionList(List expressionList, DataSelection dataSelection, FormattingInfo formattingInfo) throws OptimizationException {
		// This modifies the expression's own list in place through set. It depends on the getter
		// returning the live list, and set must be supported on it.
		for(int i = 0; i < expressionList.size(); i++) {
				DataItem dataItem = resolvePotentialDataItemExpression((ExpressionInterface)expressionList.get(i),dataSelection, formattingInfo);
				if(null != dataItem) {
					expressionList.set(i,dataItem);
				}
		}
	}
	
	

	/**
	 * This method will resolve all the dataItems within the expression, meaning that they could have forced formatting applied 
	 * because of their dependence on the parent query.
	 * 
	 * @param expression The expression containing all the dataItems to be resolved
	 * @param dataSelection The data selection holding all the data items referenced by the expression
	 * @param formattingInfo  The FormatingInfo object holding all the formatting information of the
	 * 							data items within the data selection
	 * @throws OptimizationException
	 */
	private static void resolveSimpleConditionalExpression_In(SimpleConditionalExpression_In expression,DataSelection dataSelection, FormattingInfo formattingInfo) throws OptimizationException {
		
		DataItem dataItem = resolvePotentialDataItemExpression(expression.getWhatToCompare(), dataSelection, formattingInfo);
		if(null != dataItem) {
			// Replacements are written back through the setter because the resolved item is a
			// different object from the one in the tree.
			expression.setWhatToCompare(dataItem);
		}
		
		resolveExpressionList(expression.getComparisonList(), dataSelection, formattingInfo);
	}

	/**
	 * This method will resolve all the dataItems within the expression, meaning that they could have forced formatting applied
	 * because of their dependence on the parent query.
	 * 
	 * @param expression The expression containing all the dataItems to be resolved
	 * @param dataSelection The data selection holding all the data items referenced by the expression
	 * @param formattingInfo  The FormatingInfo object holding all the formatting information of the
	 * 							data items within the data selection
	 * @throws OptimizationException
	 */
	private static void resolveSimpleConditionalExpression_Contains(SimpleConditionalExpression_Contains expression, DataSelection dataSelection, FormattingInfo formattingInfo) throws OptimizationException {
		
		DataItem dataItem = resolvePotentialDataItemExpression(expression.getWhatToCompare(), dataSelection, formattingInfo);
		if(null != dataItem) {
			expression.setWhatToCompare(dataItem);
		}
		
		dataItem = resolvePotentialDataItemExpression(expression.getWhatToContain(), dataSelection, formattingInfo);
		if(null != dataItem) {
			expression.setWhatToContain(dataItem);
		}
		
	}

	/**
	 * This method will resolve all the dataItems within the expression, meaning that they could have forced formatting applied
	 * because of their dependence on the parent query.
	 * 
	 * @param expression The expression containing all the dataItems to be resolved
	 * @param dataSelection The data selection holding all the data items referenced by the expression
	 * @param formattingInfo  The FormatingInfo object holding all the formatting information of the
	 * 							data items within the data selection
	 * @throws OptimizationException
	 */
	private static void resolveSimpleConditionalExpression_Comparison(SimpleConditionalExpression_Comparison expression, DataSelection dataSelection, FormattingInfo formattingInfo) throws OptimizationException {
		
		DataItem dataItem = resolvePotentialDataItemExpression(expression.getLeftExpression(), dataSelection, formattingInfo);
		if(null != dataItem) {
			expression.setLeftExpression(dataItem);
		}
		
		dataItem = resolvePotentialDataItemExpression(expression.getRightExpression(), dataSelection, formattingInfo);
		if(null != dataItem) {
			expression.setRightExpression(dataItem);
		}
	}

	/**
	 * This method will resolve all the dataItems within the expression, meaning that they could have forced formatting applied
	 * because of their dependence on the parent query.
	 * 
	 * @param expression The expression containing all the dataItems to be resolved
	 * @param dataSelection The data selection holding all the data items referenced by the expression
	 * @param formattingInfo  The FormatingInfo object holding all the formatting information of the
	 * 							data items within the data selection
	 * @throws OptimizationException
	 */
	private static void resolveSimpleConditionalExpression_Between(SimpleConditionalExpression_Between expression, DataSelection dataSelection, FormattingInfo formattingInfo) throws OptimizationException {
		
		DataItem dataItem = resolvePotentialDataItemExpression(expression.getLeftExpression(), dataSelection, formattingInfo);
		if(null != dataItem) {
			expression.setLeftExpression(dataItem);
		}
		dataItem = resolvePotentialDataItemExpression(expression.getWhatToCompare(), dataSelection, formattingInfo);
		if(null != dataItem) {
			expression.setWhatToCompare(dataItem);
		}
		dataItem = resolvePotentialDataItemExpression(expression.getRightExpression(), dataSelection, formattingInfo);
		if(null != dataItem) {
			expression.setRightExpression(dataItem);
		}
		
	}

	/**
	 * This method will resolve all the dataItems within the expression, meaning that they could have forced formatting applied
	 * because of their dependence on the parent query.
	 * 
	 * @param expression The expression containing all the dataItems to be resolved
	 * @param dataSelection The data selection holding all the data items referenced by the expression
	 * @param formattingInfo  The FormatingInfo object holding all the formatting information of the
	 * 							data items within the data selection
	 * @throws OptimizationException
	 */
	private static void resolveMultipleConditionalExpression(MultipleConditionalExpression expression, DataSelection dataSelection, FormattingInfo formattingInfo) throws OptimizationException {
		
		resolveExpressionList(expression.getExpressionList(), dataSelection, formattingInfo);
		
	}

	/**
	 * This method will resolve all the dataItems within the expression, meaning that they could have forced formatting applied
	 * because of their dependence on the parent query.
	 * 
	 * @param expression The expression containing all the dataItems to be resolved
	 * @param dataSelection The data selection holding all the data items referenced by the expression
	 * @param formattingInfo  The FormatingInfo object holding all the formatting information of the
	 * 							data items within the data selection
	 * @throws OptimizationException
	 */
	private static void resolveCompoundConditionalExpression(CompoundConditionalExpression expression, DataSelection dataSelection, FormattingInfo formattingInfo) throws OptimizationException {
	
		DataItem dataItem = resolvePotentialDataItemExpression(expression.getLeftExpression(), dataSelection, formattingInfo);
		if(null != dataItem) {
			expression.setLeftExpression(dataItem);
		}
		
		dataItem = resolvePotentialDataItemExpression(expression.getRightExpression(), dataSelection, formattingInfo);
		if(null != dataItem) {
			expression.setRightExpression(dataItem);
		}
		
	}
}
