/*
 * Aligns a crosstab category (level) by giving the inherited align flow the level's unique name as
 * its lookup key. It also decides whether the align action is shown. getCommandStatus resolves the
 * table adapter from the element id in the action provider's external request parameters. It
 * returns 16 when that element is not accessible, or when the filter's data item already has the
 * requested alignment, and 0 otherwise. prepareDataItemLookupInfo is the hook that the parent's
 * execute calls before it looks up the data item. It reads "uniqueLevelName" from the command
 * attributes.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.servlet.tbeans.BaseActionTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import com.ralnoro.apps.citation.util.Log;

/**

 * Aligns the category text of the crosstab.

 */

public class CrosstabAlignCategoryCommand extends CrosstabAlignMemberCommand {

    // entry point to set allignment
    public void setAlignment(final int alignValue) {
        // getROMAllignmentValue maps this to text: 0 gives "left", 1 gives "right", and any other
        // value, for example 2, gives "center".
        _alignment = alignValue; // [left | center | right]
    }

    public int getCommandStatus(final ActionSupportFilter filter) {

        // Stays 0 unless one of the checks below sets 16.
        int status = 0;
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

            // do not show if the report element is not accessible
            if (!tableHelper.isCitationReportElementAccessible()) {
                status = 16;
            }
            else { 
                // Check if member is already aligned
                final DataItem di = (DataItem) filter.getAttribute("dataItem");
                if (di != null) {
                    final DataItemBean dataItemBean = tableHelper.findDataItemBean(di);
                    if (dataItemBean  != null) {
                        // The trailing 1 matches the argument the parent's execute passes to
                        // setAlignment, so this reads the same setting that execute would write.
                        final String alignment =  tableHelper.getTable().getAlignment(dataItemBean,1);
                        // Example: with _alignment 1 the requested value is "right". If the table
                        // already holds "right" for this item, the status becomes 16. A null
                        // stored alignment never matches, because equals is called on the
                        // requested value.
                        if (getROMAllignmentValue().equals(alignment)) {
                            status = 16;
                        }
                    }
                }

                
            }
        }
        catch (final Exception e) {
            // Every assignment of 16 is the last step of its branch, so reaching this catch means
            // the status is still 0 and the action is offered.
            _getLog().log(Log.ERROR, "Unable to determine if action is supported for align data item ");
        }
        return status;
    }
    /**
     * @see com.ralnoro.apps.citation.view.tbeans.commands.olap.CrosstabAlignMemberCommand#prepareDataItemLookupInfo()
     */
    protected void prepareDataItemLookupInfo() {

        // A missing attribute passes null as the level name.
        final String uniqueLevelName = (String) getAttribute("uniqueLevelName");
        setUniqueLevelName(uniqueLevelName);

    }


	

}
