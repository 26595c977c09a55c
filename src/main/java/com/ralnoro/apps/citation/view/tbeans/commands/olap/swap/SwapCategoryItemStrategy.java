/*
 * Offers one swap action for each replacement candidate that the shared SwapCategoryContext
 * returns for the current filter. initializeAction installs a SwapTableDataItemCommand and this
 * strategy on the action. The action provider can then ask how many actions to build, their
 * status, and the attributes of each. setActionAttributes maps the filter's action index onto the
 * candidate list and writes that candidate's label and result set id onto the action.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.olap.swap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.strategies.olap.SwapDataItemDifferentDimensionStrategy;
import com.ralnoro.actionprovider.support.DynamicActionCountInterface;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.util.CommonUtils;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class SwapCategoryItemStrategy extends SwapDataItemDifferentDimensionStrategy
implements DynamicActionCountInterface
{
	/**
	 * Context given to the constructor; every method asks it for candidates again instead of
	 * caching them.
	 */
	private SwapCategoryContext _swapContext;
	public SwapCategoryItemStrategy(SwapCategoryContext context)
	{
		_swapContext = context;
	}

	public void initializeAction(BaseAction action, String key, Locale locale)
	{
		super.initializeAction(action, key, locale);		
		SwapTableDataItemCommand command  = new SwapTableDataItemCommand();
		action.setCommand(command);
		// Registering this strategy routes later count, status and attribute calls for the action
		// back to this instance.
		action.setActionStrategy(this);
	}

	public int getActionCount(ActionSupportFilter actionFilter, String containerID)
	{		
        Collection otherDimensionItems = _swapContext.getSwapReplacementCandidates(actionFilter);
        // An empty candidate list yields zero actions, so no per-candidate menu entries are
        // created.
        if (CommonUtils.isEmpty(otherDimensionItems))
            return 0;
       
		return otherDimensionItems.size();		
	}

	public int getActionStatus(BaseAction action, ActionSupportFilter actionFilter)
	{		
        Collection otherDimensionItems = _swapContext.getSwapReplacementCandidates(actionFilter);
		// Returns 16 when there is nothing to swap in, and 0 otherwise.
		if (CommonUtils.isEmpty(otherDimensionItems))
            return 16;
        else
            return 0;
	}

	public void setActionAttributes(BaseAction actionToUpdated, ActionSupportFilter filter)
	{
		super.setActionAttributes(actionToUpdated, filter);
		
		int actionIndex = filter.getActionIndex();
		// Action indexes start at 1 relative to the candidate list: with three candidates, indexes
		// 1, 2 and 3 select candidates 0, 1 and 2, while 0 or 4 fall outside the range and return
		// early.
		int replacementItemIndex = actionIndex - 1;

		List otherDimensionItems = _swapContext.getSwapReplacementCandidates(filter);
		// leave the action untouched when the index does not match a candidate
		if (CommonUtils.isEmpty(otherDimensionItems) ||
			replacementItemIndex < 0 || replacementItemIndex >= otherDimensionItems.size())
			return;

		DataItemBean replacementItem = (DataItemBean) otherDimensionItems.get(replacementItemIndex);
		// "Name" carries the text shown for the entry, and "incomingDataItemId" carries the result
		// set id of the item that will be swapped in.
		actionToUpdated.putValue("Name", replacementItem.getLabel());
		actionToUpdated.putValue("incomingDataItemId", replacementItem.getResultSetId());

	}
}
