package com.ralnoro.apps.citation.view.tbeans.commands.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.olap.BaseTupleElementCommand;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.servlet.tbeans.BaseActionTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**

 * Aligns a member of the crosstab. This class can be extended to have the ability to align the measure members
 * 
 */

public class CrosstabAlignMemberCommand extends BaseTupleElementCommand {

    /**
     * Holds one of the ALIGN_MEMBER constants; the default of 0 means left.
     */
    protected int _alignment; // [left | center | right]

    private static final String _DEFAULT_CMD_NAME = "Align data item";
    /**
     * These values map to ROM text in getROMAllignmentValue; anything outside them falls through
     * to center.
     */
    public static  final int ALIGN_MEMBER_LEFT=0; 
    public static final int ALIGN_MEMBER_RIGHT=1;
    public static final  int ALIGN_MEMBER_CENTER=2;

    public CrosstabAlignMemberCommand() {
        super(_DEFAULT_CMD_NAME);
    }

    /**
     * Finds the table, sets the data item lookup info, then writes the new alignment to the
     * matching data item bean.
     */
    public void execute(final Object obj) {

        try {
            
            // ////////////////////////////////////////////////////////////////////////////
            // find the OLAPTable (through the table adapter)
            // ////////////////////////////////////////////////////////////////////////////
            final HttpServletRequest request = getCurrentHttpRequest();
            final MDTableAdapter tableAdapter = (MDTableAdapter) ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
            final OLAPTableCommandHelper tableHelper = new OLAPTableCommandHelper(tableAdapter);
           
            // ////////////////////////////////////////////////////////////////////////////
            // Set the model on the Tuple Element so you can access the dataset 
            // ////////////////////////////////////////////////////////////////////////////                    
            setModel(tableHelper.getOLAPDataSet());

            // ////////////////////////////////////////////////////////////////////////////
            // prepare the info needed to look up the tuple element that the action will be performed on
            // ////////////////////////////////////////////////////////////////////////////
            prepareDataItemLookupInfo();

            final CitationTable table = tableHelper.getTable();
            
            // Find the data item bean to align
            final DataItemBean dataItemBean = getDataItemBeanToAlign(tableHelper);
            // A data item that cannot be matched is logged and the table is left unchanged.
            if (dataItemBean != null) {
                table.setAlignment(dataItemBean, getROMAllignmentValue(),1);
            }
            else {
                _getLog().log(Log.WARN, "Could not find data item to align " + getROMAllignmentValue());
            }
        }
        catch (final Exception e) {
            // Any failure is logged and swallowed, so the table keeps its old alignment.
            _getLog().log(Log.ERROR, "Unable to align data item " + getROMAllignmentValue());
        }
    }

    /**
     * Returns the alignment as ROM text value
     * @return "left", "right" or "center"
     */
    protected String getROMAllignmentValue() {
        // Example: 1 gives "right", 0 gives "left", and 2, 7 or -1 give "center".
        return (_alignment == ALIGN_MEMBER_LEFT) ? "left" : (_alignment == ALIGN_MEMBER_RIGHT) ? "right" : "center";

    }
    /**
     * Set the tuple element or uniqueLevelName that will be looked up when trying to find the data item
     */
    protected void prepareDataItemLookupInfo() {
        // defaulted to noop since each subclass knows how to lookup the unique name of the member it has
    }

    /**
     * @param tableHelper
     */
    private DataItemBean getDataItemBeanToAlign(final OLAPTableCommandHelper tableHelper) {
        // get the data item
        final DataItem dataItemToAlign = getDataItem();
        // No data item means nothing to align; the caller logs this.
        if (dataItemToAlign == null) {
            return null;
        }
        return tableHelper.findDataItemBean(dataItemToAlign);
    }

    public int getCommandStatus(final ActionSupportFilter filter) {

        // The base class never hides the action; subclasses override this with their alignment
        // check.
        return 0;
    }

    public boolean isSupported(final ActionSupportFilter filter) {

        try {
            // /////////////////////////////////////////////////
            // try to find the table adapter 
            // /////////////////////////////////////////////////
           final TransformationInterface viewer = (TransformationInterface) filter.getViewer();
           final HttpServletRequest request = viewer.getRequest();

            // get the actioned adapter id
            final BaseActionTransformation tbean = (BaseActionTransformation) filter.getViewer();
            final HttpActionProvider ap = tbean.getActionProvider();
            final Map externalReqestParms = ap.getExternalRequestParameters(tbean);

            // Get the ReportElementAdapter for the select ElementId
            final String actionedAdapterId = (String) externalReqestParms.get("DRAW_ELEMENT_ID_PARM");
            final MDTableAdapter tableAdapter = (MDTableAdapter) ReportElementActionManager.findReportElementAdapterInCurrentReport(actionedAdapterId,request);

            final OLAPTableCommandHelper tableHelper = new OLAPTableCommandHelper(tableAdapter);

            // The action is dropped only when the report element is known to be inaccessible.
            if (!tableHelper.isCitationReportElementAccessible()) {
                return false;
            }

            return true;
        }
        catch (final Exception e) {
            _getLog().log(Log.ERROR, "Unable to determine if action is supported for align data item ");
        }
        // On a lookup failure the action is still reported as supported.
        return true;
    }

    protected Log _getLog() {

        final HttpServletRequest request = getCurrentHttpRequest();
        // Falls back to a session-less log when no request attribute is set.
        return (request != null) ? SessionScopeManager.getLog(request, this) : SessionScopeManager.getLogWOSession(this);

    }

    private HttpServletRequest getCurrentHttpRequest() {

        return (HttpServletRequest) getAttribute("request"); 
    }

}
