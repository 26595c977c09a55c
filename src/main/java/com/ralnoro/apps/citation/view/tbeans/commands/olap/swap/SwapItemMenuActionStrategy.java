/*
 * Builds the parent swap menu entry. Its name is a localized format filled with the label of the
 * item being replaced. Its status follows the same replacement candidates from the shared
 * SwapCategoryContext that SwapCategoryItemStrategy uses for the individual entries.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.olap.swap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.strategies.olap.SwapDataItemLabelStrategy;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;

import java.util.Collection;
import java.util.Locale;

public class SwapItemMenuActionStrategy extends SwapDataItemLabelStrategy
{
	private SwapCategoryContext _swapContext;
	
	public SwapItemMenuActionStrategy(SwapCategoryContext context)
	{
		_swapContext = context;
	}

	public void setActionAttributes(BaseAction actionToUpdated, ActionSupportFilter filter)
	{
		// let parents sets relevant attributes
		super.setActionAttributes(actionToUpdated, filter);
				
		// The item to be replaced is resolved from the same filter the parent strategy just used.
		DataItemBean anchorSwapItem = _swapContext.getItemToBeReplaced(filter);
						
		// overwrite the name with the localized swap label of the item to be replaced
		Locale locale = filter.getLocale();
		L10N miLabels = L10N.getL10N(locale);
		// The label of the item being replaced is the single argument to the swap format key.
		String formattedSwapString = miLabels.processFormat("view.report.olap.table.view.swap.dataitem.fmt", 
																anchorSwapItem.getLabel());
		actionToUpdated.putValue("Name", formattedSwapString);
	}
	
	public int getActionStatus(BaseAction action, ActionSupportFilter actionFilter)
	{		
        // Uses the same rule as SwapCategoryItemStrategy: 16 with no candidates and 0 otherwise,
        // so the parent entry and its per-candidate entries agree.
        Collection otherDimensionItems = _swapContext.getSwapReplacementCandidates(actionFilter);
		if (CommonUtils.isEmpty(otherDimensionItems))
            return 16;
        else
            return 0;
	}

}
