package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.filterrank.FilterRankDialogModel;
import com.ralnoro.apps.citation.view.beans.filterrank.FilterRankInvocationContext;
import com.ralnoro.apps.citation.view.beans.filterrank.list.FilterRankDialogModel_List;
import com.ralnoro.apps.citation.view.beans.filterrank.viewelement.FilterRankDialogModel_OLAPCrosstab;
import com.ralnoro.apps.citation.view.beans.filterrank.viewelement.FilterRankDialogModel_OLAPGraph;
import com.ralnoro.apps.citation.view.beans.filterrank.viewelement.FilterRankDialogModel_ROLAPCrosstab;
import com.ralnoro.apps.citation.view.beans.filterrank.viewelement.FilterRankDialogModel_RelationalGraph;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The action class for the Filter & Rank View Element dialog.
 * 
 * The openDialog method builds the dialog model matching the selected view element
 * (list table, OLAP or relational crosstab, OLAP or relational graph), stores it in the
 * session under the mapping name and forwards to the matching dialog. In build mode the
 * view element is looked up in the current section; in view mode it is taken from the
 * invocation context placed on the request.
 * 
 * The applyDialog and closeDialog methods let the dialog model process the submitted
 * state and choose the forward from the request's forward parameters.
 * 
 * @see CitationDialogAction
 *
 */
public class FilterRankAction extends CitationDialogAction {

    public static final String INVOCATION_CONTEXT_REQUEST_KEY  = 
    new StringBuffer().append(FilterRankAction.class.getName()).append(".INVOCATION_CONTEXT_REQUEST_KEY").toString();
    public static final String RF_CMD_CHANGE_SELECTED_DATA_ITEM = "CHANGE_SELECTED_DATA_ITEM";
    public static final String RF_CMD_COMMIT                    = "COMMIT";
    public static final String RF_CMD_KEY                       = "RfCmdKey";
    public static final String FORWARD_SUCCESS                  = "FORWARD_SUCCESS";
    public static final String FORWARD_FAILURE                  = "FORWARD_FAILURE";
    public static final String FORWARD_DEFAULT                  = "FORWARD_DEFAULT";
    
    /**
     * Utility method which processes an open dialog request
     * @param mapping The struts action mapping
     * @param form The filter rank dialog model associated with this request
     * @param errors The errors collection to which related request processing errors should be added
     * @param logger Application logger used to emit diagnostic information
     * @param request The request being processed
     * @param response The response object back to the client
     * @param id the index of the view element to filter within the current section
     * @return The action forward
     * @throws IOException Passed up from the forwarding routine
     * @throws ServletException Passed up from the forwarding routine
     */
    public ActionForward openDialog(
        ActionMapping   mapping, 
        ActionForm      form, 
        ActionErrors    errors, 
        Log             logger, 
        HttpServletRequest       request,
        HttpServletResponse      response, 
        int             id
    ) 
        throws IOException, 
        ServletException 
    {
        final SessionScopeManager          smgr    = SessionScopeManager.getSessionScopeManager(request);
        final OpenReport               openReport  = OpenReportManager.getCurrentOpenReport(smgr);

        // Build the filter rank dialog while holding the open report's lock
        synchronized (openReport) {
            // The dialog's action, named by CMDID, runs first: its command puts the invocation
            // context of the view element on the request.
            if (request.getAttribute(INVOCATION_CONTEXT_REQUEST_KEY) == null && request.getParameter("CMDID") != null) {
                try {
                    openReport.executeReportCommand(request, response);
                } catch (Exception exc) {
                    return sendToErrorPage(exc, getServlet().getServletContext(), mapping, request);
                }
            }
            // The dialog model is built under the open report's monitor so concurrent requests on
            // the same session cannot change the current section while it is being read. This
            // requires a current open report, since synchronizing on null throws.
            return _pocessOpenDialogCore(openReport, request, mapping, errors, id);
        }
    }
    
    private ActionForward _pocessOpenDialogCore(final OpenReport openReport,       
                                                final HttpServletRequest       request,
                                                final ActionMapping   mapping, 
                                                final ActionErrors    errors,
                                                final int             id) 
    {

        ActionForward                outForward         = null;
        final SessionScopeManager          smgr         = SessionScopeManager.getSessionScopeManager(request);
        // Only modes 0 and 1 are handled. With any other mode no dialog model is built and the
        // returned forward is null.
        final int           reportSessionMode           = OpenReportManager.getReportSessionMode(smgr);

        FilterRankDialogModel             filterRankDialog      = null;
        FilterRankInvocationContext       fric                  = null;
        // report session mode 1 is view mode, 0 is build mode
        final boolean                isViewReportMode           = openReport != null && (OpenReportManager.REPORT_SESSION_MODE_VIEWER == reportSessionMode);
        final boolean                isBuildReportMode          = openReport != null && (OpenReportManager.REPORT_SESSION_MODE_BUILDER == reportSessionMode);

        final CitationSection currentSection;
        try {
            // The report has already been used as the lock by the caller, so it is not null by
            // this point. Failure to read the section goes to the error page.
            currentSection = openReport.getCurrentCitationSection();
        }
        catch (Exception reportAccessExc) {
            return sendToErrorPage(reportAccessExc, getServlet().getServletContext(), mapping, request);
        }

        if (isBuildReportMode) {
            // In build mode the id selects the view element within the current section. An element
            // that is neither a table nor a graph leaves the dialog model null.
            final CitationVisualElement ve = currentSection.getVisualElement(id);
            if (ve instanceof CitationTable) {
                final CitationTable table = (CitationTable)ve;
                if (!table.isCrosstab()) {
                    try {
                        final FilterRankDialogModel_List listModel = new FilterRankDialogModel_List(table.getTable(), smgr);
                        filterRankDialog = listModel;
                        outForward       = mapping.findForward("filterRankListDialog");
                    }
                    catch (FilterRankException exc) {
                        return sendToErrorPage(exc, getServlet().getServletContext(), mapping, request);
                    }
                }
                else {
                    try {
                        if (table.isOLAP()) {
                            final FilterRankDialogModel_OLAPCrosstab olapCrosstabModel = 
                                new FilterRankDialogModel_OLAPCrosstab(table.getTable(), smgr);
                            // Only the OLAP models receive the report's OLAP metadata manager,
                            // which they need for multidimensional data. The relational models are
                            // built without it.
                            olapCrosstabModel.setOlapMetadataManager(currentSection.getReport().getOLAPMetadataManager());
                            filterRankDialog = olapCrosstabModel;
                            outForward       = mapping.findForward("filterRankOlapCrosstabDialog");
                        }
                        else {
                            final FilterRankDialogModel_ROLAPCrosstab rolapCrosstabModel = 
                                new FilterRankDialogModel_ROLAPCrosstab(table.getTable(), smgr);
                            filterRankDialog = rolapCrosstabModel;
                            outForward       = mapping.findForward("filterRankRolapCrosstabDialog");
                        }
                    }
                    catch (FilterRankException exc) {
                        return sendToErrorPage(exc, getServlet().getServletContext(), mapping, request);
                    }
                }
            }
            else if (ve instanceof CitationGraphElement) {
                final CitationGraphElement graph = (CitationGraphElement)ve;
                try {
                    if (graph.isOLAP()) {
                        final FilterRankDialogModel_OLAPGraph olapGraphModel = 
                            new FilterRankDialogModel_OLAPGraph(graph.getGraph(), smgr);
                        olapGraphModel.setOlapMetadataManager(currentSection.getReport().getOLAPMetadataManager());
                        filterRankDialog = olapGraphModel;
                        outForward       = mapping.findForward("filterRankOlapGraphDialog");
                    }
                    else {
                        final FilterRankDialogModel_RelationalGraph relGraphModel = 
                            new FilterRankDialogModel_RelationalGraph(graph.getGraph(), smgr);
                        filterRankDialog = relGraphModel;
                        outForward       = mapping.findForward("filterRankRelationalGraphDialog");
                    }
                }
                catch (FilterRankException exc) {
                    return sendToErrorPage(exc, getServlet().getServletContext(), mapping, request);
                }
            }

            if (filterRankDialog != null) {
                filterRankDialog.setReportMode(FilterRankDialogModel.REPORT_MODE_BUILDER);
            }
        }
        else if (isViewReportMode) {
            // In view mode the id is ignored. The view element comes from the invocation context
            // that the caller must place on the request under this key, and a missing context
            // fails on the next line.
            fric = (FilterRankInvocationContext)request.getAttribute(INVOCATION_CONTEXT_REQUEST_KEY);
            final VisualAdapterInterface adapter = fric.getViewElementAdapter();

            // The order of these instanceof checks decides which model is used if one adapter
            // class extends another, so reordering them can change the dialog that is chosen.
            if (adapter instanceof TableAdapter) {
                final TableAdapter tableAdapter = (TableAdapter)adapter;
                try {
                    final FilterRankDialogModel_List listModel = 
                        new FilterRankDialogModel_List((Table)tableAdapter.getViewElement(), tableAdapter, smgr);
                    filterRankDialog = listModel;
                    outForward       = mapping.findForward("filterRankListDialog");
                }
                catch (FilterRankException exc) {
                    return sendToErrorPage(exc, getServlet().getServletContext(), mapping, request);
                }
            }
            else if (adapter instanceof MDTableAdapter) {
                final MDTableAdapter tableAdapter = (MDTableAdapter)adapter;
                final DataSelection  tableData    = CitationReport.getDataSelection((DataViewElement)tableAdapter.getViewElement());
                // For crosstabs in view mode, OLAP versus relational is decided from the data
                // selection structure, because the adapter does not say which it is.
                final boolean        isOLAP       = tableData.getStructure().isOLAP();
                try {
                    if (isOLAP) {
                        final FilterRankDialogModel_OLAPCrosstab olapCrosstabModel = 
                            new FilterRankDialogModel_OLAPCrosstab((Table)tableAdapter.getViewElement(), tableAdapter, smgr);
                        olapCrosstabModel.setOlapMetadataManager(currentSection.getReport().getOLAPMetadataManager());
                        filterRankDialog = olapCrosstabModel;
                        outForward       = mapping.findForward("filterRankOlapCrosstabDialog");
                    }
                    else {
                        final FilterRankDialogModel_ROLAPCrosstab rolapCrosstabModel = 
                            new FilterRankDialogModel_ROLAPCrosstab((Table)tableAdapter.getViewElement(), tableAdapter, smgr);
                        filterRankDialog = rolapCrosstabModel;
                        outForward       = mapping.findForward("filterRankRolapCrosstabDialog");
                    }
                }
                catch (FilterRankException exc) {
                    return sendToErrorPage(exc, getServlet().getServletContext(), mapping, request);
                }
            }
            else if (adapter instanceof GraphAdapter) {
                final GraphAdapter graphAdapter = (GraphAdapter)adapter;
                try {
                    final FilterRankDialogModel_RelationalGraph relGraphModel = 
                        new FilterRankDialogModel_RelationalGraph((Graph)graphAdapter.getViewElement(), graphAdapter, smgr);
                    filterRankDialog = relGraphModel;
                    outForward       = mapping.findForward("filterRankRelationalGraphDialog");
                }
                catch (FilterRankException exc) {
                    return sendToErrorPage(exc, getServlet().getServletContext(), mapping, request);
                }
            }
            else if (adapter instanceof OLAPGraphAdapter) {
                final OLAPGraphAdapter graphAdapter = (OLAPGraphAdapter)adapter;
                try {
                    final FilterRankDialogModel_OLAPGraph olapGraphModel = 
                        new FilterRankDialogModel_OLAPGraph((Graph)graphAdapter.getViewElement(), graphAdapter, smgr);
                    olapGraphModel.setOlapMetadataManager(currentSection.getReport().getOLAPMetadataManager());
                    filterRankDialog = olapGraphModel;
                    outForward       = mapping.findForward("filterRankOlapGraphDialog");
                }
                catch (FilterRankException exc) {
                    return sendToErrorPage(exc, getServlet().getServletContext(), mapping, request);
                }
            }

            if (filterRankDialog != null) {
                filterRankDialog.setReportMode(FilterRankDialogModel.REPORT_MODE_VIEWER);
            }
        }

        // This may log a null model when no branch matched.
        smgr.getLog(this).log(Log.DEBUG, filterRankDialog);

        if (filterRankDialog != null) {
            // The invocation context is null in build mode, so the model must accept a null
            // context there.
            filterRankDialog.processOpenDialogRequest(fric, request, errors);
            if (!errors.isEmpty()) {
                // On failure any model left in the session under this name is removed, so a later
                // request does not pick up a stale dialog. Only the first error is shown on the
                // error page.
                request.getSession().removeAttribute(mapping.getName());
                return sendToErrorPage(errors.get().next(), getServlet().getServletContext(), mapping, request);
            }
            // Keep the dialog model in the session under the mapping name
            request.getSession().setAttribute(mapping.getName(), filterRankDialog);
        }

        return outForward;
    }

    
    
    /**
     * This method is called by the active form to process and validate
     * the user submitted state.
     * 
     * @param mapping The struts action mapping
     * @param form  active form 
     * @param errors The errors collection to which related request processing errors should be added
     * @param logger Application logger used to emit diagnostic information
     * @param request The request being processed
     * @param response The response object back to the client
     * 
     * @return The action forward, either the success or failure forward, the default
     *         forward, or the input forward when none of these is available
     * 
     * @throws IOException Passed up from the forwarding routine
     * @throws ServletException Passed up from the forwarding routine
     */
    public ActionForward applyDialog(
        ActionMapping   mapping, 
        ActionForm      form, 
        ActionErrors    errors, 
        Log             logger, 
        HttpServletRequest       request,
        HttpServletResponse      response
    )
        throws IOException,
               ServletException {
        logger.log(Log.DEBUG, "ENTERING applyDialog()....");
        final FilterRankDialogModel  frModel  = (FilterRankDialogModel)form;
        
        frModel.processApplyDialogRequest(request, response, errors);
        
        logger.log(Log.DEBUG, "EXITING applyDialog()....");
        
        // Forward names come from request parameters. The success or failure name wins, then the
        // default name, then the mapping's input when none resolves.
        String logicalForwardName = null;
        if (!errors.isEmpty()) {
            logicalForwardName = request.getParameter(FORWARD_FAILURE);
        }
        else {
            logicalForwardName = request.getParameter(FORWARD_SUCCESS);
        } //endif
        
        if (CommonUtils.isEmptyOrWhiteSpace(logicalForwardName)) {
            logicalForwardName = request.getParameter(FORWARD_DEFAULT);
        } //endif
        
        ActionForward outForward = null;
        if (!CommonUtils.isEmptyOrWhiteSpace(logicalForwardName)) {
            outForward = mapping.findForward(logicalForwardName);
        } //endif

        // The input forward is only used when the mapping declares an input, so this may still
        // return null.
        if (outForward == null && !CommonUtils.isEmptyOrWhiteSpace(mapping.getInput())) {
            outForward = mapping.getInputForward();
        } //endif
        
        return outForward;

    }

    /**
     * This method processes a close request for the filter rank dialog.
     * If no errors occur the dialog model is removed from the session
     * and torn down.
     * 
     * @param mapping The struts action mapping
     * @param form  active form 
     * @param errors The errors collection to which related request processing errors should be added
     * @param logger Application logger used to emit diagnostic information
     * @param request The request being processed
     * @param response The response object back to the client
     * 
     * @return The action forward, either the success or failure forward, depending
     *         on whether conventions for obtaining the forward were available 
     *         or not  
     * 
     * @throws IOException Passed up from the forwarding routine
     * @throws ServletException Passed up from the forwarding routine
     */
    public ActionForward closeDialog(
        final ActionMapping   mapping, 
        final ActionForm      form, 
        final ActionErrors    errors, 
        final Log             logger, 
        final HttpServletRequest       request,
        final HttpServletResponse      response, 
        final int             id
    ) throws IOException,
             ServletException
    {
        String logicalForwardName             = null;
        final FilterRankDialogModel rfModel   = (FilterRankDialogModel)form;

        // Closing is serialized on the model so that a concurrent apply or close cannot use it
        // while it is being torn down.
        synchronized(rfModel) {

            logger.log(Log.DEBUG, rfModel);

            rfModel.processCloseDialogRequest(request, errors);
            if (errors.isEmpty()) {
                // Remove the dialog ActionForm from the session
                request.getSession().removeAttribute(mapping.getName());
                rfModel.tearDown();
                // The result code is published under the key string of CitationAction so that
                // downstream handlers can read whether the close succeeded.
                request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
                logicalForwardName = request.getParameter(FORWARD_SUCCESS);
            }
            else {
                request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
                logicalForwardName = request.getParameter(FORWARD_FAILURE);
            }


            if (CommonUtils.isEmptyOrWhiteSpace(logicalForwardName)) {
                logicalForwardName = request.getParameter(FORWARD_DEFAULT);
            }
        }

        // If every forward parameter is blank, the lookup name may be null. Whenever no forward is
        // found, the mapping's input forward is returned instead.
        final ActionForward outForward = mapping.findForward(logicalForwardName);
        return (outForward == null) ? mapping.getInputForward() : outForward;
    }
}
