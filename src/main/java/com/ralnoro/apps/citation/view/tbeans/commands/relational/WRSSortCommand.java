/*
 * Applies a column sort request from the table view to the business query behind it. getModel must
 * be both a BusinessQueryProviderInterface, which supplies the query, and a TableModel, which maps
 * the column to a result set id. execute turns the command direction into a DataItemActionType and
 * finds the column's DataItem among the query's column result items. It sets that item's sort
 * direction and rewrites the query's sort precedence list. getCommandStatus adds checks on the
 * filter's "modelColumn" and "model" attributes to the base command's status.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.relational;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.commands.relational.SortCommand;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.swing.visuals.tableview.TableViewUtil;
import com.ralnoro.table.SortableInterface;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.swing.table.TableModel;

public class WRSSortCommand extends SortCommand
{
    /**
     * Creates a sort command for the given direction with multiple column sorting enabled.
     */
    public WRSSortCommand(int direction)
    {
        super(direction);
        // Enabled here, so execute keeps the existing sort precedence and only moves the requested
        // column within it.
        setMultipleColumnSortingEnabled(true);
    }

    public void execute(Object target)
    {
        try
        {
            // Each helper calls getModel again, so the query and the table model must be the same
            // object.
            BusinessQuery bq = _getBusinessQuery();
            DataItemActionType requestedSortDirection = _mapToBusinessQuerySortDirection(getDirection());
            String sortByItemResultSetId = _getRequestedSortByColumnResultSetId();
            DataItem sortByItem = _getColumnDataItem(sortByItemResultSetId);
            // Works on a copy, and the result is stored through setSortOrderPrecedence. With
            // precedence [A, B] and B sorted descending, the result is [B, A]; with multiple
            // sorting disabled it is [B].
            List newSortPriority = isMultipleColumnSortingEnabled() ? new ArrayList(bq.getSortOrderPrecedence()) : new ArrayList(0);  // if multiple column sort is not enabled. need to reset to a length 0
            sortByItem.setSortDirection(requestedSortDirection);
            // Clearing the sort removes the item from the precedence entirely: [A, B] with B
            // cleared becomes [A].
            if (DataItemActionType.SORT_NONE == requestedSortDirection)
            {
                newSortPriority.remove(sortByItem);
                // need to reset status of item if it is a DataItemReference 
                if (sortByItem instanceof DataItemReference)
                {
                    DataItemReference dir = (DataItemReference) sortByItem;
                    // A DataItemReference also keeps its own sort state, which is reset so it no
                    // longer reports a direction.
                    dir.resetSortDirection();
                }                
            }
            else
            {
                newSortPriority.remove(sortByItem);
                newSortPriority.add(0, sortByItem);
            }
            bq.setSortOrderPrecedence(newSortPriority);
            if (bq instanceof LookThroughDataSelection)
            {
                // A look-through selection whose precedence ends up empty is reset through its own
                // method after the empty list is stored.
                if (newSortPriority.isEmpty())
                {
                    LookThroughDataSelection ltds = (LookThroughDataSelection) bq;
                    ltds.resetSortOrderPrecedence();
                }
            }
        } catch (Exception exc)
        {
            // Any failure while resolving the query, column or item is logged at ERROR, and
            // execute returns normally.
            _getLog().log(Log.ERROR, exc);
        }
    }

    private BusinessQuery _getBusinessQuery()
    {
    	BusinessQueryProviderInterface bqProvider = (BusinessQueryProviderInterface)getModel();
    	return bqProvider.getBusinessQuery();    	    	        
    }

    private DataItem _getColumnDataItem(String resultSetId) throws Exception
    {
        BusinessQuery bq = _getBusinessQuery();
        // Only COLUMN result items are searched, so the sort column must be one of the query's
        // column items.
        List columnItems = bq.getResultItems(Role.COLUMN);
        return DataUtils.findDataItemByResultSetId(resultSetId, columnItems);
    }

    private DataItem _getColumnDataItem(int index, Object model) throws Exception
    {
        BusinessQueryProviderInterface bqProvider = (BusinessQueryProviderInterface)model;
        BusinessQuery bq = bqProvider.getBusinessQuery();
        List columnItems = bq.getResultItems(Role.COLUMN);
        return (DataItem)columnItems.get(index);
    }

    private DataItemActionType _mapToBusinessQuerySortDirection(int commandSortDirection)
    {
        // Command direction 0 maps to ascending and 1 to descending; any other value, such as 2,
        // clears the sort.
        switch (commandSortDirection)
        {
            case 0:
                return DataItemActionType.SORT_ASCENDING;
            case 1:
                return DataItemActionType.SORT_DESCENDING;
            default:
                return DataItemActionType.SORT_NONE;
        }
    }

    private TableModel getTableViewerModel()
    {
        return (TableModel) getModel();
    }

    private String _getRequestedSortByColumnResultSetId()
    {
        // The table model's column name for the command's column is used as the result set id of
        // the data item to sort.
        return TableViewUtil.getColumnName(getTableViewerModel(), getColumn());
    }

    private Log _getLog()
    {
        Log log;
        HttpServletRequest request = _getRequest();
        if (request != null)
        {
            log = SessionScopeManager.getLog(request, this);
        } else
        {
            log = SessionScopeManager.getLogWOSession(this);
        }
        return log;
    }

    private HttpServletRequest _getRequest()
    {
        Object requestCandidate = getAttribute("request");
        HttpServletRequest request = null;
        // Returns null when the "request" attribute is absent or is not a servlet request, so
        // _getLog falls back to the session-less log.
        if (requestCandidate instanceof HttpServletRequest)
            request = (HttpServletRequest) requestCandidate;
        return request;
    }

	public int getCommandStatus(ActionSupportFilter actionFilter) {
		// A non-zero status from the base SortCommand is returned unchanged.
		int commandStatus = super.getCommandStatus(actionFilter);
		if (commandStatus != 0)
			return commandStatus;
		
		Integer column = (Integer)actionFilter.getAttribute("modelColumn");
		SortableInterface model = (SortableInterface)actionFilter.getAttribute("model");
		// Returns 2 when the filter lacks the column or the model, 8 when isColumnSorted reports
		// that column is already sorted in this command's direction, and 0 otherwise.
		if (column == null || model == null){
			commandStatus = 2;
		}
		else if (isColumnSorted(column, getDirection(), model)){
			commandStatus = 8;
		}else
			commandStatus = 0;
			
		return commandStatus;
	}

}
