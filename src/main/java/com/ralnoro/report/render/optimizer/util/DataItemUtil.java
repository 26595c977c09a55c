package com.ralnoro.report.render.optimizer.util;

import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression;
import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;
import com.ralnoro.iquery.strategies.sas.oma.FractionOfTotalUtil;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.AggregationApplier;
import com.ralnoro.report.render.optimizer.models.DefaultAggregationApplier;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DataItemUtil implements DataItemHelper
{
	private static Class MY_CLASS = DataItemUtil.class; 

	/**
	 * Average aggregation functions; these are additive only when the data item supports both count and sum. 
	 */
	private static final FunctionNameID[] AVERAGE_FUNCTION_NAME_IDS = new FunctionNameID[] {
		FunctionNameID.AVG,
		FunctionNameID.MEAN
	};
		
	/*
	 * List of aggregation functions for which it is safe to "roll up" a simple aggregation of child resource to parent
	 * resource. 
	 */
	private static final FunctionNameID[] SIMPLE_ADDITIVE_PARENT_AGGREGATION_NAME_IDS = new FunctionNameID[] {
		FunctionNameID.SUM,
		FunctionNameID.MIN,
		FunctionNameID.MAX,
		FunctionNameID.FREQ,
		FunctionNameID.N,
		FunctionNameID.COUNT,
		FunctionNameID.AVG,
		FunctionNameID.MEAN
	};

	private static List _averageFunctionNamesList = Arrays.asList(AVERAGE_FUNCTION_NAME_IDS);
	private static List _simpleAdditiveAggregationNamesList = Arrays.asList(SIMPLE_ADDITIVE_PARENT_AGGREGATION_NAME_IDS);
	private IqHelper _iqHelper = new com.ralnoro.report.render.optimizer.util.IqUtil();

	public void setIQHelper(IqHelper iqHelper)
	{
		_iqHelper = iqHelper;
	}

	public static String toString(DataItem dataItem)
	{
		String retString;

		if (dataItem == null)
		{
			retString = "null";
		}
		else
		{
			StringBuffer sb = new StringBuffer();
			DataItem baseDataItem;

			// Walks the whole reference chain, printing each reference as class@hash followed by
			// its ID and an arrow, then the final non-reference item.
			for (baseDataItem = dataItem; baseDataItem instanceof DataItemReference; baseDataItem = ((DataItemReference) baseDataItem).getBaseDataItem())
			{
				sb.append("<").append( baseDataItem.getClass().getSimpleName())
						.append("@")
						.append( Integer.toHexString( baseDataItem.hashCode()))
						.append(">");
				try
				{
					sb.append( baseDataItem.getID());
				}
				catch (InvalidIDException e)
				{
					// Items without a valid ID are printed by their intra-model ID instead.
					sb.append( baseDataItem.getIntraModelID());
				}
				sb.append("->");
			}

			// Null only when a reference's base item is null; the chain then ends with a trailing
			// arrow.
			if (baseDataItem != null)
			{
				sb.append("<").append( baseDataItem.getClass().getSimpleName())
						.append("@")
						.append( Integer.toHexString( baseDataItem.hashCode()))
						.append(">");
				try
				{
					sb.append( baseDataItem.getID());
				}
				catch (InvalidIDException e)
				{
					sb.append( baseDataItem.getIntraModelID());
				}
			}
			retString = sb.toString();
		}
		return retString;
	}

	/**
	 * Adds a data item to a business model
	 * 
	 * @param businessModel The business model that data item is added to.
	 * @param businessItem The new business item that is supplied to the method.
	 * 
	 * 
	 * @return returns the business item after it has been added to model.
	 * @throws OptimizationException 
	 * 
 	 */
	public BusinessItem addBusinessItem( BusinessModel businessModel, BusinessItem businessItem) throws OptimizationException
	{
		final String METHOD_NAME = "addBusinessItem(businessModel,businessItem)";
		RendererLogger.enter( MY_CLASS, this, METHOD_NAME,businessModel,businessItem);
		try
		{
			businessModel.addBusinessItem( businessItem);
		}
		catch (MetadataException e)
		{
			throw new OptimizationException( e, RB.getStringResource("DataItemUtil.optimizer.addBusinessItem.MetadataException.txt") );
		}
		RendererLogger.exit( MY_CLASS, METHOD_NAME, businessItem);
		return businessItem;
	}

	/**
	 * Adds a data item to a data selection.
	 * 
	 * @param dataSelection The data selection that object is added to.
	 * @param dataItem The new data item that is supplied to the method.
	 * @param role The role the data item plays in a query.
	 * @throws OptimizationException 
 	 */
	public void addResultItem( DataSelection dataSelection, DataItem dataItem, Role role) throws OptimizationException
	{
		final String METHOD_NAME = "addResultItem(dataSelection, dataItem, role)";

		if (RendererLogger.isDebugEnabled( MY_CLASS))
		{
			// toString walks the reference chain, so it runs only when debug logging is on.
			RendererLogger.enter( MY_CLASS, this, METHOD_NAME, dataSelection, toString(dataItem), role);
		}
		try
		{
			// The item must belong to the selection before it can be made a result item.
			dataItem = (DataItem) addBusinessItem( dataSelection, dataItem);
			dataSelection.addResultItem( dataItem, role);
		}
		catch (MetadataException e)
		{
			throw new OptimizationException( e, RB.getStringResource("DataItemUtil.optimizer.addResultItem.MetadataException.txt") );
		}
		RendererLogger.exit( MY_CLASS, METHOD_NAME);
	}

	/**
	 * Creates a data item reference
	 * 
	 * @param dataSelection The data selection the 'new' data item reference is added to.
	 * @param dataItem The data item that the 'new' data item reference points to.
	 * @return Returns the Data Item Reference that is created.
	 * 
	 * @throws OptimizationException if this data item reference cannot be created.
	 */
	public DataItemReference newDataItemReference( DataSelection dataSelection, DataItem dataItem) throws OptimizationException
	{
		DataItemReference dataItemReference = null;
		final String METHOD_NAME = "newDataItemReference(dataSelection, dataItem)";
		RendererLogger.enter( MY_CLASS, this, METHOD_NAME, dataSelection,dataItem);
		try
		{
			dataItemReference = dataSelection.newDataItemReference( dataItem);
			// The new reference is registered with the selection so later lookups by ID find it.
			dataSelection.addBusinessItem( dataItemReference);
		}
		catch (MetadataException e)
		{
			throw new OptimizationException( e, RB.getStringResource("DataItemUtil.optimizer.newDataItemReference.MetadataException.txt"));
		}
		if (RendererLogger.isDebugEnabled( MY_CLASS))
		{
			RendererLogger.exit( MY_CLASS, METHOD_NAME, toString(dataItemReference));
		}
		return dataItemReference;
	}

	/**
	 * Returns true it is a 'calculated item' or a fraction of total item
	 */
	public boolean isCalculatedItem( DataItem dataItem)
	{
		return dataItem.isCalculatedItem() || FractionOfTotalUtil.isFractionOfTotalItem( dataItem);
	}

	/**
	 * Determines whether the data item is a calculated item whose aggregation type is
	 * the internal additive aggregation.
	 * 
	 * @param dataItem the data item to check.
	 * 
	 * @return true if the data item is an additive calculated expression.
	 */
	public boolean isAdditiveExpression( DataItem dataItem)
	{
		final String METHOD_NAME = "isAdditiveExpression(dataItem)";
		boolean isAdditiveExpression = false;
			
		if (dataItem != null)
		{
			boolean isCalculatedItem = dataItem.isCalculatedItem();
				
			if (isCalculatedItem)
			{
				Function aggregationType = dataItem.getAggregationType();
					
				if (aggregationType != null)
				{
					FunctionNameID functionNameId = aggregationType.getFunctionNameID();
						
					// Only the additive internal aggregation counts here; a plain internal
					// aggregation does not.
					if (isAggregationInternalAggregationAdditiveFunction(functionNameId))
					{
						isAdditiveExpression = true;
					}
				}
			}
		}
		RendererLogger.exit( MY_CLASS, METHOD_NAME, Boolean.valueOf( isAdditiveExpression));
		return isAdditiveExpression;
	}	

	public boolean isCategory( DataItem dataItem)
	{
		boolean result = false;
		
		if (null != dataItem)
		{
			if (dataItem.getUsage().equals(DataItemActionType.USAGE_CATEGORY))
			{
				result = true;
			}
		}

		return result;
	}
	
	public static boolean equalsNullSafe(Object one, Object two)
	{
		boolean result = false;
		
		if (one == two)
		{
			result = true;
		}
		else if ((null != one) && (null != two))
		{
			result = one.equals(two);
		}
		
		return result;
	}

	public static boolean resultItemsMatchByIds( DataItem dataItemOne, DataItem dataItemTwo)
	{
		boolean result = false;
		
		if ((null != dataItemOne) && (null != dataItemTwo))
		{
			// Both the result set ID and the label must match; two null values count as equal.
			if (equalsNullSafe(dataItemOne.getResultSetID(), dataItemTwo.getResultSetID()) &&
				equalsNullSafe(dataItemOne.getLabel(), dataItemTwo.getLabel()))
			{
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Determines is a DataItem is the aggregation of another DataItem.
	 * 
	 * @param dataItem the result item to check.
	 * 
	 * @return true if the result item is a aggregation of another DataItem.
	 */
	public boolean isAggregationInternal(DataItem dataItem)
	{
		boolean result = false;
		
		if (null != dataItem)
		{
			Function aggregationType = dataItem.getAggregationType();
			
			if (aggregationType != null)
			{
				FunctionNameID functionNameId = aggregationType.getFunctionNameID();
				
				if (isAggregationInternalAggregationAdditiveFunction(functionNameId) ||
						isAggregationInternalAggregationFunction(functionNameId))
				{
					result = true;
				}
			}
		}
		return result;
	}	
	
	/**
	 * Determines if the data item is a calculated measure:
	 *  1) A fraction of total item, or
	 *  2) A calculated item with an internal aggregation
	 * Category items are never calculated measures.
	 * 
	 * @param dataItem the DataItem to check.
	 *
	 * @return true if the data item is a calculated measure.
	 */
	public boolean isCalculatedMeasure( DataItem dataItem)
	{
		boolean isCalculatedMeasure = false;
		
		if (null != dataItem)
		{
			//Data items that are FractionOfTotal is considered a calculated measure.  It requires server to unroll the
			//calculation to get the final result. 
			boolean isFractionOfTotal = FractionOfTotalUtil.isFractionOfTotalItem( dataItem);
					
			if( isFractionOfTotal)
			{
				isCalculatedMeasure = true;
			}
			else if (dataItem.isCalculatedItem() && isAggregationInternal( dataItem))
			{
				isCalculatedMeasure = true;
			}
			
			// Category usage overrides both earlier checks, so a category item is never reported
			// as a calculated measure.
			if( isCategory( dataItem))
			{
				isCalculatedMeasure = false;
			}
		}
		
		return isCalculatedMeasure;		
	}		

	/**
	 * Returns true if the DataItem is a DataItemReference.  False otherwise.
	 */
	public boolean isReference( DataItem dataItem)
	{
		return dataItem instanceof DataItemReference;
	}

	/**
	 * @param dataItem the old DataItem
	 * @param dataSelection the data selection where the optimized data item is to be found
	 * @param dataItemMapper the mapping information to resolve the data item.
	 * 
	 * @return a DataItem equivalent.
	 */
	public DataItem resolveDataItem( DataItem dataItem, DataSelection dataSelection, DataItemMapper dataItemMapper) throws MetadataException
	{
		// Looks up the mapped item's ID in the given selection, so the result is the selection's
		// own instance or null when the ID is absent.
		String baseItemId = dataItemMapper.getOptimizedDataItem( dataItem).getID();		
		dataItem = (DataItem) dataSelection.getBusinessItemByID(baseItemId);
			
		return dataItem;
	}
	
	/**
	 * Sets the properties on one DataItem using another as input
	 * @param newDataItem the DataItem to apply properties to
	 * @param oldDataItem the DataItem to get the properties from
	 * 
	 * Copies the aggregation, description, label, usage, format, sort direction,
	 * steps (resolved against the optimized data selection) and the forced formatting flag.
	 */
	public void applyProperties( DataItem newDataItem, DataItem oldDataItem, DataSelection optimizedDataSelection, DataItemMapper dataItemMapper) throws OptimizationException
	{
		applyProperties( newDataItem, oldDataItem, optimizedDataSelection, dataItemMapper, true);
	}	
	
	private void applyProperties( DataItem newDataItem, DataItem oldDataItem, DataSelection optimizedDataSelection, DataItemMapper dataItemMapper, boolean recurse) throws OptimizationException
	{
		// Aggregation is applied before the other properties are copied.
		applyAggregation( newDataItem, oldDataItem, optimizedDataSelection, dataItemMapper, recurse);
	
		try
		{
			newDataItem.setDescription( oldDataItem.getDescription());
			newDataItem.setLabel( oldDataItem.getLabel());
			newDataItem.setUsage( oldDataItem.getUsage());
			newDataItem.setFormat( oldDataItem.getFormat());
			newDataItem.setSortDirection(oldDataItem.getSortDirection());
			// Steps may refer to other items, so they are resolved against the optimized selection
			// through the mapper.
			newDataItem.setSteps( StepResolverUtil.resolveSteps( oldDataItem.getSteps(), optimizedDataSelection, dataItemMapper));
			newDataItem.setFormattingForced(oldDataItem.isFormattingForced());
		}
		catch (MetadataException e)
		{
			throw new OptimizationException(e, RB.getStringResource("DataItemUtil.optimizer.applyProperties.MetadataException.txt"));
		}
	}

	private void applyAggregation( DataItem newDataItem, DataItem oldDataItem, DataSelection optimizedDataSelection, DataItemMapper dataItemMapper, boolean recurse) throws OptimizationException
	{
		AggregationApplier functionApplier = new DefaultAggregationApplier();
		
		try
		{
			functionApplier.apply( oldDataItem, newDataItem);
		}
		catch (MetadataException e)
		{
			throw new OptimizationException(e, RB.getStringResource("DataItemUtil.optimizer.applyProperties.MetadataException.txt"));
		}
	
		// Goes down only one level, and only when the base item has no aggregation yet, so an
		// existing base aggregation is kept.
		if (recurse && newDataItem instanceof DataItemReference)
		{
			DataItem baseDataItem = ((DataItemReference) newDataItem).getBaseDataItem();
			
			if (baseDataItem.getAggregationType() == null)
				applyAggregation( baseDataItem, oldDataItem, optimizedDataSelection, dataItemMapper, false);
		}		
	}
	
	/**
	 * This method determines if what the new dataItem supports as an aggregationType
	 *
	 * @param newDataItem The new DataItem
	 * @param aggregationType the function used as the aggregationFunction on the old DataItem
	 */
	public boolean isValidAggregationType( DataItem newDataItem, Function aggregationType)
	{
		boolean result = false;
		
		// if the new data item exists and has a aggregationType.
		if (null != newDataItem && null != aggregationType)
		{
			List aggregationTypes = newDataItem.getValidAggregationTypes();
			result = aggregationTypes.contains( aggregationType);				
		}		
		
		return result;
	}

	/**
	 * Determines the base data item that this data item might represent and returns it.
	 * 
	 * @param dataItem the DataItem to determine the base DataItem for.
	 * 
	 * @return if the data item is referencing an item, then the referenced item is returned
	 * otherwise, the passed in item is returned.
	 */
	public DataItem getBaseDataItem(DataItem dataItem)
	{
		DataItem baseDataItem = dataItem;

		while (baseDataItem instanceof DataItemReference)
		{
			// Check if this is a reference, but not a reference to an item from an information map.
			if (!(((DataItemReference) baseDataItem).getBaseDataItem().getBusinessModel() instanceof InformationMap)
				&& ((DataItemReference) baseDataItem).getBaseDataItem() instanceof DataItemReference)
			{
				baseDataItem = ((DataItemReference) baseDataItem).getBaseDataItem();
			}
			else
			{
				break;
			}
		}
		return baseDataItem;
	}

	/**
	 * Determines if the data item is an information map item or is a fraction of
	 * total which is not an actual IQ information map item but requires the same
	 * optimization rules processing.
	 * 
	 * @param dataItem The data item to check.
	 * @return true, if the item is an information map item or is fraction of
	 * total.
	 */
	public boolean isInformationMapItem(DataItem dataItem)
	{
		boolean result = false;
		// Unlike getBaseDataItem, this follows the chain all the way down; a null item throws
		// below.
		DataItem baseDataItem = returnBaseDataItem(dataItem);

		if ((baseDataItem.getBusinessModel() instanceof InformationMap) || isFractionOfTotal(baseDataItem))
		{
			result = true;
		}
		return result;
	}

	/**
	 * Determines the base DataItem from a DataItem. Will continue recursing if
	 * the DataItem if it is a reference.
	 * 
	 * @param resultItem The DataItem to check.
	 * @return the base DataItem.
	 */
	public DataItem returnBaseDataItem(DataItem resultItem)
	{
		while (resultItem instanceof DataItemReference)
			resultItem = ((DataItemReference) resultItem).getBaseDataItem();
		return resultItem;
	}

	/**
	 * This method returns an instance of com.ralnoro.iquery.metadata.serverprop.Function class
	 * whose FunctionNameID matches the functionNameID argument.
	 * 
	 * @param functionNameID The FunctionNameID.
	 * 
	 * @return the function type that corresponds to functionNameID.
	 * @throws OptimizationException 
	 */
	public Function getFunction( BusinessModel model, FunctionNameID functionNameID) throws OptimizationException
	{
		// Returns null when there is no model, and callers then treat the function as unsupported.
		Function result = null;

		if( model != null)
		{
			try
			{
				result = model.getServerProperties().getFunctionByNameID( functionNameID);
			}
			catch (MetadataException e)
			{
				throw new OptimizationException( e, e.getMessage());
			}
		}

		return result;
	} 

	/**
	 *
	 * This method applies the function type that corresponds to functionNameID
	 * to the data item (dataItem) that is passed.
	 * 
	 * @param dataSelection The business query that the data item is in.
	 * @param dataItem The data item (existing data item). 
	 * @param functionId The FunctionNameID.
	 * @throws OptimizationException 
	 */
	public void applyFunction( DataSelection dataSelection, DataItem dataItem, FunctionNameID functionId) throws OptimizationException
	{
		applyFunction( dataSelection, dataItem, functionId, true);
	}

	/**
	 * Method recursively applies 'Function' to 'dataItem' and any of its children, grandchildren, ... are reference data items.
	 */
	private void applyFunction( DataSelection dataSelection, DataItem dataItem, FunctionNameID functionId, boolean recurse) throws OptimizationException
	{
		// The base item is updated before the reference itself, and only when the base has no
		// aggregation yet.
		if (recurse && dataItem instanceof DataItemReference)
		{
			DataItem baseDataItem = ((DataItemReference) dataItem).getBaseDataItem();
			
			if (baseDataItem.getAggregationType() == null)
				applyFunction( dataSelection, baseDataItem, functionId, false);
		}
					
		applyAggregationType( dataSelection, dataItem, functionId);
	}

	
	private void applyAggregationType( DataSelection dataSelection, DataItem dataItem, FunctionNameID functionId) throws OptimizationException
	{
		Function aggregationType = getFunction( dataSelection, functionId);
		
		if( aggregationType != null)
		{
			// Aggregation types the item does not list as valid are skipped without error, leaving
			// the item unchanged.
			if( isValidAggregationType( dataItem, aggregationType))
			{
				try
				{
					// Usage is set to aggregate before the aggregation type is marked supported
					// and then assigned.
					dataItem.setUsage( DataItemActionType.USAGE_AGGREGATE);
					dataItem.setAggregationTypeSupported(aggregationType, true);
					dataItem.setAggregationType( aggregationType);
					
				}
				catch (MetadataException e)
				{
					throw new OptimizationException( e, e.getMessage());
				}
			}
		}
	}	

	/**
	 * This method adds the new expression as a data item in the metadata
	 * to be used as a base in a child query
	 */
	public DataItem addDataItemToMap(ExpressionInterface newExpression, DataSelection dataSelection) throws OptimizationException
	{
		final String METHOD_NAME = "addDataItemToMap(newExpression, dataSelection)";
		RendererLogger.enter( MY_CLASS, this, METHOD_NAME, newExpression, dataSelection);

		DataItem mapDataItem = null;
		// Null when the chain of parent selections ends in something other than an information
		// map; newDataItem then throws a NullPointerException.
		InformationMap map = getInformationMap( dataSelection);

		try
		{ 
			mapDataItem = map.newDataItem();
			mapDataItem.setExpression(newExpression);
		}
		catch (MetadataException e)
		{
			throw new OptimizationException( e, RB.getStringResource("ChildQueryUtil.optimizer.addDataItem.MetadataException.txt"));
		}
		// The new item is added to the information map, not the selection, so child queries can
		// use it as a base.
		mapDataItem = (DataItem) addBusinessItem( map, mapDataItem);
		
		if (RendererLogger.isDebugEnabled( MY_CLASS))
		{
			RendererLogger.exit( MY_CLASS, METHOD_NAME, toString(mapDataItem));			
		}
		return mapDataItem;
	}

	private static InformationMap getInformationMap(DataSelection dataSelection)
	{
		Object object;

		// Climbs through nested selections up to the first parent that is not a selection.
		for (object = dataSelection.getParentBusinessModel(); object instanceof DataSelection;)
		{
			object = ((DataSelection) object).getParentBusinessModel();
		}

		InformationMap informationMap = null;
		if (object instanceof InformationMap)
		{
			informationMap = (InformationMap) object;
		}
		return informationMap;
	}

	/**
	 * This method checks to see if the dataItem is a fractionOfTotal item
	 */
	public boolean isFractionOfTotal(DataItem dataItem)
	{
		return (dataItem.getExpression() instanceof FractionOfTotalExpression);
	}
	
	/**
	 * Checks to see if the function is any kind of AVG function
	 */
	public boolean isAvgFunction(FunctionNameID functionNameID)
	{
		return (FunctionNameID.AVG == functionNameID) || (FunctionNameID.MEAN == functionNameID);
	}

	/**
	 * Checks to see if the function is aggregation internal with additive aggregation
	 */
	public boolean isAggregationInternalAggregationAdditiveFunction(FunctionNameID functionNameID)
	{
		return FunctionNameID.INTERNAL_AGGREGATION_ADDITIVE == functionNameID;
	}

	/**
	 * Checks to see if the function is aggregation internal 
	 */
	public boolean isAggregationInternalAggregationFunction(FunctionNameID functionNameID)
	{
		return FunctionNameID.INTERNAL_AGGREGATION == functionNameID;
	}
	
	/**
	 * Checks to see if the function is any kind of COUNT function
	 */
	public boolean isCountFunction(FunctionNameID functionNameID)
	{
		return (FunctionNameID.N == functionNameID) || (FunctionNameID.COUNT == functionNameID) || (FunctionNameID.FREQ == functionNameID);
	}

	/**
	 * Checks to see if a DataItem supports both the sum and count.
	 *
	 * @param dataItem The original data item.
	 *
	 * @return boolean true if the DataItem supports both count and sum, false
	 *  otherwise.
	 * 
	 * @throws OptimizationException 
	 */
	public boolean doesDataItemSupportCountAndSum( DataItem dataItem) throws OptimizationException
	{
		boolean doesDataItemSupportCountAndSum = false;

		if( dataItem != null)
		{
			BusinessModel businessModel = dataItem.getBusinessModel();

			//Check to see if DataItem supports both the sum and count
			Function sumFunction = getFunction( businessModel, FunctionNameID.SUM);
			Function countFunction = getFunction( businessModel, FunctionNameID.COUNT);

			// A null function from getFunction makes isValidAggregationType false, so a model
			// without SUM or COUNT gives false.
			doesDataItemSupportCountAndSum = isValidAggregationType( dataItem, countFunction) && isValidAggregationType( dataItem, sumFunction);
		}

		return doesDataItemSupportCountAndSum;
	}

	/**
	 * Checks to see if the function is any kind of Average function
	 */
	public static boolean isAverageFunction(FunctionNameID aggregationFunctionName)
	{
		return _averageFunctionNamesList.contains( aggregationFunctionName);	
	}
	
	/**
	 * Recursively process an aggregation tree to deterime whether it's aggregations are composed of addittve operations
	 */
	public boolean isDataItemTreeOfAdditiveAggregations(DataItem dataItem) throws OptimizationException
	{
		boolean result = false;

		if (dataItem != null)
		{
			ExpressionInterface expression = dataItem.getExpression();

			if (expression instanceof ResourceAwareStringExpression)
			{
				// Calculated expressions are judged by the items they reference, recursing through
				// isExpressionComposedOfAdditiveAggregationTrees.
				result = isExpressionComposedOfAdditiveAggregationTrees( expression);
			}
			else if (isFractionOfTotal(dataItem))
			{
				result = true;  // this is a calculated measure, and hence, it knows already about it's sub structure.
			}
			else
			{
				// Non-expression items must have an aggregation type here, or this throws a
				// NullPointerException.
				FunctionNameID aggregationFunctionName = dataItem.getAggregationType().getFunctionNameID();
				
				// AVG and MEAN also appear in the simple additive list, so they have to be checked
				// first to apply the count-and-sum condition.
				if (_averageFunctionNamesList.contains( aggregationFunctionName))
				{
					if (doesDataItemSupportCountAndSum( dataItem))
					{
						result = true;
					}
					else
					{
						result = false;
					}
				}
				else if (_simpleAdditiveAggregationNamesList.contains( aggregationFunctionName))
				{
					result = true;
				}
				else
				{
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * Recursively process an expression to deterimine whether it is composed of aggregations composed of addittve operations
	 */
	public boolean isExpressionComposedOfAdditiveAggregationTrees(ExpressionInterface expression) throws OptimizationException
	{
		// An expression with no references, or a null one, counts as additive.
		boolean result = true;  // default to true, but if any of the references fail, set to false.

		// now check for expression
		if (expression != null && expression instanceof ResourceAwareStringExpression)
		{
			List directlyReferencedItems = _iqHelper.getDirectlyReferencedItems( (ResourceAwareStringExpression) expression);

			for (Iterator iterator = directlyReferencedItems.iterator(); iterator.hasNext();)
			{
				Object referencedItem = iterator.next();
				if (referencedItem instanceof DataItem)
				{
					if (!isDataItemTreeOfAdditiveAggregations( (DataItem) referencedItem))
					{
						result = false;
					}
				}
				else
				{
					// Any referenced item that is not a data item makes the whole expression
					// non-additive.
					result = false;
				}
			}
		}
		
		return result;
	}
}
