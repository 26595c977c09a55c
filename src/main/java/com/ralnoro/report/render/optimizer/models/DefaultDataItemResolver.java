/*
 * Resolves each data item the look-through query model wants kept into an item of the optimized
 * child data selection, and returns a map from each original item to its optimized item.
 * resolveDataItems loops over the kept items and calls addDataItem for each. addDataItem first
 * reuses an item already among the added results. Otherwise it gets a parent item from a resolver
 * chosen by the aggregate-on-parent flag. It then either uses that parent item directly or adds a
 * new reference to it to the child selection, and registers result items with their original role.
 * Properties are copied from the original on both paths. The collaborator setters must be called
 * before resolveDataItems to affect it.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.DataItemInfo;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;
import com.ralnoro.report.render.optimizer.util.DataItemHelper;
import com.ralnoro.report.render.optimizer.util.DataItemUtil;
import com.ralnoro.report.render.optimizer.util.ExpressionResolver;
import com.ralnoro.report.render.optimizer.util.ExpressionResolverUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Map the data items between the looked-through child and the optimized parent.
 */
public class DefaultDataItemResolver implements DataItemResolver
{
	/**
	 * Class key passed to every RendererLogger call in this class.
	 */
	private static Class MY_CLASS = DefaultDataItemResolver.class;

	/**
	 * Target selection: references and result items created by addDataItem are added to this
	 * object, so the caller sees the changes.
	 */
	private final DataSelection           _optimizedChildDataSelection;
	/**
	 * Read once in the constructor from the look-through model, so a null model fails there with a
	 * NullPointerException.
	 */
	private final DataItemInfo[] _dataItemsToKeep;
	private final DataItemMapper _dataItemMapper;
	private final LookThroughQueryModelInterface        _lookThroughQueryModel;
	/**
	 * Passed to the parent resolver factory for every new item, choosing aggregation or default
	 * parent resolution.
	 */
	private final boolean                 _isAggregateOnParent;
	/**
	 * Default collaborators, replaceable through the setters below.
	 */
	private       DataItemHelper          _dataItemHelper = new DataItemUtil();
	private       ExpressionResolver      _expressionResolver = new ExpressionResolverUtil();
	private       FractionOfTotalInterface       _fractionOfTotalUtil = new FractionOfTotalUtil();
	private       ParentDataItemResolverFactory _parentDataItemResolverFactory = new DefaultParentDataItemResolverFactory();
	
	public DefaultDataItemResolver(final DataSelection optimizedDataSelection, final DataItemMapper dataItemMapper,
			final LookThroughQueryModelInterface lookThroughQueryModel, boolean isAggregateOnParent)
	{
		_optimizedChildDataSelection = optimizedDataSelection;
		_isAggregateOnParent = isAggregateOnParent;
		_dataItemsToKeep = lookThroughQueryModel.getDataItemsToKeep();
		_dataItemMapper = dataItemMapper;
		_lookThroughQueryModel = lookThroughQueryModel;

		// Entry and exit are logged together because construction does no further work.
		final String METHOD_NAME = "DefaultDataItemResolver(DataSelection,DataItemMapper, LookThroughQueryModelInterface, boolean)"; //$NON-NLS-1$
		RendererLogger.enterANDexit(MY_CLASS, this, METHOD_NAME, optimizedDataSelection,
				dataItemMapper, lookThroughQueryModel, Boolean.valueOf(isAggregateOnParent));
	}
	
	public Map resolveDataItems() throws OptimizationException
	{
		final String METHOD_NAME = "resolveDataItems()"; //$NON-NLS-1$
		RendererLogger.enter(MY_CLASS, this, METHOD_NAME);
		// Keyed by the original DataItem; if the same original appears twice in the kept items,
		// the later put replaces the earlier value. An empty kept-items array returns an empty
		// map.
		Map resolvedDataItems = new HashMap();
		for (int i = 0; i < _dataItemsToKeep.length; i++) 
		{
			DataItem addDI = addDataItem(_dataItemsToKeep[i]);
			resolvedDataItems.put(_dataItemsToKeep[i].getDataItem(), addDI);
			if (RendererLogger.isDebugEnabled(MY_CLASS)) RendererLogger.debug(MY_CLASS, this, METHOD_NAME, "resolvedDataItems.put(..,..)", _dataItemsToKeep[i].getDataItem(), DataItemUtil.toString(addDI)); //$NON-NLS-1$
		}
		
		// The exit record, like the other debug output, is written only when debug logging is
		// enabled.
		if (RendererLogger.isDebugEnabled(MY_CLASS))
		{
			RendererLogger.debug(MY_CLASS, this, METHOD_NAME, "after resolving:_optimizedChildDataSelection", _optimizedChildDataSelection);
			RendererLogger.debug(MY_CLASS, this, METHOD_NAME, "after resolving:_dataItemMapper", _dataItemMapper);
			RendererLogger.debug(MY_CLASS, this, METHOD_NAME, "after resolving:_lookThroughQueryModel", _lookThroughQueryModel);
			RendererLogger.exit(MY_CLASS, METHOD_NAME, resolvedDataItems );
		}
		
		return resolvedDataItems;				
	}

	private DataItem addDataItem(final DataItemInfo dataItemInfo) throws OptimizationException
	{
		final String METHOD_NAME = "addDataItem(dataItemInfo)"; //$NON-NLS-1$
		RendererLogger.enter(MY_CLASS, this, METHOD_NAME, dataItemInfo );
		
		final DataItem origDataItem = dataItemInfo.getDataItem();
		// A non-null result means an equivalent item was already added. That item skips creation
		// and result registration, and only gets properties applied below.
		DataItem optimizedDataItem = _expressionResolver.findInAddedResultItems(origDataItem, _optimizedChildDataSelection, _dataItemMapper);
		if (optimizedDataItem == null) //a new item
		{
			// A fresh parent resolver is created for each new item rather than shared.
			final ParentDataItemResolver parentDataItemResolver = _parentDataItemResolverFactory.newInstance(_isAggregateOnParent);
			DataItem optimizedParentDataItem = parentDataItemResolver.resolve(origDataItem, _optimizedChildDataSelection, _dataItemMapper, _expressionResolver);
			// Failure to resolve is an unchecked IllegalStateException, not an
			// OptimizationException. The message carries label and result set ID, e.g. an item
			// labelled Sales with ID 3 gives Sales(3), plus the mapper's text.
			if (optimizedParentDataItem == null) {
				String id = "null"; //$NON-NLS-1$
				if (origDataItem != null) 
				{
					id = origDataItem.getLabel()+'('+origDataItem.getResultSetID()+')';
				}
				throw new IllegalStateException("Could not resolve original data item <"+id+"> to an optimized data item.\n"+_dataItemMapper); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// Fraction-of-total items take the parent item as-is: no reference is created and
			// nothing is added to the child selection.
			if (_fractionOfTotalUtil.isFractionOfTotalItem(origDataItem)) //fraction-of-total items use the parent item directly
			{
				optimizedDataItem = optimizedParentDataItem;
				if (RendererLogger.isDebugEnabled(MY_CLASS)) RendererLogger.debug("_fractionOfTotalUtil.isFractionOfTotalItem(origDataItem) is true"); //$NON-NLS-1$
			}
			else
			{
				try 
				{
					// Wraps the parent item in a reference owned by the child selection; a
					// MetadataException is rethrown as OptimizationException keeping its message.
					optimizedDataItem = _optimizedChildDataSelection.newDataItemReference(optimizedParentDataItem);
				} catch (MetadataException e) 
				{
					throw new OptimizationException(e,e.getMessage());
				}
				_dataItemHelper.addBusinessItem(_optimizedChildDataSelection, optimizedDataItem);
				if (RendererLogger.isDebugEnabled(MY_CLASS)) 
				{
					RendererLogger.debug(MY_CLASS, this, METHOD_NAME, "optimizedDataItem = _optimizedChildDataSelection.newDataItemReference(optimizedParentDataItem)", //$NON-NLS-1$
							DataItemUtil.toString(optimizedDataItem),DataItemUtil.toString(optimizedParentDataItem));
					RendererLogger.debug(MY_CLASS, this, METHOD_NAME, "_dataItemHelper.addBusinessItem(_optimizedChildDataSelection, optimizedDataItem)", _optimizedChildDataSelection, DataItemUtil.toString(optimizedDataItem)); //$NON-NLS-1$
				}
			}
			
			// Only new result items reach here. The role comes from the look-through model's own
			// selection for the original item, and the original result set ID is copied so the
			// optimized item keeps it.
			if (dataItemInfo.isResultItem()) //add to the result items of the query
			{
				try 
				{
					final Role resultItemRole = _lookThroughQueryModel.getDataSelection().getResultItemRole(origDataItem);
					_optimizedChildDataSelection.addResultItem(optimizedDataItem, resultItemRole);
					optimizedDataItem.setResultSetID(origDataItem.getResultSetID());
					if (RendererLogger.isDebugEnabled(MY_CLASS)) RendererLogger.debug(MY_CLASS, this, METHOD_NAME, "_optimizedChildDataSelection.addResultItem(optimizedDataItem, resultItemRole)", _optimizedChildDataSelection, DataItemUtil.toString(optimizedDataItem)); //$NON-NLS-1$
				} 
				catch (MetadataException e)
				{
					throw new OptimizationException(e,RB.getStringResource("ChildQueryBuilder.optimizer.addDataItem.addResultItem.OptimizationException.txt")); //$NON-NLS-1$
				}

			}
		}
		// Runs for reused and newly built items alike, copying settings from the original onto the
		// optimized item.
		_dataItemHelper.applyProperties(optimizedDataItem, origDataItem,_optimizedChildDataSelection, _dataItemMapper );
		if (RendererLogger.isDebugEnabled(MY_CLASS)) RendererLogger.exit(MY_CLASS, METHOD_NAME,DataItemUtil.toString(optimizedDataItem) );
		return optimizedDataItem;		
	}


	/**
	 * @param dataItemHelper the dataItemHelper to set
	 */
	public void setDataItemHelper(DataItemHelper dataItemHelper)
	{
		_dataItemHelper = dataItemHelper;
	}


	/**
	 * @param fractionOfTotalUtil the fractionOfTotalUtil to set
	 */
	public void setFractionOfTotalUtil(FractionOfTotalInterface fractionOfTotalUtil)
	{
		_fractionOfTotalUtil = fractionOfTotalUtil;
	}

	/**
	 * @param parentDataItemResolverFactory the parentDataItemResolverFactory to set
	 */
	public void setParentDataItemResolverFactory(ParentDataItemResolverFactory parentDataItemResolverFactory)
	{
		_parentDataItemResolverFactory = parentDataItemResolverFactory;
	}


	/**
	 * @param expressionResolver the expressionResolver to set
	 */
	public void setExpressionResolver(ExpressionResolver expressionResolver)
	{
		_expressionResolver = expressionResolver;
	}
}
