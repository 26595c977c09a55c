/*
 * Hides the data item behind a selected listing-table column. execute resolves the adapter for the
 * current request and the CitationTable behind it. It picks the axis-0 item at the command's
 * column index and passes it to the table's hide method. Any exception is logged at WARN and not
 * rethrown. Status comes from HideColumnCommand, and support is reported for every filter.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.relational;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.relational.HideColumnCommand;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class ListingHideColumnCommand extends HideColumnCommand
{
    // Hide the data item of the selected column in the listing table.
    public void execute(Object obj)
    {
    	try{
    		CitationTable citationTable = null;
    		HttpServletRequest request = getCurrentHttpRequest();
    		
    		TableAdapter tblAdapter = (TableAdapter)
				ReportElementActionManager.findReportElementAdapterInCurrentReport(request);            						            		
    		citationTable = (CitationTable)CitationAdapterUtils.getROM2Object(tblAdapter);
    		// When no table is found, execute does nothing and no message is logged.
    		if (citationTable != null){
    			// Null when the column index is outside the axis items.
    			DataItemBean itemToHide = getDataItem(citationTable);
    			citationTable.hide(itemToHide);
    		}
    	}catch (Exception e){
    		_getLog().log(Log.WARN, "Unable to hide data item. ", e);
    	}
    }
    
    private DataItemBean getDataItem(CitationTable citationTable){    	    	    	
    	List dataItems = citationTable.getAxisItems(0);
    	DataItemBean item = null;
    	int index = getHideColumnIndex();
    	// With 4 axis items, only indexes 0 to 3 select an item; any other value leaves null.
    	if (index >= 0 && index < dataItems.size() )
    		item = (DataItemBean)dataItems.get(index);
    	return item;
    }

    /**
     * Column index used for hiding; it returns the column stored on the base command.
     */
    public int getHideColumnIndex(){
    	return getColumn();
    }
    
    public int getCommandStatus(ActionSupportFilter actionFilter)
    {
    	// Keeps the base HideColumnCommand status rules unchanged.
    	return super.getCommandStatus(actionFilter);
    }
            
    public boolean isSupported(ActionSupportFilter actionFilter)
    {
        return true; 
    }
        
    private HttpServletRequest getCurrentHttpRequest()
    {
        return (HttpServletRequest)getAttribute("request");
    }

    private Log _getLog()
    {
        Log log;

        HttpServletRequest request = getCurrentHttpRequest();
        // Falls back to a session-less log when no request was stored under "request".
        if (request == null)
        {
            log = SessionScopeManager.getLogWOSession(this);
        } else
        {
            log = SessionScopeManager.getLog(request, this);
        }

        return log;
    }
}
