package com.ralnoro.report.render.optimizer.util;

import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.business.QualifiedColumn;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.expr.AbstractTimeValueExpression;
import com.ralnoro.iquery.metadata.expr.CompoundConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression;
import com.ralnoro.iquery.metadata.expr.FunctionCall;
import com.ralnoro.iquery.metadata.expr.MultipleConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;
import com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression;
import com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression_Between;
import com.ralnoro.iquery.metadata.expr.olap.TimeExpressionMeasure;
import com.ralnoro.iquery.metadata.expr.olap.TimeFilterExpression;
import com.ralnoro.iquery.metadata.expr.relational.AbstractRelativeTimeValueExpression;
import com.ralnoro.iquery.metadata.expr.relational.ConditionalExpressionAdapter;
import com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Contains;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Like;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_TestForNull;
import com.ralnoro.iquery.metadata.physical.Column;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.ParentQueryModel;
import com.ralnoro.report.render.optimizer.models.collections.FormattingInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The ParentQueryUtil provides function for parent (pass 1) data selection.
 */
public class ParentQueryUtil {
	
	/* * * * * * * * * * *
	 * 
	 * Methods for making datasel detailed and aggregated
	 * 
	 * * * * * * * * * * */
	
	private static DataItemHelper _dataItemHelper = new DataItemUtil();
	
	/** 
	 * Apply a usage to a data item.
	 * 
	 * @param dataItem DataItem
	 * @param newUsage DataItemActionType
	 * 
	 * @throws MetadataException
	 */
	private static void applyUsage(DataItem dataItem, DataItemActionType newUsage) throws MetadataException
	{
		if (RendererLogger.isDebugEnabled())
			RendererLogger.debug("Setting usage to : " + newUsage, ParentQueryModel.class);
		
		dataItem.setUsage(newUsage);
	}

	/** 
	 * Apply a usage to all data items in a data selection.
	 * 
	 * @param dataSelection DataSelection
	 * @param usage DataItemActionType
	 * 
	 * @throws MetadataException
	 */
	private static void applyUsages(DataSelection dataSelection, DataItemActionType usage) throws MetadataException
	{
		for (final Iterator iter = dataSelection.getResultItems().iterator(); iter.hasNext();)
		{
			final DataItem dataItem = (DataItem) iter.next();
			// Setting an action the item does not list as valid is avoided by checking first;
			// failing items are logged and skipped rather than aborting the loop. The warning text
			// says "detail" whatever usage was requested.
			if (dataItem.getValidActions().contains(usage))
			{
				applyUsage(dataItem, usage);
			}
			else
			{
				RendererLogger.warn("Could not set usage to detail for this item : " + dataItem.toString());
			}
		}
	}

	/** 
	 * Apply a forced formatting setting to all data items in a data selection.
	 * 
	 * @param dataSelection DataSelection
	 * @param forcedFormatting Boolean
	 * 
	 * @throws MetadataException
	 */
	private static void applyForcedFormattings(DataSelection dataSelection, Boolean forcedFormatting) throws MetadataException
	{
		if (RendererLogger.isDebugEnabled())
			RendererLogger.debug("Setting forced formatting to : " + forcedFormatting, ParentQueryModel.class);
		
		for (final Iterator iter = dataSelection.getResultItems().iterator(); iter.hasNext();)
		{
			final DataItem dataItem = (DataItem) iter.next();
			dataItem.setFormattingForced(forcedFormatting);
		}
	}

	/** 
	 * Make a data selection into a detailed dataset.
	 * 
	 * @param dataSelection DataSelection
	 * 
	 * @throws MetadataException
	 */
	public static void makeDetailed(DataSelection dataSelection) throws MetadataException
	{
		// Usage is applied first; items that do not allow USAGE_DETAIL are only warned about and
		// keep their current usage, yet their format is still cleared and their forcing turned
		// off.
		applyUsages(dataSelection, DataItemActionType.USAGE_DETAIL);
		removeFormat(dataSelection);
		applyForcedFormattings(dataSelection, Boolean.FALSE);
	}

	/** 
	 * Make a data selection into an aggregated dataset.
	 * 
	 * @param dataSelection DataSelection
	 * 
	 * @throws MetadataException
	 */
	public static void makeAggregated(DataSelection dataSelection) throws MetadataException
	{
		// Unlike makeDetailed, usage is left unchanged here; only formats are cleared and forcing
		// turned off.
		removeFormat(dataSelection);
		applyForcedFormattings(dataSelection, Boolean.FALSE);
	}
	
	/** 
	 * Remove formatting from all data items in a data selection.
	 * 
	 * @param dataSelection DataSelection
	 * 
	 * @throws MetadataException
	 */
	private static void removeFormat(DataSelection dataSelection) throws MetadataException
	{
		for (final Iterator iter = dataSelection.getResultItems().iterator(); iter.hasNext();)
		{
			final DataItem dataItem = (DataItem) iter.next();
			dataItem.setFormat(null);
		}
	}
	
	/** 
	 * Remove the filters from the data selection and return the removed filters.
	 * 
	 * @param dataSelection DataSelection
	 * 
	 * @return List
	 * 
	 * @throws MetadataException
	 */
	public static List removeParentFilters(DataSelection dataSelection) throws MetadataException
	{
		// The effective filters are returned and an empty list is installed in their place;
		// addParentFilters puts back whatever list is passed in, so a removed list can be restored
		// as is.
		final List filters = dataSelection.getEffectiveFilters();
		dataSelection.setFilters(new ArrayList());
		return filters;
	}
	
	/** 
	 * Add a set of filters to the data selection.
	 * 
	 * @param dataSelection DataSelection
	 * @param filters List, will contain filter items
	 * 
	 * @throws MetadataException
	 */
	public static void addParentFilters(DataSelection dataSelection, List filters) throws MetadataException
	{
		dataSelection.setFilters(filters);
	}
	
	/** 
	 * Remove the sort order from the data selection and return the removed sort order.
	 * 
	 * @param dataSelection DataSelection
	 * 
	 * @return List
	 * 
	 * @throws MetadataException
	 */
	public static List removeParentSortOrder(DataSelection dataSelection) throws MetadataException
	{
		// Same pattern as the filters: the effective sort order is returned and an empty list is
		// installed, so the order can be restored later through addParentSortOrder.
		final List sortOrder = dataSelection.getEffectiveSortOrderPrecedence();
		dataSelection.setSortOrderPrecedence(new ArrayList());
		return sortOrder;
	}
	
	/** 
	 * Add a set of sort order items to the data selection.
	 * 
	 * @param dataSelection DataSelection
	 * @param sortOrder List, will contain sort order items
	 * 
	 * @throws MetadataException
	 */
	public static void addParentSortOrder(DataSelection dataSelection, List sortOrder) throws MetadataException
	{
		dataSelection.setSortOrderPrecedence(sortOrder);
	}
	
	/** 
	 * Get a formatting information collection object containing forced formatting
	 * information and the filter data item mapping.
	 * 
	 * @param dataSelection DataSelection
	 * 
	 * @return FormattingInfo with formatting information for the data selection
	 */
	public static FormattingInfo getFormattingInfo(DataSelection dataSelection)
	{
		final FormattingInfo formattingInfo = new FormattingInfo();
		// The map is built from the effective filters as they are now, so filters removed
		// afterward by removeParentFilters are still included in it.
		final Map filterDataItemMap = createFilterDataItemMap(dataSelection);
		
		final List resultItems = dataSelection.getResultItems();
		for (final Iterator iterator = resultItems.iterator(); iterator.hasNext();)
		{
			final DataItem dataItem = (DataItem) iterator.next();
			// This must run before makeDetailed or makeAggregated on the same selection, because
			// those clear each item's format and forced flag, and this snapshot is what
			// resolveFilterFormatting later relies on.
			formattingInfo.add(dataItem, dataItem.isFormattingForced(), filterDataItemMap);
		}
		return formattingInfo;
	}
	
	/** 
	 * Create a mapping of physical data items that are referenced in the data selection filters. 
	 * @param dataSelection DataSelection
	 * @return Map
	 */
	private static Map createFilterDataItemMap(DataSelection dataSelection)
	{
		final List effectiveFilters = dataSelection.getEffectiveFilters();
		final Map filterDataItemMap = new HashMap();
		for (final Iterator iter = effectiveFilters.iterator(); iter.hasNext();)
		{
			final FilterItem filterItem = (FilterItem) iter.next();
			// The depth argument 65535 lets the resource search go deep enough to collect data
			// items nested anywhere in a filter expression. A HashMap keyed by the item itself is
			// used as a set, so an item used by several filters appears only once.
			final List resources = filterItem.getResources(DataItem.class, 65535);
			for (final Iterator iterator = resources.iterator(); iterator.hasNext();)
			{
				final DataItem dataItem = (DataItem) iterator.next();
				filterDataItemMap.put(dataItem, dataItem);
			}
		}
		return filterDataItemMap;
	}

	/** 
	 * Resolve the formatting for filter items in a data selection.
	 * 
	 * @param dataSelection DataSelection
	 * @param formattingInfo FormattingInfo
	 * 
	 * @throws OptimizationException
	 */
	public static void resolveFilterFormatting(DataSelection dataSelection, FormattingInfo formattingInfo) throws OptimizationException
	{
		final List filters = dataSelection.getEffectiveFilters();
		for (final Iterator iterator = filters.iterator(); iterator.hasNext();)
		{
			final FilterItem filter = (FilterItem) iterator.next();
			final ExpressionInterface expression = filter.getExpression();
			resolveExpression(expression, dataSelection, formattingInfo);
		}
	}
	
	/** 
	 * Resolve an expression.
	 * 
	 * @param expression ExpressionInterface
	 * @param dataSelection DataSelection
	 * @param formattingInfo FormattingInfo
	 * 
	 * @throws OptimizationException
	 */
	private static void resolveExpression(ExpressionInterface expression, DataSelection dataSelection, FormattingInfo formattingInfo) throws OptimizationException
	{
		// A null expression is ignored, so filters or operands with no expression are skipped
		// without error.
		if (expression != null)
			if (expression instanceof CompoundConditionalExpression)
			{
				resolveCompoundConditionalExpression((CompoundConditionalExpression)expression, dataSelection, formattingInfo);
			}
			else if (expression instanceof MultipleConditionalExpression)
			{
				resolveMultipleConditionalExpression((MultipleConditionalExpression)expression, dataSelection, formattingInfo);
			}
			else if (expression instanceof DataBasedFilterExpression)
			{
				resolveDataBasedFilterExpression((DataBasedFilterExpression)expression, dataSelection, formattingInfo);
			}
			else if (expression instanceof SimpleConditionalExpression_Between)
			{
				resolveSimpleConditionalExpression_Between((SimpleConditionalExpression_Between)expression, dataSelection, formattingInfo);
			}
			else if (expression instanceof SimpleConditionalExpression_Comparison)
			{
				resolveSimpleConditionalExpression_Comparison((SimpleConditionalExpression_Comparison)expression, dataSelection, formattingInfo);
			}
			else if (expression instanceof SimpleConditionalExpression_Contains)
			{
				resolveSimpleConditionalExpression_Contains((SimpleConditionalExpression_Contains)expression, dataSelection, formattingInfo);
			}
			else if (expression instanceof SimpleConditionalExpression_In)
			{
				resolveSimpleConditionalExpression_In((SimpleConditionalExpression_In)expression, dataSelection, formattingInfo);
			}
			else if (expression instanceof FunctionCall)
			{
				resolveFunctionCall((FunctionCall)expression, dataSelection, formattingInfo);
			}
			else if (expression instanceof ResourceAwareStringExpression)
			{
				resolveResourceAwareStringExpression((ResourceAwareStringExpression)expression, dataSelection, formattingInfo);
			}
			else if (expression instanceof DataBasedFilterExpression_Between)
			{
				resolveDataBasedFilterExpression_Between((DataBasedFilterExpression_Between)expression, dataSelection, formattingInfo);
			}
			else if (expression instanceof SimpleConditionalExpression_Like)
			{
				resolveSimpleConditionalExpression_Like((SimpleConditionalExpression_Like)expression, dataSelection, formattingInfo);
			}
			else if(expression instanceof SimpleConditionalExpression_TestForNull)
			{
				resolveSimpleConditionalExpression_TestForNull((SimpleConditionalExpression_TestForNull)expression, dataSelection, formattingInfo);
			}
			else if(expression instanceof FractionOfTotalExpression)
			{
				resolveFractionOfTotalExpression((FractionOfTotalExpression) expression, dataSelection, formattingInfo);
			}
			else if(expression instanceof ConditionalExpressionAdapter)
			{
				resolveConditionalExpressionAdapter((ConditionalExpressionAdapter) expression, dataSelection, formattingInfo);
			}
			else if(expression instanceof AbstractRelativeTimeValueExpression)
			{
				resolveAbstractRelativeTimeValueExpression((AbstractRelativeTimeValueExpression) expression, dataSelection, formattingInfo);
			}
			else if(expression instanceof DataItemFormattingExpression)
			{
				resolveDataItemFormattingExpression((DataItemFormattingExpression) expression, dataSelection, formattingInfo);
			}
			else if(expression instanceof AbstractTimeValueExpression
					|| expression instanceof TimeFilterExpression
					|| expression instanceof TimeExpressionMeasure)
			{
				// these are known, but we do nothing with them currently
			}
			else if(expression instanceof Column)
			{
				// columns require no resolution
			}
			else if(expression instanceof ConstantExpression)
			{
				// constants, require no resolution 
			}
			else if(expression instanceof DataItem)
			{
				// data items, require no resolution 
			}
			else if(expression instanceof Prompt)
			{
				// prompts, require no resolution 
			}
			else
			{
				// anything else can be disregarded, but log the info in case we find 
				// something new
				RendererLogger.info("Unknown expression type: " + expression.getClass().getName());
			}
	}	

	
	
	/** 
	 * Resolve a ConditionalExpressionAdapter.
	 * 
	 * @param adapter ConditionalExpressionAdapter
	 * @param dataSelection DataSelection
	 * @param formattingInfo FormattingInfo
	 * 
	 * @throws OptimizationException
	 */
	private static void resolveConditionalExpressionAdapter(ConditionalExpressionAdapter adapter, DataSelection dataSelection, FormattingInfo formattingInfo) throws OptimizationException
	{
		ExpressionInterface expression = adapter.getExpression();
		
		resolveExpression(expression, dataSelection, formattingInfo);
	}

	
	
	
	/** 
	 * Resolve an AbstractRelativeTimeValueExpression.
	 * 
	 * @param expression AbstractRelativeTimeValueExpression
	 * @param dataSelection DataSelection
	 * @param formattingInfo FormattingInfo
	 * @exception OptimizationException
	 */
	private static void resolveAbstractRelativeTimeValueExpression(AbstractRelativeTimeValueExpression expression, DataSelection dataSelection, FormattingInfo formattingInfo) throws OptimizationException 
	{
		ExpressionInterface shiftingFrom = expression.getShiftingFrom();
		
		resolveExpression(shiftingFrom, dataSelection, formattingInfo);
	}

	
	
	
	/** 
	 * Resolve a DataItemFormattingExpression.
	 * 
	 * @param expression DataItemFormattingExpression
	 * @param dataSelection DataSelection
	 * @param formattingInfo FormattingInfo
	 * @exception OptimizationException
	 */
	private static void resolveDataItemFormattingExpression(DataItemFormattingExpression expression, DataSelection dataSelection, FormattingInfo formattingInfo) throws OptimizationException
	{
		DataItem dataItem = expression.getDataItem();
		
		DataItem newDataItem = resolvePotentialDataItemExpression(dataItem, dataSelection, formattingInfo);
		// The result is set back even when it is null, which happens when the expression's data
		// item is null.
		expression.setDataItem(newDataItem);
	}

	
	
	
	/** 
	 * Resolve a FractionOfTotalExpression.
	 * 
	 * @param expression FractionOfTotalExpression
	 * @param dataSelection DataSelection
	 * @param formattingInfo FormattingInfo
	 * @exception OptimizationException
	 */
	private static void resolveFractionOfTotalExpression(FractionOfTotalExpression expression, DataSelection dataSelection, FormattingInfo formattingInfo) throws OptimizationException
	{
		DataItem newDataItem = null;
		try {
			
			// The denominator is resolved before the numerator. If resolving the numerator fails,
			// the denominator has already been replaced.
			final DataItem denominator = expression.getDenominator();
			newDataItem = resolvePotentialDataItemExpression(denominator, dataSelection, formattingInfo);
			expression.setDenominator(newDataItem);
			
			final DataItem numerator = expression.getNumerator();
			newDataItem = resolvePotentialDataItemExpression(numerator, dataSelection, formattingInfo);
			expression.setNumerator(newDataItem);
		
		} catch (MetadataException e) {
			// A MetadataException from either setter is wrapped, so callers only need to handle
			// OptimizationException.
			throw new OptimizationException(e, RB.getStringResource("ParentQueryUtil.optimizer.resolveFractionOfTotalExpression.MetadataException.txt"));
		}
	}

	
	
	
	/** 
	 * Resolve a SimpleConditionalExpression_TestForNull.
	 * 
	 * @param expression SimpleConditionalExpression_TestForNull
	 * @param dataSelection DataSelection
	 * @param formattingInfo FormattingInfo
	 * @exception OptimizationException
	 */
	private static void resolveSimpleConditionalExpression_TestForNull(SimpleConditionalExpression_TestForNull expression, DataSelection dataSelection, FormattingInfo formattingInfo) throws OptimizationException
	{
		ExpressionInterface whatToCompare = expression.getWhatToCompare();
		
		resolveExpression(whatToCompare, dataSelection, formattingInfo);
	}

	
	
	
	/** 
	 * Resolve a SimpleConditionalExpression_Like.
	 * 
	 * @param expression SimpleConditionalExpression_Like
	 * @param dataSelection DataSelection
	 * @param formattingInfo FormattingInfo
	 * @exception OptimizationException
	 */
	private static void resolveSimpleConditionalExpression_Like(SimpleConditionalExpression_Like expression, DataSelection dataSelection, FormattingInfo formattingInfo) throws OptimizationException
	{
		ExpressionInterface whatToCompare = expression.getWhatToCompare();
		
		resolveExpression(whatToCompare, dataSelection, formattingInfo);
	}

	
	
	
	/** 
	 * Resolve an DataBasedFilterExpression_Between.
	 * 
	 * @param expression DataBasedFilterExpression_Between
	 * @param dataSelection DataSelection
	 * @param formattingInfo FormattingInfo
	 * @exception OptimizationException
	 */
	private static void resolveDataBasedFilterExpression_Between(DataBasedFilterExpression_Between expression, DataSelection dataSelection, FormattingInfo formattingInfo) throws OptimizationException
	{
		List whatToCompare = expression.getWhatToCompare();
		
		resolveExpressionList(whatToCompare, dataSelection, formattingInfo);
	}

	
	
	
	/** 
	 * Resolve an ResourceAwareStringExpression.
	 * 
	 * @param expression ResourceAwareStringExpression
	 * @param dataSelection DataSelection
	 * @param formattingInfo FormattingInfo
	 * @exception OptimizationException
	 */
	private static void resolveResourceAwareStringExpression(ResourceAwareStringExpression expression, DataSelection dataSelection, FormattingInfo formattingInfo) throws OptimizationException
	{

		// The leaf data items are resolved and replaced within this list; the replacement takes
		// effect only if the expression returns its own backing list instead of a copy.
		List resources = expression.getLeafDataItems();
		
		resolveExpressionList(resources, dataSelection, formattingInfo);		

	}
	

	
	
	/** 
	 * Resolve an function call expression.
	 * 
	 * @param functionCall FunctionCall
	 * @param dataSelection DataSelection
	 * @param formattingInfo FormattingInfo
	 * @exception OptimizationException
	 */
	private static void resolveFunctionCall(FunctionCall functionCall, DataSelection dataSelection, FormattingInfo formattingInfo) throws OptimizationException
	{
		// resolve the arguments
		final List resources = functionCall.getResources(DataItem.class, 2);
		// The result of getResources is collected before any replacement is made, so resources
		// swapped in during this loop are not visited again. For each data item, replaceResource
		// receives the resolved item, which is the same object when its formatting is not forced.
		for (final Iterator iter = resources.iterator(); iter.hasNext();)
		{
			final DataItem dataItem = (DataItem) iter.next();
			final DataItem newExpression = resolvePotentialDataItemExpression(dataItem, dataSelection, formattingInfo);

			// replace the resource
			try 
			{
				functionCall.replaceResource(dataItem, newExpression, dataSelection);
			} 
			catch (MetadataException e) 
			{
				throw new OptimizationException(e, RB.getStringResource("ParentQueryUtil.optimizer.resolveFunctionCall.MetadataException.txt"));
			}
		}
	}

	
	
	
	/** 
	 * Resolve a potential data item expression.
	 * This may create a new data item if formatting is forced for the data item.
	 * 
	 * @param expression ExpressionInterface
	 * @param dataSelection DataSelection
	 * @param formattingInfo FormattingInfo
	 * @throws OptimizationException
	 */
	private static DataItem resolvePotentialDataItemExpression(ExpressionInterface expression, DataSelection dataSelection, FormattingInfo formattingInfo) throws OptimizationException
	{
		// Stays null for a null expression and for anything that is not a DataItem, so callers
		// overwrite a slot only when a data item was actually resolved.
		DataItem newDataItem = null;
		if (expression != null)
		{
			if (expression instanceof DataItem)
			{
				DataItem dataItem = (DataItem) expression;

				// Only a data item whose formatting is forced in formattingInfo gets a new
				// reference with that format. Unforced items are returned unchanged, and any other
				// expression type is resolved in place and yields null, which callers treat as
				// "keep the original".
				if (formattingInfo.isFormattingForced(dataItem))
				{
					// if the filter item leads to a forced formatting, 
					// fabricate a new data item
					newDataItem = _dataItemHelper.newDataItemReference(dataSelection, dataItem);
					// The value returned by addBusinessItem replaces the new reference, so the
					// forced flag and format are set on whatever the helper kept in the selection
					// rather than on the object created above.
					newDataItem = (DataItem) _dataItemHelper.addBusinessItem(dataSelection, newDataItem);
					try 
					{
						newDataItem.setFormattingForced(true);
						// The format comes from the original item, because the caller stripped
						// formats from the result items, so formattingInfo holds the only
						// surviving copy of it.
						newDataItem.setFormat(formattingInfo.getFormat(dataItem));
					} 
					catch (InvalidIDException e) 
					{
						throw new OptimizationException(e, RB.getStringResource("ParentQueryUtil.optimizer.resolvePotentialDataItemExpression.OptimizationException.txt"));					
					}
					catch (MetadataException e) 
					{
						throw new OptimizationException(e, RB.getStringResource("ParentQueryUtil.optimizer.resolvePotentialDataItemExpression.OptimizationException.txt"));					
					}
				}
				else
				{
					// otherwise, directly use the existing item
					newDataItem = dataItem;
				}
			}
			else
			{
				resolveExpression(expression, dataSelection, formattingInfo);
			}
		}
		return newDataItem;
	}

	
	
	
	/** 
	 * Resolve each expression in a list of expressions.
	 * 
	 * @param expressionList list with expressions, will likely be modified as new data items will be created for some of
	 * these expressions due to forced formatting.
	 * @param dataSelection DataSelection
	 * @param formattingInfo FormattingInfo
	 * @throws OptimizationException
	 */
	private static void resolveExpressionList(List expressionList, DataSelection dataSelection, FormattingInfo formattingInfo) throws OptimizationException
	{
		// An index loop is used instead of an iterator because elements are replaced through
		// set(i, ...) while walking; the list must support set, and its size must not change
		// during resolution.
		for (int i = 0; i < expressionList.size(); i++) 
		{
			final ExpressionInterface expression = (ExpressionInterface)expressionList.get(i);
			DataItem dataItem = resolvePotentialDataItemExpression(expression, dataSelection, formattingInfo);

			// if we have created a new data item due to forced formatting,
			// replace the original so it uses the new formatting
			if (dataItem != null)
				expressionList.set(i, dataItem);
		}
	}

	
	
	
	/** 
	 * Resolve an IN expression.
	 * 
	 * @param expression SimpleConditionalExpression_In
	 * @param dataSelection DataSelection
	 * @param formattingInfo FormattingInfo
	 * @throws OptimizationException
	 */
	private static void resolveSimpleConditionalExpression_In(SimpleConditionalExpression_In expression, DataSelection dataSelection, FormattingInfo formattingInfo) throws OptimizationException
	{
		final DataItem dataItemWhatToCompare = resolvePotentialDataItemExpression(expression.getWhatToCompare(), dataSelection, formattingInfo);
		// The compare side is replaced only when it resolves to a data item; the comparison list
		// is then resolved element by element in place.
		if (dataItemWhatToCompare != null)
			expression.setWhatToCompare(dataItemWhatToCompare);
		
		// Resolve the possible dependencies for the right expressions (one or more)
		final List comparisonList = expression.getComparisonList();
		resolveExpressionList(comparisonList, dataSelection, formattingInfo);
	}

	
	
	
	/** 
	 * Resolve an CONTAINS expression.
	 * 
	 * @param expression SimpleConditionalExpression_Contains
	 * @param dataSelection DataSelection
	 * @param formattingInfo FormattingInfo
	 * @throws OptimizationException
	 */
	private static void resolveSimpleConditionalExpression_Contains(SimpleConditionalExpression_Contains expression, DataSelection dataSelection, FormattingInfo formattingInfo) throws OptimizationException
	{
		final DataItem dataItemWhatToCompare = resolvePotentialDataItemExpression(expression.getWhatToCompare(), dataSelection, formattingInfo);
		if (dataItemWhatToCompare != null)
			expression.setWhatToCompare(dataItemWhatToCompare);
		
		final DataItem dataItemWhatToContain = resolvePotentialDataItemExpression(expression.getWhatToContain(), dataSelection, formattingInfo);
		if (dataItemWhatToContain != null)
			expression.setWhatToContain(dataItemWhatToContain);
	}

	
	
	
	/** 
	 * Resolve a comparison that contains two items that can be DataItems :
	 * left and right expressions
	 * 
	 * @param expression SimpleConditionalExpression_Comparison
	 * @param dataSelection DataSelection
	 * @param formattingInfo FormattingInfo
	 * @throws OptimizationException
	 */
	private static void resolveSimpleConditionalExpression_Comparison(SimpleConditionalExpression_Comparison expression, DataSelection dataSelection, FormattingInfo formattingInfo) throws OptimizationException
	{
		// Resolve the possible dependencies for the left expression 
		final ExpressionInterface leftExpression = expression.getLeftExpression();
		final DataItem dataItemLeftExpression = resolvePotentialDataItemExpression(leftExpression, dataSelection, formattingInfo);
		if (dataItemLeftExpression != null)
			expression.setLeftExpression(dataItemLeftExpression);
		
		// Resolve the possible dependencies for the right expression
		final ExpressionInterface rightExpression = expression.getRightExpression();
		final DataItem dataItemRightExpression = resolvePotentialDataItemExpression(rightExpression, dataSelection, formattingInfo);
		if (dataItemRightExpression != null)
			expression.setRightExpression(dataItemRightExpression);
	}

	
	
	
	/** 
	 * Resolve a comparison involving a preposition BETWEEN (or similar) 
	 * that contains three items that can be DataItems :
	 * left, what to compare and right expressions
	 * 
	 * @param expression SimpleConditionalExpression_Between
	 * @param dataSelection DataSelection
	 * @param formattingInfo FormattingInfo
	 * @throws OptimizationException
	 */
	private static void resolveSimpleConditionalExpression_Between(SimpleConditionalExpression_Between expression, DataSelection dataSelection, FormattingInfo formattingInfo) throws OptimizationException
	{
		// Resolve the possible dependencies for the left expression 
		final ExpressionInterface leftExpression = expression.getLeftExpression();
		final DataItem dataItemLeftExpression = resolvePotentialDataItemExpression(leftExpression, dataSelection, formattingInfo);
		if (dataItemLeftExpression != null)
			expression.setLeftExpression(dataItemLeftExpression);
		
		// Resolve the possible dependencies for the what to compare expression
		final ExpressionInterface whatToCompare = expression.getWhatToCompare();
		final DataItem dataItemWhatToCompare = resolvePotentialDataItemExpression(whatToCompare, dataSelection, formattingInfo);
		if (dataItemWhatToCompare != null)
			expression.setWhatToCompare(dataItemWhatToCompare);
		
		// Resolve the possible dependencies for the right expression
		final ExpressionInterface rightExpression = expression.getRightExpression();
		final DataItem dataItemRightExpression = resolvePotentialDataItemExpression(rightExpression, dataSelection, formattingInfo);
		if (dataItemRightExpression != null)
			expression.setRightExpression(dataItemRightExpression);
	}

	
	
	
	/** 
	 * Resolve a multiple conditional expression whose expression list can contain DataItems.
	 * 
	 * @param expression MultipleConditionalExpression
	 * @param dataSelection DataSelection
	 * @param formattingInfo FormattingInfo
	 * @throws OptimizationException
	 */
	private static void resolveMultipleConditionalExpression(MultipleConditionalExpression expression, DataSelection dataSelection, FormattingInfo formattingInfo) throws OptimizationException
	{
		final List expressionList = expression.getExpressionList();
		resolveExpressionList(expressionList, dataSelection, formattingInfo);
	}

	
	
	
	/** 
	 * Resolve a data based filter expression: its left and right expression lists
	 * and the expression to filter.
	 * 
	 * @param expression DataBasedFilterExpression
	 * @param dataSelection DataSelection
	 * @param formattingInfo FormattingInfo
	 * @throws OptimizationException
	 */
	private static void resolveDataBasedFilterExpression(DataBasedFilterExpression expression, DataSelection dataSelection, FormattingInfo formattingInfo) throws OptimizationException
	{
		final List leftExpressions = expression.getLeftExpression();  
		resolveExpressionList(leftExpressions, dataSelection, formattingInfo);

		final List rightExpressions = expression.getRightExpression();
		resolveExpressionList(rightExpressions, dataSelection, formattingInfo);

		final ExpressionInterface whatToFilter = expression.getWhatToFilter();
		// The left and right lists are rewritten in place, while whatToFilter is only resolved
		// recursively and never replaced, even if it is a forced-format data item.
		resolveExpression(whatToFilter, dataSelection, formattingInfo);
	}

	
	
	
	/** 
	 * Resolve a compound conditional expression whose left and right expressions can be DataItems.
	 * 
	 * @param expression CompoundConditionalExpression
	 * @param dataSelection DataSelection
	 * @param formattingInfo FormattingInfo
	 * @throws OptimizationException
	 */
	private static void resolveCompoundConditionalExpression(CompoundConditionalExpression expression, DataSelection dataSelection, FormattingInfo formattingInfo) throws OptimizationException
	{
		// Resolve the possible dependencies for the left expression 
		final ExpressionInterface leftExpression = expression.getLeftExpression();
		final DataItem dataItemLeftExpression = resolvePotentialDataItemExpression(leftExpression, dataSelection, formattingInfo);
		if (dataItemLeftExpression != null)
			expression.setLeftExpression(dataItemLeftExpression);		
		
		// Resolve the possible dependencies for the right expression
		final ExpressionInterface rightExpression = expression.getRightExpression();
		final DataItem dataItemRightExpression = resolvePotentialDataItemExpression(rightExpression, dataSelection, formattingInfo);
		if (dataItemRightExpression != null)
			expression.setRightExpression(dataItemRightExpression);		
	}
	
	
	
	/** 
	 * Add a column to the parent query.
	 * 
	 * @param parentDataSelection Parent DataSelection
	 * @param column QualifiedColumn to add to the parent query
	 * 
	 * @return DataItem
	 * 
	 * @throws OptimizationException
	 */
	public static DataItem addColumn(DataSelection parentDataSelection, QualifiedColumn column) throws OptimizationException 
	{
		// Matches only by object identity (==) on the QualifiedColumn, so an equal but distinct
		// column instance is not found and a second data item is created for it. The lookup passes
		// false to getObjects, and the returned list is only read.
		DataItem dataItem = getDataItemForColumn(parentDataSelection.getObjects(false, DataItem.class), column);
		if(dataItem == null)
		{
			try
			{
				// The new item is first registered as a business item holding the column
				// expression, then a reference to it is created; the reference, not the underlying
				// item, gets the label, is placed in the result set with Role.COLUMN and is
				// returned to the caller.
				dataItem = parentDataSelection.newDataItem();
				dataItem.setExpression(column);
				_dataItemHelper.addBusinessItem(parentDataSelection, dataItem);
				dataItem = _dataItemHelper.newDataItemReference(parentDataSelection, dataItem);
				dataItem.setLabel(column.getLabel());
	
				_dataItemHelper.addResultItem(parentDataSelection, dataItem, Role.COLUMN);
			}
			catch(MetadataException e)
			{
				throw new OptimizationException(e, RB.getStringResource("ParentQueryUtil.optimizer.addColumn.MetadataException.txt"));
			}
		}
		return dataItem;
	}
	
	
	
	
	/** 
	 * Get a data item for a column.
	 * 
	 * @param dataItems list of data items
	 * @param column QualifiedColumn for which we want a data item
	 * 
	 * @return DataItem for the column or null if none can be found
	 */
	private static DataItem getDataItemForColumn(List dataItems, QualifiedColumn column) 
	{
		DataItem returnedDataItem = null;
		for(Iterator iterator = dataItems.iterator(); iterator.hasNext() && returnedDataItem == null;)
		{
			DataItem dataItem = (DataItem) iterator.next();
			if(dataItem.getExpression() instanceof QualifiedColumn)
			{
				QualifiedColumn dataSelectionColumn = (QualifiedColumn) dataItem.getExpression();
				if(dataSelectionColumn == column)
				{
					returnedDataItem = dataItem;
				}
			}
		}		
		return returnedDataItem;
	}	
}
