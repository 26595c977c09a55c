package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.controller.action.ReportElementAdapterActionInterface;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelCrosstab;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelList;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelTable;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderTableDataDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.dataselectors.SelectorCommitInterface;
import com.ralnoro.dataselectors.SelectorProcessInterface;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.servlet.tbeans.dataselectors.dataitems.html.SingleTreeDataItemSelectorPanel;
import com.ralnoro.servlet.util.BaseUtil;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
* This class is the action class that handles launching the 
* Thin RS Table Data navigation dialog. 
*/
public class BuilderTableDataDialogAction extends CitationDialogAction implements
    ReportElementAdapterActionInterface  {

    public BuilderTableDataDialogAction() {
        super();
    }

    /**
     * Rebuilds the data item selector dialog state from the current report every time it opens.
     * Any old form is dropped first, so a failed lookup never leaves a stale form behind.
     */
    public ActionForward openDialog(ActionMapping mapping, ActionForm form, 
            ActionErrors errors, Log logger, HttpServletRequest request, 
            HttpServletResponse response, int index) throws 
        IOException, ServletException  {

        // Remove the form from session scope.  We will rebuild the form from 
        // current context state.
        //
        request.getSession().removeAttribute(mapping.getName());
        
        SessionScopeManager smgr = 
          SessionScopeManager.getSessionScopeManager(request);
        
        // Unlike the sort action, view mode here does not require a non-null open report. A null
        // report fails inside the try and reaches the error page.
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);


        // Get the table for which we are launching the 
        // table data dialog.
        //
        CitationSection currentSection = null;
        CitationTable citationTable = null;
        // A non-table element makes the cast throw ClassCastException, which this catch sends to
        // the error page.
        try {
            int reportSessionMode =
                  OpenReportManager.getReportSessionMode(smgr);
            // Report session mode 1 is the view report mode.
            boolean isViewReportMode =
                             1 == reportSessionMode;

            currentSection = openReport.getCurrentCitationSection();
            
            if (isViewReportMode) {
                // Use the report element adapter to locate the view 
                // element we are dealing with.
                //
                
                VisualAdapterInterface viewElementAdapter = 
                    ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
                
                citationTable = 
                        (CitationTable) currentSection.lookupReportElement(viewElementAdapter.getViewElement());
                
            } else {
                // In edit mode the element is found by its position in the current section.
                citationTable = (CitationTable)currentSection.getVisualElement(index);
            }
            
            // The table could not be found in the section.
            //
            if (null == citationTable) {
                return sendToErrorPage(new ActionMessage("error.report.element.not.found.txt"), 
                                getServlet().getServletContext(), mapping, request);
            }
        } catch (Exception accessExc) {
            return sendToErrorPage(accessExc, getServlet().getServletContext(), 
                            mapping, request);
        }
        
        // The table may fall back on the data query selection of the section if the table 
        // has no data selection of its own.  Ensure that the data query selection 
        // has been applied to the table.
        //
        try {
            // A table without its own data model borrows the section's parent data selection. The
            // model must exist before the selector model below reads it.
            if (null == citationTable.getDataModel() && 
                        null != citationTable.getSection().getParentDataSelectionForVisualElement()) {
                
                // The check reads the selection through the table's section, but the selection
                // applied comes from currentSection.
                citationTable.newDataModel(currentSection.getParentDataSelectionForVisualElement());
            }
        } catch (Exception reportAccessExc) {
            return sendToErrorPage(reportAccessExc, getServlet().getServletContext(), 
                            mapping, request);
        }
        
        // Now construct the thin RS DI selector to use on the dialog. 
        // First, instantiate the action panel.
        //
        SingleTreeDataItemSelectorPanel diSelectorPanel = new SingleTreeDataItemSelectorPanel();
        
        // Now initialize the instance.
        //
        diSelectorPanel.setLocale(smgr.getLocale());
        diSelectorPanel.setRequest(request);
        diSelectorPanel.setResponse(response);
        diSelectorPanel.setTemplateKey("wrs_Single_Tree_Query_Selector_Panel");

        DataItemSelectorModelTable model = null;
        // Crosstabs and list tables need different selector models. Both are
        // DataItemSelectorModelTable.
        if (citationTable.isCrosstab()) {
            model = new DataItemSelectorModelCrosstab(citationTable, smgr);
        } else {
            model = new DataItemSelectorModelList(citationTable, smgr);
        }
        // The panel keeps the model, and the form keeps the panel, so the whole selector survives
        // in session across apply and close requests.
        diSelectorPanel.setSelectorModel(model);

        // Add the selector panel to the form bean so it can handle 
        // user interactions.
        //
        BuilderTableDataDialogFormBean tableDataForm = 
            new BuilderTableDataDialogFormBean();
            
        tableDataForm.setSelectorPanel(diSelectorPanel);

        // Add the form bean to session scope so it can handle user 
        // interactions.
        //
        request.getSession().setAttribute(mapping.getName(),
                                          tableDataForm);

        // Log the form bean property data.
        //
        logger.log(Log.INFO, tableDataForm);

        return mapping.getInputForward();

    }
    
    /**
     * Handles an incremental selector request. It processes the posted commands and writes remote
     * script commands straight to the response, then returns null so Struts forwards nowhere.
     */
    public ActionForward applyDialog(ActionMapping mapping, ActionForm form, 
            ActionErrors errors, Log logger, HttpServletRequest request, 
            HttpServletResponse response) throws 
        IOException, ServletException  {

        // Set before getWriter, so the writer encodes in UTF-8.
        response.setContentType("text/html; charset=UTF-8");

        BuilderTableDataDialogFormBean builderTableDataDialogForm = (BuilderTableDataDialogFormBean) form;
        
        SingleTreeDataItemSelectorPanel diSelectorPanel = builderTableDataDialogForm.getSelectorPanel();
        // The panel is stored in session, so request and response are attached only for this call
        // and detached afterwards. Stale servlet objects must not stay in the session.
        diSelectorPanel.setRequest(request);
        diSelectorPanel.setResponse(response);
        
        // Execute processing commands on the thin RS DI selector to propagate 
        // DI selection changes to the underlying data columns definitions.
        //
        SelectorProcessInterface selectorProcess = (SelectorProcessInterface) diSelectorPanel.getSelectorModel();
        
        // Populate the properties bean on the model with this request's form data.
        //
        BaseUtil.applySingleCommandAttributes(request, selectorProcess.getPropertiesBean(), diSelectorPanel.getParameterPrefix());
        
        // process() reports failures through the EXCEPTION_OCCURRED entry rather than by throwing.
        Map eventInfo = selectorProcess.process();
        
        // If the selection process resulted in an event exception, handle it and 
        // forward the user to the error page.
        //
        if (null != eventInfo.get("EXCEPTION_OCCURRED")) {
            // Detach here as well, since the normal detach below is skipped on this early return.
            diSelectorPanel.setRequest(null);
            diSelectorPanel.setResponse(null);
            return sendToErrorPage(eventInfo.get("EXCEPTION_OCCURRED"), 
                            getServlet().getServletContext(), mapping, request);                            
        }
        
        // Lets the panel update its state from the event before it writes commands.
        diSelectorPanel.contentsChanged(eventInfo);
        
        // Get the writer and write out the data as a response.
        // 
        diSelectorPanel.writeRemoteScriptCommands(response.getWriter());
        
        diSelectorPanel.setRequest(null);
        diSelectorPanel.setResponse(null);
        
        return null;
    }    

    /**
     * Commits the selector's changes to the table. The form is removed from session only on
     * success, so a failed commit can be retried.
     */
    public ActionForward closeDialog(ActionMapping mapping, ActionForm form, 
            ActionErrors errors, Log logger, HttpServletRequest request, 
            HttpServletResponse response, int index) throws 
        IOException, ServletException  {

        BuilderTableDataDialogFormBean tableDataForm = 
            (BuilderTableDataDialogFormBean) form;
        
        // Log the form bean property data.
        //
        logger.log(Log.INFO, tableDataForm);
        
        SingleTreeDataItemSelectorPanel diSelectorPanel = 
            tableDataForm.getSelectorPanel();

        // Commit the DI selection changes of the thin RS DI selector 
        // to the underlying model.
        //
        SelectorCommitInterface selectorCommit = (SelectorCommitInterface) diSelectorPanel.getSelectorModel();
        // Failure is reported in the returned map under EXCEPTION_OCCURRED.
        Map eventInfo = selectorCommit.commit();
        
        if (null != eventInfo.get("EXCEPTION_OCCURRED")) {
            errors.add(ActionErrors.GLOBAL_MESSAGE, 
                    new ActionMessage("error.table.data.commit.failure.txt"));
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
            logger.log(Log.ERROR, eventInfo.get("EXCEPTION_OCCURRED"));
        } else {
            // Remove the form bean from session scope.
            //
            request.getSession().removeAttribute(mapping.getName());
    
            // Set the result code so that the template knows what to display.
            //    
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
        }
        
        return mapping.getInputForward();

    }

}
