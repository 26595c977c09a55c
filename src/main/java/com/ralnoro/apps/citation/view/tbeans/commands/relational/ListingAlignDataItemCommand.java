/*
 * Sets the horizontal alignment of one listing-table column. execute resolves the CitationTable
 * behind the current request's report element and takes the axis-0 data item at the command's
 * column. It then calls setAlignment with "left", "right" or "center", as chosen by setAlignment.
 * getCommandStatus works from the action filter instead: it finds the adapter through the
 * DRAW_ELEMENT_ID_PARM external request parameter and the column through the "modelColumn"
 * attribute. It reports 16 when that column already has this command's alignment. The class also
 * carries the ContentsChangedInterface state and the table/column properties used by the command
 * framework.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.relational;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.CommandStatusInterface;
import com.ralnoro.actionprovider.CommandSupportedInterface;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.BaseCommand;
import com.ralnoro.commands.ContentsChangedInterface;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;
import com.ralnoro.servlet.tbeans.BaseActionTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.swing.visuals.tableview.TableView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ListingAlignDataItemCommand extends BaseCommand implements ContentsChangedInterface,
                                                                        CommandSupportedInterface,
                                                                        CommandStatusInterface
{
    /**
     * Read by isContentsChanged and getEventInfo; event info is exposed only while this flag is
     * true.
     */
    private boolean _contentsChanged;
    private java.util.HashMap _eventInfo;
    private java.lang.Object _eventSource;
    
    /**
     * Values accepted by setAlignment; getROMAllignmentValue turns them into the strings stored in
     * the table.
     */
    public static final int ALIGN_MEMBER_LEFT = 0;
    public static final int ALIGN_MEMBER_RIGHT = 1;
    public static final int ALIGN_MEMBER_CENTER = 2;
    
    /**
     * Any value other than ALIGN_MEMBER_LEFT or ALIGN_MEMBER_RIGHT is treated as center.
     */
    protected int _alignment;
    protected TableView _tableView;
    /**
     * Column index set through setColumn. Both execute and getCommandStatus index axis 0 of the
     * CitationTable with it or with the filter's column.
     */
    protected int _column;    
    
    public ListingAlignDataItemCommand()
    {
        super();
    }
    
    // Apply the requested alignment to the data item of the selected column.
    public void execute(Object obj)
    {
    	// Stays null when the adapter lookup throws, so execute logs "Could not find table"
    	// instead of failing.
    	CitationTable cTable = null;
        try {
        	VisualAdapterInterface vai = 
        		ReportElementActionManager.findReportElementAdapterInCurrentReport(getCurrentHttpRequest());
            cTable = (CitationTable)CitationAdapterUtils.getROM2Object(vai);                                                                                                        
        } catch (Exception e) {
            // log the error
            _getLog().log(Log.WARN, e);
        }
        if (cTable != null){                
        	DataItemBean item = getDataItemBean(cTable);                                                                
            if (item != null)                                                                                       
            	cTable.setAlignment(item, getROMAllignmentValue(), 1);
	        else 
	            _getLog().log(Log.WARN, "Could not find data item to align " + getROMAllignmentValue());
        }else 
            _getLog().log(Log.WARN, "Could not find table to process request.");                                                                                
    }
    
    private DataItemBean getDataItemBean(CitationTable table){
    	int index = getColumnIndex();
    	return getDataItemBean(table, index);
    }
    
    private DataItemBean getDataItemBean(CitationTable table, int index){
    	// Axis 0 holds the column items in display order. An index outside the range gives null:
    	// with 3 columns, -1 and 3 both return null.
    	List columns = table.getAxisItems(0);                                                              
        DataItemBean item;
        if (index >= 0 && index < columns.size()){                                                
        	item = (DataItemBean)columns.get(index);
        }else{
        	item = null;
        }
        return item;    	    	
    }
    
    /**
     * Column index used by execute; it returns the value stored by setColumn.
     */
    public int getColumnIndex(){
        return getColumn();
    }

    // Called By ActionProvider; the action is hidden when the column already has this alignment.
    public int getCommandStatus(ActionSupportFilter actionFilter)
    {
    	int status = 0;
    	// The viewer is cast twice: as TransformationInterface to get the request, and as
    	// BaseActionTransformation to reach its action provider.
    	TransformationInterface ti = (TransformationInterface)actionFilter.getViewer();
        HttpServletRequest request = ti.getRequest();
        
        try{        	
            BaseActionTransformation tbean = (BaseActionTransformation)actionFilter.getViewer();
            HttpActionProvider ap= (HttpActionProvider)tbean.getActionProvider();
            Map externalReqestParms = ap.getExternalRequestParameters(tbean);
            // The adapter id comes from the provider's external request parameters, not from the
            // command's "request" attribute as in execute.
            String actionedAdapterId = (String)externalReqestParms.get("DRAW_ELEMENT_ID_PARM");
            
            TableAdapter vai = (TableAdapter)
            	ReportElementActionManager.findReportElementAdapterInCurrentReport(actionedAdapterId, request);
            CitationTable cTable = (CitationTable)CitationAdapterUtils.getROM2Object(vai);
            // A missing "modelColumn" attribute throws here. The catch below logs it and the
            // status stays 0.
            Integer columnPosition = (Integer)actionFilter.getAttribute("modelColumn");            
           DataItemBean item = getDataItemBean(cTable, columnPosition.intValue());
            
            if (item != null){
	            String alignVal = cTable.getAlignment(item, 1);                        
	            String roxy = getROMAllignmentValue(); 
	            // For example, with _alignment = ALIGN_MEMBER_RIGHT and a column already stored as
	            // "right", the status becomes 16; any other stored value leaves 0.
	            if (roxy.equals(alignVal))
	            	status = 16;
            }
                                                                                                                                                
        }catch (Exception e){
        	// Always uses the session-less log, since this path has no command request attribute
        	// to consult.
        	SessionScopeManager.getLogWOSession(this).log(Log.WARN, e);
        }
    	
        return status;
    }
            
    public boolean isSupported(ActionSupportFilter actionFilter)
    {
        return true;
    }
    
    // Selects which of the ALIGN_MEMBER_* alignments this command applies.
    public void setAlignment(int alignment)
    {
        _alignment = alignment;
    }

    private String getROMAllignmentValue() {
    	// Maps 0 to "left", 1 to "right" and anything else, such as 2 or 7, to "center".
    	String alignment = null;
        if (_alignment == ALIGN_MEMBER_LEFT)
        	alignment = "left";
        else if (_alignment == ALIGN_MEMBER_RIGHT)
        	alignment = "right";
        else 
        	alignment = "center";
        
        return alignment;
    }
    
    private Log _getLog()
    {
        Log log;
        HttpServletRequest request = getCurrentHttpRequest();
        if (request == null)
        {
            // With no request on the command, the log cannot come from the session.
            log = SessionScopeManager.getLogWOSession(this);
        } else
        {
            log = SessionScopeManager.getLog(request, this);
        }

        return log;
    }


    private HttpServletRequest getCurrentHttpRequest()
    {
        return (HttpServletRequest)getAttribute("request");
    }


    // ContentsChangedInterface Implementation
    public boolean isContentsChanged()
    {
        return _contentsChanged;
    }

    public java.util.HashMap getEventInfo()
    {
        // Returns null unless the contents were marked changed, so callers see no event info for
        // an unchanged command.
        return(_contentsChanged ? _eventInfo : null);
    }

    public java.lang.Object getEventSource()
    {
        return _eventSource;
    }

    public void setEventSource(java.lang.Object eventSource)
    {
        _eventSource = eventSource;
    }


    public void setTable(com.ralnoro.swing.visuals.tableview.TableView table)
    {
        _tableView = table;
    }

    public com.ralnoro.swing.visuals.tableview.TableView getTable()
    {
        return _tableView;
    }

    public void setColumn(int column)
    {
        _column = column;
    }

    public int getColumn()
    {
        return _column;
    }
}
