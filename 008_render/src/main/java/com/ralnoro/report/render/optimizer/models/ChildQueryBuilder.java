/*
 * Builds an optimized child data selection for one business query by copying data items,
 * selected-item formats, filters, query properties, sort order and totals from the look-through
 * query model into a new data selection derived from the parent query's physical table.
 * createQuery is the entry point and runs the steps in a fixed order, then wraps the result in an
 * OptimizedQueryModel. The per-build state lives in two private fields plus inherited models;
 * disposeResources clears them in a finally block, so one instance serves one build at a time.
 * Parent filters and parent sort order are taken out of their data selections around the steps
 * that rebuild models and put back afterwards.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.QualifiedColumn;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.SelectedItem;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.physical.AccessPathToRelationalData;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.iquery.util.DataSelectionUtilities;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.Calculation;
import com.ralnoro.report.render.optimizer.models.collections.DataItemCollection;
import com.ralnoro.report.render.optimizer.models.collections.DataItemInfo;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;
import com.ralnoro.report.render.optimizer.models.collections.ListenerCollection;
import com.ralnoro.report.render.optimizer.models.collections.ParentQueryOptions;
import com.ralnoro.report.render.optimizer.util.ExpressionResolverUtil;
import com.ralnoro.report.render.optimizer.util.ParentQueryUtil;
import com.ralnoro.report.render.optimizer.util.SortOrderUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Creates the ChildQuery by assembling the required data from the parent query
 * and the LookThroughDataQuery.
 */	
public final class ChildQueryBuilder extends AbstractQueryBuilder implements ChildQueryBuilderInterface
{
	/**
	 * Data selection result object.
	 */
	private DataSelection _optimizedDataSelection = null;
	
	/**
	 * The values of the byGroup filters.
	 */
	private Map _byGroupValues = null;
	
	/**
	 * Constructor for ChildQueryBuilder.
	 */
	private ChildQueryBuilder(OptimizationDataModel dataModel)
	{
		super(dataModel);
	}
	
	/**
	 * The constructor is private, so this factory is the only way to get a builder; each call
	 * returns a new instance whose per-build fields start as null.
	 */
	public static ChildQueryBuilderInterface newInstance(OptimizationDataModel dataModel)
	{
		ChildQueryBuilderInterface childQueryBuilder = new ChildQueryBuilder(dataModel);
		return childQueryBuilder;
	}
	
	/**
	 * The business query is added dynamically only when the look-through data model does not
	 * already hold a model for it; an existing model is reused unchanged.
	 */
	private void assureBusinessQueryIsInDataModel(final BusinessQuery businessQuery) throws OptimizationException
	{
		if(!getLookThroughDataModel().containsModel(businessQuery))
		{
			// Parent filters are taken off the master model's original data selection while the
			// dynamic model is built, then the same list is put back, so the new model is built
			// without them.
			List parentFilters = removeParentFilters();
			getLookThroughDataModel().addQueryModelDynamic(getParentQueryModel(), businessQuery);
			addParentFilters(parentFilters);
		}
	}
	
	/**
	 * Returns the Optimized data selection
	 * @return DataSelection
	 */
	private DataSelection getOptimizedDataSelection()
	{
		return _optimizedDataSelection;
	}
	
	/**
	 * Sets the optimized DataSelection
	 * @param optimizedDataSelection
	 */
	private void setOptimizedDataSelection(DataSelection optimizedDataSelection)
	{
		_optimizedDataSelection = optimizedDataSelection;
	}
	
	/**
	 * Gives the child data selection the business query's ID; a MetadataException is ignored,
	 * leaving whatever ID the selection had after createDataSelection.
	 */
	private void resolveOptimizedDataSelectionId(BusinessQuery businessQuery)
	{
		try
		{
			getOptimizedDataSelection().setID(businessQuery.getID());
		}
		catch(MetadataException e)
		{
			// Ignored.
		}
	}

	/**
	 * Copies four boolean query properties from the look-through selection, one call per property.
	 */
	private void resolveQueryProperties() throws OptimizationException 
	{
		resolveQueryProperty(BusinessQueryProperty.BUSINESS_QUERY_OLAP_SORT_PRECEDENCE);
		resolveQueryProperty(BusinessQueryProperty.EXCLUDE_EMPTY_DATA);
		resolveQueryProperty(BusinessQueryProperty.RETURN_DISTINCT_VALUES);
		resolveQueryProperty(BusinessQueryProperty.RETURN_UNFORMATTED_DATA);
	}

	private void resolveQueryProperty(BusinessQueryProperty businessQueryProperty) throws OptimizationException
	{
		try
		{
			boolean value = getLookThroughQueryModel().getDataSelection().getQueryProperty(businessQueryProperty);
			// Only a true value is copied, so a property that is false in the look-through
			// selection keeps whatever value the new data selection already holds.
			if(value)
			{
				 getOptimizedDataSelection().setQueryProperty(businessQueryProperty, true);
			}
		}
		catch (MetadataException e)
		{
			throw new OptimizationException(
				e,
				RenderTextResourceBundle.getStringResource(
					"ChildQueryBuilder.optimizer.resolveQueryProperty.OptimizationException.txt"));
		}
	}
	
	/**
	 * Rebuilds the sort order precedence of the child selection; the parent sort order is detached
	 * from the parent data selection first and re-added at the end.
	 */
	private void resolveSortOrder() throws OptimizationException
	{
		List parentSortOrder = removeParentSortOrder(getParentQueryModel());
		List sortPrecedence = getLookThroughQueryModel().getBusinessQuery().getEffectiveSortOrderPrecedence();
		List resolvedSortPrecedence = new ArrayList();
		try
		{
			// Each item in the business query's effective precedence is mapped by SortOrderUtil to
			// its counterpart in the optimized selection, keeping list order; the resolved list
			// then replaces the existing precedence as a whole.
			Iterator it = sortPrecedence.iterator();
			while(it.hasNext())
			{
				DataItem businessItem = (DataItem)it.next();
				DataItem resolvedItem = 
					SortOrderUtil.resolveDataItem(
						businessItem, 
						getOptimizedDataSelection(), 
						getLookThroughDataModel().getDataItemMapper());		
				resolvedSortPrecedence.add(resolvedItem);
			}
			getOptimizedDataSelection().setSortOrderPrecedence(resolvedSortPrecedence);
		}
		catch(MetadataException e)
		{
			throw new OptimizationException(
				e,
				RenderTextResourceBundle.getStringResource(
					"ChildQueryBuilder.optimizer.resolveSortOrder.OptimizationException.txt"));
		}
		
		addParentSortOrder(parentSortOrder);
	}

	/**
	 * @param parentSortOrder
	 */
	private void addParentSortOrder(List parentSortOrder) throws OptimizationException
	{
		try
		{
			ParentQueryUtil.addParentSortOrder(getParentQueryModel().getDataSelection(), parentSortOrder);
		}
		catch (MetadataException e)
		{
			throw new OptimizationException(
				e,
				RenderTextResourceBundle.getStringResource(
					"ChildQueryBuilder.optimizer.addParentSortOrder.OptimizationException.txt"));
		}
	}

	/**
	 * @param queryModel
	 * @return List
	 */
	private List removeParentSortOrder(OptimizedQueryModelInterface queryModel) throws OptimizationException
	{
		List parentSortOrder = new ArrayList();
		try
		{
			parentSortOrder = ParentQueryUtil.removeParentSortOrder(queryModel.getDataSelection());
		}
		catch (MetadataException e)
		{
			throw new OptimizationException(
				e,
				RenderTextResourceBundle.getStringResource("ChildQueryBuilder.optimizer.removeParentSortOrder.OptimizationException.txt"));
		}		
		return parentSortOrder;
	}

	/**
	 * The null role is handled first, then column and row; each call reads and copies its own
	 * total type independently.
	 */
	private void resolveTotals() throws OptimizationException
	{
		resolveTotal(null);
		resolveTotal(Role.COLUMN);
		resolveTotal(Role.ROW);
	}
	
	private void resolveTotal(Role role) throws OptimizationException 
	{
		try
		{
			String totalType = getLookThroughQueryModel().getDataSelection().getTotalType(role);
			// Only the three names SUBTOTAL, GRANDTOTAL and ALLTOTAL are copied; any other total
			// type leaves the optimized selection's total settings for that role as they were.
			if( totalType.equals( "SUBTOTAL" ) ||
				totalType.equals( "GRANDTOTAL" ) ||
				totalType.equals( "ALLTOTAL" ) )
			{
				// The label is looked up for the same role and total type and set before the total
				// type itself.
				getOptimizedDataSelection().setTotalLabel(getLookThroughQueryModel().getDataSelection().getTotalLabel(role, totalType), role, totalType);					
				getOptimizedDataSelection().setTotalType(totalType, role);					
			}
		}
		catch (MetadataException e)
		{
			throw new OptimizationException(
				e,
				RenderTextResourceBundle.getStringResource(
					"ChildQueryBuilder.optimizer.resolveTotal.OptimizationException.txt"));
		}
	}	
		
	/**
	 * Creates the child data selection for the physical table of the parent query.
	 * The parent query options are restored afterwards.
	 * @return DataSelection 
	 */
	private DataSelection createDataSelection() throws OptimizationException
	{
		// Reads the metadata service, table name and access path from the parent query model,
		// which must be set before this runs.
		IntelligentQueryMetadataServiceInterface metaDataService = getParentQueryModel().getDataSelection().getMetadataService();
		DataSelection parentDataSelection = getParentQueryModel().getDataSelection();
		String tableName = getParentQueryModel().getTablename();
		AccessPathToRelationalData physicalTableAccessPath = getParentQueryModel().getTableAccessPath();
		DataSelection dataSelectionForDS = null;
		
		try
		{
			// makeDetailed switches the parent selection into a detailed form and returns its
			// previous options; those options are restored once the physical-table selection has
			// been derived.
			ParentQueryOptions queryOptions = ParentQueryUtil.makeDetailed(parentDataSelection);
			dataSelectionForDS = DataSelectionUtilities.getDataSelectionForPhysicalTable(metaDataService,
																						 parentDataSelection,
																						 physicalTableAccessPath,
																						 tableName);
			ParentQueryUtil.setParentQueryOptions(parentDataSelection, queryOptions);				
		}
		catch( MetadataException me)
		{
			throw new OptimizationException(
				me,
				RenderTextResourceBundle.getStringResource("ChildQueryBuilder.optimizer.createDataSelection.OptimizationException.txt"));				
		}
		return dataSelectionForDS;
	}
	
	/**
	 * Removes the result items from the optimized data selection and returns them in a collection.
	 * @return DataItemCollection
	 */
	private DataItemCollection removeChildDataItems() throws OptimizationException
	{		
		// Each result item reference is removed from the optimized selection both as a business
		// item and as a result item, and collected in iteration order; addDataItem later fetches
		// these references back by index or by ID.
		DataItemCollection removedItems = new DataItemCollection();
		try
		{
			List selItems = getOptimizedDataSelection().getResultItems();
			Iterator iter = selItems.iterator();
			
			while(iter.hasNext())
			{
				DataItemReference dataItemRef = (DataItemReference)iter.next();
				getOptimizedDataSelection().removeBusinessItem(dataItemRef);
				getOptimizedDataSelection().removeResultItem(dataItemRef);
				removedItems.addDataItem(dataItemRef);
			}
		}
		catch(MetadataException e)
		{
			throw new OptimizationException(
				e,
				RenderTextResourceBundle.getStringResource(
					"ChildQueryBuilder.optimizer.removeChildDataItems.OptimizationException.txt"));
		}
		return removedItems;		
	}
	
	/**
	 * Resolves the data items.
	 */
	private void resolveDataItems() throws OptimizationException
	{
		//move the result items out of the dataSelection into the look-through query model
		getLookThroughQueryModel().setDataItemCollection(removeChildDataItems());
		// The items to keep come from the look-through query model and drive which references are
		// re-added.
		List itemsToKeep = getLookThroughQueryModel().getDataItemsToKeep();

		if(Logger.isDebugEnabled(getClass().getName()))
		{
			Logger.debug(
				new StringBuffer()
					.append("Creating ChildQuery for BusinessQuery : ")
					.append(getLookThroughQueryModel().getDataSelection().getID())
					.toString(),
				getClass().getName());
		}
				
		// Items are re-added in the order of the keep list; for dynamic models that order decides
		// each item's positional result-set ID.
		Iterator iter = itemsToKeep.iterator();
		while(iter.hasNext())
		{
			DataItemInfo dataItemInfo = (DataItemInfo)iter.next();			
			addDataItem(dataItemInfo);
		}
	}
	
	/**
	 * @param dataItemInfo
	 */
	private void addDataItem(DataItemInfo dataItemInfo) throws OptimizationException
	{		
		// Reads usage, format, sort direction, aggregation and forced formatting from the
		// look-through business item up front, then applies them to whichever reference ends up in
		// the child selection.
		DataItem businessItem = getLookThroughQueryModel().getDataItem(dataItemInfo.getId());
		
		DataItemReference dataItemRef = null;
		DataItemActionType usage = businessItem.getUsage();
		String format = businessItem.getFormat();
		DataItemActionType sortDirection = businessItem.getSortDirection();
		Function aggregation = businessItem.getAggregationType();
		boolean formattingForced = businessItem.isFormattingForced();
		// The local index is only read in the non-calculated branch; the log lines below print the
		// index stored in dataItemInfo instead.
		int index = -1;
		String itemIdMapping = getLookThroughQueryModel().getResultItemMapping(dataItemInfo.getId());
 
		boolean containsUserTypedAggregation;
		try
		{
			containsUserTypedAggregation = businessItem.containsUserTypedAggregation();
		}
		catch(MetadataException e)
		{
			throw new OptimizationException(
				e,
				RenderTextResourceBundle.getStringResource(
					"ChildQueryBuilder.optimizer.addDataItem.isCalculatedItem.OptimizationException.txt"));
		}
		
		// Items with a user-typed aggregation get a freshly built calculated item from
		// resolveCalculation; all others reuse a reference removed earlier by
		// removeChildDataItems.
		if(containsUserTypedAggregation)
		{
			dataItemRef = resolveCalculation(businessItem);
		}
		else
		{
			index = dataItemInfo.getIndex();
			// A non-negative index selects the stored reference by position, for example index 2
			// asks the collection for reference 2; a negative index falls back to a lookup by the
			// item's ID.
			if(index >= 0)
			{
				dataItemRef = getLookThroughQueryModel().getDataItemCollection().getDataItemReference(index);
			}
			else
			{
				dataItemRef = getLookThroughQueryModel().getDataItemCollection().getDataItemReference(dataItemInfo.getId());
			}
		}		
		try
		{		
			// The reference is always added as a business item; it becomes a result item only when
			// dataItemInfo says so.
			getOptimizedDataSelection().addBusinessItem(dataItemRef);
		}
		catch(MetadataException e)
		{
			throw new OptimizationException(
				e,
				RenderTextResourceBundle.getStringResource(
					"ChildQueryBuilder.optimizer.addDataItem.addBusinessItem.OptimizationException.txt"));
		}
		// Static models keep their mapped result-set ID. Dynamic models get a positional ID from the
		// item's place among the child's result items, so the first becomes "CDI_1".
		if(dataItemInfo.isResultItem())
		{
			try
			{			
				// The result item role is taken from the look-through selection for the original
				// business item, not from the reference.
				getOptimizedDataSelection().addResultItem(
					dataItemRef, 
					getLookThroughQueryModel().getDataSelection().getResultItemRole(businessItem));
					if(!getLookThroughQueryModel().isDynamic())
					{
						dataItemRef.setResultSetID(itemIdMapping);
					}
					else
					{
						// The size is read after addResultItem, so it already counts this item:
						// the third result item added gets "CDI_3".
						dataItemRef.setResultSetID("CDI_"+getOptimizedDataSelection().getResultItems().size());
					}
			}
			catch (MetadataException e)
			{
				throw new OptimizationException(
					e,
					RenderTextResourceBundle.getStringResource(
						"ChildQueryBuilder.optimizer.addDataItem.addResultItem.OptimizationException.txt"));
			}
		}
		try
		{
			// Usage, format, sort direction and forced formatting are copied without any check,
			// each failure raising its own message key so the failing step can be told apart.
			dataItemRef.setUsage(usage);
		}
		catch (MetadataException e)
		{
			throw new OptimizationException(
				e,
				RenderTextResourceBundle.getStringResource(
					"ChildQueryBuilder.optimizer.addDataItem.setUsage.OptimizationException.txt"));
		}
		try
		{
			dataItemRef.setFormat(format);
		}
		catch (MetadataException e)
		{
			throw new OptimizationException(
				e,
				RenderTextResourceBundle.getStringResource(
					"ChildQueryBuilder.optimizer.addDataItem.setFormat.OptimizationException.txt"));
		}
		try
		{
			dataItemRef.setSortDirection(sortDirection);
		}
		catch (MetadataException e)
		{
			throw new OptimizationException(
				e,
				RenderTextResourceBundle.getStringResource(
					"ChildQueryBuilder.optimizer.addDataItem.setSortDirection.OptimizationException.txt"));
		}
		try
		{
			// We need to check if the parent aggregation is valid for the child dataitem
			List aggregationTypes = dataItemRef.getValidAggregationTypes();
			// When the parent's aggregation is not among the child reference's valid types, the
			// reference keeps its current aggregation and no error is raised.
			if(aggregationTypes.contains(aggregation))
			{
				dataItemRef.setAggregationType(aggregation);
			}
		}
		catch (MetadataException e)
		{
			// The error log records the parent ID, mapped local ID, index and label before the
			// exception is rethrown.
			Logger.error(
				new StringBuffer()
					.append("ChildQuery : Could not set aggregation ")
					.append(aggregation)
					.append(" on item ")
					.append(dataItemInfo.getParentId())
					.append(" which has local id of ")
					.append(itemIdMapping)
					.append(" and located at item index ")
					.append(dataItemInfo.getIndex())
					.append(" with name ")
					.append(dataItemRef.getLabel())
					.toString(),
				getClass().getName());
			throw new OptimizationException(
				e,
				RenderTextResourceBundle.getStringResource(
					"ChildQueryBuilder.optimizer.addDataItem.setAggregationType.OptimizationException.txt"));
		}
		if(Logger.isDebugEnabled(getClass().getName()))
		{
			Logger.debug(
				new StringBuffer()
					.append("ForcedFormatting : ")
					.append( formattingForced)
					.toString(),
				getClass().getName());
		}
		try
		{
			dataItemRef.setFormattingForced(formattingForced);
		}
		catch (MetadataException e)
		{
			throw new OptimizationException(
				e,
				RenderTextResourceBundle.getStringResource(
					"ChildQueryBuilder.optimizer.addDataItem.setFormattingForced.OptimizationException.txt"));
		}
		if(Logger.isDebugEnabled(getClass().getName()))
		{
			Logger.debug(
				new StringBuffer()
					.append("ChildQuery : Added id ")
					.append(dataItemInfo.getParentId())
					.append(" which has local id of ")
					.append(itemIdMapping)
					.append(" and located at item index ")
					.append(dataItemInfo.getIndex())
					.toString(),
				getClass().getName());
		}
	}
		
	/**
	 * Resolve SelectedItems in ChildQuery and apply FormatFlag of the parents selected item to ensure
	 * that both have identical settings in case an optimization has taken place.
	 */
	private void resolveSelectedItems() throws OptimizationException
	{
		// Must run after resolveDataItems, because matching below relies on the result-set IDs
		// assigned there.
		Iterator it = getLookThroughQueryModel().getDataSelection().getSelectedItems().iterator();
		while(it.hasNext())
		{
			SelectedItem selectedItem = (SelectedItem)it.next();
			int formatType = selectedItem.getFormatType();	
			// Now the resultItemCollection has been updated with the correct ids, search that
			// to find a link.
			DataItem businessItem = selectedItem.getItem();
			resolveSelectedItem(businessItem, formatType);
		}
	}

	/**
	 * Compares result-set IDs of the outer item with every selected item of the optimized
	 * selection.
	 */
	private void resolveSelectedItem(DataItem outerItem, int formatType)
	{
		Iterator it = getOptimizedDataSelection().getSelectedItems().iterator();

		while(it.hasNext())
		{
			SelectedItem innerItem = (SelectedItem)it.next();
			// Every selected item with a matching result-set ID gets the format type, not only the
			// first; with no match nothing changes.
			if(innerItem.getItem().getResultSetID().equals(outerItem.getResultSetID()))
			{
				innerItem.setFormatType(formatType);
			}
		}
	}

	/**
	 * Builds a new data item for a calculation by cloning its expression, so the look-through
	 * item's expression stays untouched, and swapping each referenced column for the matching
	 * column of the child selection.
	 */
	private DataItemReference resolveCalculation(DataItem dataItem) throws OptimizationException
	{
		List replacements = null;
		ResourceAwareStringExpression expression = (ResourceAwareStringExpression)dataItem.getExpression();
		ResourceAwareStringExpression clonedExpression = null;
		try
		{
			clonedExpression = (ResourceAwareStringExpression)expression.clone();
		}
		catch(CloneNotSupportedException e)
		{
			throw new OptimizationException(
				e,
				RenderTextResourceBundle.getStringResource(
					"ChildQueryBuilder.optimizer.resolveCalculation.cloneExpressionOptimizationException.txt"));
		}
		// The Calculation is looked up in the master model's computations by the original
		// expression, not the clone.
		Calculation calc = getLookThroughDataModel().getMasterModel().getComputations().getCalculation(expression);
		Iterator qcIter = calc.getDirectlyReferencedItems().iterator();
		
		while(qcIter.hasNext())
		{
			QualifiedColumn column = (QualifiedColumn)qcIter.next();
			DataItemReference refColumn = calc.getMappedItem(column);
			
			// The column's mapped reference is translated to the ID of its base data item in the
			// child model.
			String childBaseItemId = getLookThroughDataModel().getDataItemMapper().getChildDataItemBaseId(refColumn);
			// The candidate list is fetched again for each column and covers all DataItem
			// resources of the child selection's parent business model.
			List allItemsInChildDataSelection = 
				((InformationMap)getOptimizedDataSelection().getParentBusinessModel()).getResources(DataItem.class);
			
			QualifiedColumn replacementExpression = null;
			Iterator searchIterator = allItemsInChildDataSelection.iterator();
			// The scan stops at the first data item whose ID equals the child base ID; its
			// expression becomes the replacement column.
			while(searchIterator.hasNext() && replacementExpression == null)
			{
				DataItem next = (DataItem)searchIterator.next();
				String dItemId;
				try
				{
					dItemId = next.getID();
				}
				catch (InvalidIDException e)
				{
					throw new OptimizationException(
						e,
						RenderTextResourceBundle.getStringResource("ChildQueryBuilder.optimizer.resolveCalculation.OptimizationException.txt"));
				}
				if(dItemId.equals(childBaseItemId))
				{
					replacementExpression = (QualifiedColumn)next.getExpression();
				}				
			}
			// A column with no match stays as it is in the cloned expression.
			if(replacementExpression != null)
			{
				try
				{
					clonedExpression.replaceResource(column, replacementExpression, replacements, true);
				}
				catch(MetadataException e)
				{
					throw new OptimizationException(
						e,
						RenderTextResourceBundle.getStringResource("ChildQueryBuilder.optimizer.resolveCalculation.OptimizationException.txt"));
				}
			}			
		}
		try
		{
			// The new data item is created in and added to the base model first, then wrapped in a
			// new reference of the optimized selection, which is returned to addDataItem.
			DataItem newDataItem = getOptimizedDataSelection().getBaseModel().newDataItem();
			newDataItem.setExpression(clonedExpression);
			newDataItem.setLabel(dataItem.getLabel());
			getOptimizedDataSelection().getBaseModel().addBusinessItem(newDataItem);
			DataItemReference newDataItemReference = getOptimizedDataSelection().newDataItemReference(newDataItem);
			return newDataItemReference;
		}
		catch(MetadataException e)
		{
			throw new OptimizationException(
				e,
				RenderTextResourceBundle.getStringResource("ChildQueryBuilder.optimizer.resolveCalculation.OptimizationException.txt"));
		}
	}

	/**
	 * Copies the effective filters of the look-through query into the optimized data selection.
	 * ByGroup filters are collected and added separately.
	 */
	private void resolveFilters() throws OptimizationException
	{
		// Parent filters are detached from the master model's original data selection while the
		// filters are rebuilt and restored at the end.
		List parentFilters = removeParentFilters();
		List filters = getLookThroughQueryModel().getBusinessQuery().getEffectiveFilters();
		List byGroupFilters = new ArrayList();
		Iterator iter = filters.iterator();
		// Normal filters are resolved and appended right away; by-group filters are only collected
		// here and handled after the loop.
		while(iter.hasNext())
		{
			FilterItem filter = (FilterItem)iter.next();
			ExpressionInterface expression = filter.getExpression();
			if(ExpressionResolverUtil.isByGroupFilter(expression))
			{
				byGroupFilters.add(filter);
			}
			else
			{
				resolveNormalFilter(filter, expression);
			}
		}
		// addByGroupFilters places the by-group filters ahead of the normal filters already
		// appended.
		addByGroupFilters(byGroupFilters);
		addParentFilters(parentFilters);
	}
	
	private void addByGroupFilters(List byGroupFilters) throws OptimizationException
	{
		// With no by-group filters the optimized selection's filters stay exactly as
		// resolveFilters left them.
		if(!byGroupFilters.isEmpty())
		{
			try
			{
				List byGroupFilterItems = new ArrayList();
				Iterator iter = byGroupFilters.iterator();
				while(iter.hasNext())
				{
					FilterItem filter = (FilterItem)iter.next();
					ExpressionInterface expression = filter.getExpression();
					SimpleConditionalExpression_Comparison comp = new SimpleConditionalExpression_Comparison();
					// The original filter's left side is cast to a comparison's DataItem, mapped
					// to its child base ID and looked up in the optimized selection.
					DataItem leftExpression = (DataItem)((SimpleConditionalExpression_Comparison)expression).getLeftExpression();
					String childBaseDataItemId = getLookThroughDataModel().getDataItemMapper().getChildDataItemBaseId(leftExpression);
					DataItem byGroupCol = (DataItem)getOptimizedDataSelection().getBusinessItemByID(childBaseDataItemId);
					// The base item is then swapped for the DataItemReference of the optimized
					// selection built on it.
					byGroupCol = resolveByGroupDataItem(byGroupCol);
					comp.setLeftExpression(byGroupCol);
					comp.setComparisonOperator(ComparisonOperator.COMPARE_EQ);
					ConstantExpression rightExpression = new ConstantExpression();
					// The new filter compares that reference for equality with a constant whose
					// type comes from the original filter's prompt and whose value comes from the
					// by-group values map.
					rightExpression.setExpressionType(ExpressionResolverUtil.getByGroupFilterPrompt(expression).getExpressionType());
					String byGroupValue = getByGroupValue(byGroupCol);
					rightExpression.setValue(byGroupValue);
					comp.setRightExpression(rightExpression);
					FilterItem newFilter = getOptimizedDataSelection().newFilterItem();
					newFilter.setExpression(comp);
					getOptimizedDataSelection().addBusinessItem(newFilter);
					byGroupFilterItems.add(newFilter);
				}
				// The new per-item filters are combined into compound filters first and the
				// existing filters appended after them, so by-group filters lead; the combined
				// list replaces the filter list.
				List optimizedFilters = 
					ExpressionResolverUtil.createCompoundByGroupFilter(getOptimizedDataSelection(), 
																		 byGroupFilterItems);
				Iterator it = getOptimizedDataSelection().getFilters().iterator();
				while(it.hasNext())
				{
					optimizedFilters.add(it.next());
				}
				getOptimizedDataSelection().setFilters(optimizedFilters);
			}
			catch(MetadataException e)
			{
				throw new OptimizationException(
					e,
					RenderTextResourceBundle.getStringResource("ChildQueryBuilder.optimizer.addByGroupFilters.OptimizationException.txt"));
			}
		}
	}
	
	/**
	 * Linear scan over the DataItemReference resources of the optimized selection for the first
	 * one whose base data item has the same ID; returns null when none matches.
	 */
	private DataItem resolveByGroupDataItem(DataItem itemToCheck) throws OptimizationException
	{
		DataItemReference selected = null;
		List allItems = getOptimizedDataSelection().getResources(DataItemReference.class);
		Iterator iter = allItems.iterator();		
		while(iter.hasNext() && selected == null)
		{
			DataItemReference next = (DataItemReference)iter.next();
			try
			{
				if(next.getBaseDataItem().getID().equals(itemToCheck.getID()))
				{
					selected = next;
				}
			}
			catch(InvalidIDException e)
			{
				throw new OptimizationException(e, 
					RenderTextResourceBundle.getStringResource("ChildQueryBuilder.optimizer.resolveByGroupDataItem.OptimizationException.txt"));				
			}
		}
		return selected;
	}
	
	/**
	 * @return String
	 */
	private String getByGroupValue(DataItem childByGroupItem) throws OptimizationException
	{
		// Finds the by-group value by comparing parent base IDs: the child item is mapped to its
		// parent base ID, and each map key, a DataItem or a String, is mapped the same way.
		DataItemMapper mapper = getLookThroughDataModel().getDataItemMapper();
		String parentByGroupBaseItemId = getLookThroughDataModel().getDataItemMapper().getParentDataItemBaseId(childByGroupItem);
		String byGroupValue = null;
		Iterator iterator = getByGroupValues().entrySet().iterator();
		// The loop ends at the first match; with no match the result is null.
		while(iterator.hasNext() && byGroupValue == null)
		{
			Map.Entry entry = (Map.Entry)iterator.next();
			Object key  = entry.getKey();
			String baseId = null;
			if(key instanceof DataItem)
			{
				baseId = mapper.getParentDataItemBaseId((DataItem)key);
			}
			else if(key instanceof String)
			{
				baseId = mapper.getParentDataItemBaseId((String)key);				
			}
			if(baseId.equals(parentByGroupBaseItemId))
			{
				byGroupValue = (String)entry.getValue();
			}
		}
		return byGroupValue;
	} 

	/**
	 * Puts the filters returned by removeParentFilters back on the master model's original data
	 * selection.
	 */
	private void addParentFilters(List parentFilters) throws OptimizationException
	{
		try
		{
			ParentQueryUtil.addParentFilters(getLookThroughDataModel().getMasterModel().getOriginalDataSelection(), parentFilters);
		}
		catch (MetadataException e)
		{
			throw new OptimizationException(
				e,
				RenderTextResourceBundle.getStringResource(
					"ChildQueryBuilder.optimizer.addParentFilters.OptimizationException.txt"));
		}
	}

	/**
	 * @return List
	 */
	private List removeParentFilters() throws OptimizationException
	{
		// The returned list is what addParentFilters expects to restore later.
		List parentFilters = new ArrayList();
		try
		{
			parentFilters = ParentQueryUtil.removeParentFilters(getLookThroughDataModel().getMasterModel().getOriginalDataSelection());
		}
		catch (MetadataException e)
		{
			throw new OptimizationException(
				e,
				RenderTextResourceBundle.getStringResource("ChildQueryBuilder.optimizer.removeParentFilters.OptimizationException.txt"));
		}		
		return parentFilters;
	}

	/**
	 * Creates a child filter whose expression is rewritten against the optimized selection,
	 * copying label, description and hidden flag from the source filter.
	 */
	private void resolveNormalFilter(FilterItem filter, ExpressionInterface expression) throws OptimizationException
	{
		FilterItem childFilter = null;
		try
		{			
			childFilter = getOptimizedDataSelection().newFilterItem();
			childFilter.setExpression(ExpressionResolverUtil.resolveExpression(expression, getOptimizedDataSelection()));
			childFilter.setLabel(filter.getLabel());
			childFilter.setDescription(filter.getDescription());
			childFilter.setIsHidden(filter.isHidden());
		}
		catch (MetadataException e)
		{
			throw new OptimizationException(
				e,
				RenderTextResourceBundle.getStringResource("ChildQueryBuilder.optimizer.resolveNormalFilter.createFilter.OptimizationException.txt"));
		}
		// The filter is registered as a business item and then appended to the filter list, which
		// is set back; the two stages use separate message keys.
		try
		{
			getOptimizedDataSelection().addBusinessItem(childFilter);
			List filters = getOptimizedDataSelection().getFilters();
			filters.add(childFilter);
			getOptimizedDataSelection().setFilters(filters);
		}
		catch(MetadataException e)
		{
			throw new OptimizationException(
				e,
				RenderTextResourceBundle.getStringResource("ChildQueryBuilder.optimizer.resolveNormalFilter.applyFilter.OptimizationException.txt"));
		}
	}

	private DataItem resolveByGroupExpression(ExpressionInterface expression) throws OptimizationException
	{
		if(Logger.isDebugEnabled(getClass().getName()))
		{
			Logger.debug("ByGroup Filter encoutered, using the ByGroupCreator to add it", getClass().getName());
		}
		// A null result is reported as an IllegalStateException, an unchecked exception, not an
		// OptimizationException.
		DataItem baseDataItem = ExpressionResolverUtil.resolveByGroupFilterDataItem(expression, getOptimizedDataSelection());
		if(baseDataItem == null)
		{
			throw new IllegalStateException(
				RenderTextResourceBundle.getStringResource("ChildQueryBuilder.optimizer.resolveByGroupFilter.IllegalStateException.txt"));
		}
		return baseDataItem;
	}
	
	/**
	 * Returns the byGroupValues.
	 * @return Map
	 */
	private Map getByGroupValues()
	{
		return _byGroupValues;
	}

	/**
	 * Sets the byGroupValues.
	 * @param byGroupValues The byGroupValues to set
	 */
	private void setByGroupValues(Map byGroupValues)
	{
		_byGroupValues = byGroupValues;
	}	
	
	/**
	 * Shortcut for creating a child query without byGroup values.
	 */
	public OptimizedQueryModelInterface createQuery(ParentQueryModel parentQueryModel, final BusinessQuery businessQuery) throws OptimizationException
	{
		// Delegates with a null by-group map.
		return createQuery (parentQueryModel, businessQuery, null);
	}

	/**
	 * Builds the child query for the given business query from the parent query model.
	 */
	public OptimizedQueryModelInterface createQuery(ParentQueryModel parentQueryModel, final BusinessQuery businessQuery, Map byGroupValues) throws OptimizationException
	{
		OptimizedQueryModel oqm = null;
		try
		{
			// ms starts as the negative start time so adding the end time yields the elapsed time:
			// start 1000 and end 1250 give 250 ms; without debug logging it stays 0 and is unused.
			long ms = 0;
			if(Logger.isDebugEnabled(getClass().getName()))
			{
				ms = -System.currentTimeMillis();
			}
			setParentQueryModel(parentQueryModel);
			// The business query must be in the look-through data model before getQueryModel is
			// asked for it below.
			assureBusinessQueryIsInDataModel(businessQuery);
			setByGroupValues(byGroupValues);
			// Listeners are detached before the child selection is built and reattached after the
			// last resolve step.
			ListenerCollection listeners = removeListeners();
			setOptimizedDataSelection(createDataSelection());
			resolveOptimizedDataSelectionId(businessQuery);

			// Assigning values
			setLookThroughQueryModel(getLookThroughDataModel().getQueryModel(businessQuery));
	
			// Order matters: selected items depend on result-set IDs from resolveDataItems, and
			// filters and sort order resolve against items already in the optimized selection.
			resolveDataItems();
			resolveSelectedItems();
			resolveFilters();
			resolveQueryProperties();
			resolveSortOrder();
			resolveTotals();
			addListeners(listeners);
			if(Logger.isDebugEnabled(getClass().getName()))
			{
				ms += System.currentTimeMillis();
				Logger.debug(
					new StringBuffer()
						.append("Building child query took : ")
						.append(ms)
						.append(" ms.")
						.toString(),
					getClass().getName());
			}
	
			// Create and initialize the ChildQueryModel
			oqm = new OptimizedQueryModel(getOptimizedDataSelection(), getParentQueryModel().getTablename(), getParentQueryModel().getTableAccessPath());
			oqm.initialize();
		}
		finally
		{
			// Runs on success and on failure, so the per-build state is cleared in both cases; the
			// returned model keeps its own reference to the selection.
			disposeResources();
		}
		return oqm;
	}
	
	/**
	 * Clears the inherited state first, then this class's optimized selection and by-group values.
	 */
	protected void disposeResources()
	{
		super.disposeResources();
		setOptimizedDataSelection(null);
		setByGroupValues(null);
	}
}
