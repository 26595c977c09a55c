package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.rom2.CitationReportElement;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.adapter.sorting.SortListAdapter;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSortDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.dataselectors.sort.SortRequestProperties;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.servlet.tbeans.dataselectors.sort.html.SortSelector;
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
* Thin RS sort dialog. This class extends CitationDialogAction 
* and utilizes the helper methods in it to implement the required 
* behavior. It also uses the thin RS BuilderSortDialogFormBean 
* to handle form processing. 
*/
public class BuilderSortDialogAction extends CitationDialogAction
 {

    /**
     * Request key named after this class, so it cannot collide with keys set by other actions that
     * share the request.
     */
    public static final String VIEW_ELEMENT_ADAPTER_REQUEST_KEY = 
            new StringBuffer(BuilderSortDialogAction.class.getName()).append(
                    ".VIEW_ELEMENT_ADAPTER_REQUEST_KEY").
            toString();

    /**
     * Builds a fresh sort form bean for the chosen element and stores it in session scope under
     * the mapping's form name. In view report mode the element comes from the report element
     * adapter on the request; otherwise it is the section's visual element at index.
     */
    public ActionForward openDialog(ActionMapping mapping, ActionForm form, 
            ActionErrors errors, Log logger, HttpServletRequest request, 
            HttpServletResponse response, int index) throws 
        IOException, ServletException  {
        
        
        SessionScopeManager smgr = 
          SessionScopeManager.getSessionScopeManager(request);
        // This mode counts as view report mode only when there is also a current open report.
        int reportSessionMode = 
            OpenReportManager.getReportSessionMode(smgr);
        OpenReport openReport = 
            OpenReportManager.getCurrentOpenReport(smgr);
        
        // Report session mode 1 is the view report mode.
        //
        boolean isViewReportMode = 
            openReport != null && 
            1 == reportSessionMode;


        // Create the form bean.
        //
        BuilderSortDialogFormBean sortForm = new BuilderSortDialogFormBean();
        
        // Get the CitationReportElement for which we are launching the 
        // sort dialog.
        //
        CitationReportElement visElToSort = null;
        // A null openReport is not guarded here. Any exception from section or element lookup goes
        // to the error page.
        try {
            CitationSection currentSection = 
                openReport.getCurrentCitationSection();
            
            if (isViewReportMode) {
                // Use the report element adapter to locate the view 
                // element we are dealing with.
                //
                
                VisualAdapterInterface viewElementAdapter = 
                    ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
                
                // In view report mode the index argument is ignored.
                visElToSort = 
                        currentSection.lookupReportElement(viewElementAdapter.getViewElement());
                
            } else {
                visElToSort = currentSection.getVisualElement(index);
            }
            
        } catch (Exception reportAccessExc) {
            return sendToErrorPage(reportAccessExc, getServlet().getServletContext(), 
                            mapping, request);
        }


        // An element that is not a CitationTable, or a null element, still gets an uninitialized
        // form stored in session.
        if (visElToSort instanceof CitationTable) {
            CitationTable citTable = (CitationTable) visElToSort;
            
            // This is thrown outside any catch, so it propagates out of the action instead of
            // reaching the error page.
            if (citTable.isCrosstab()) {
                // Sorting a crosstab from the dialog is not supported.
                throw new UnsupportedOperationException();
            }
            
            // Initialize the sort form bean from the table.
            //
            try {
                // Only CitationReportException is handled here. Other runtime exceptions
                // propagate.
                sortForm.initialize(citTable);
            } catch (CitationReportException cre) {
                return sendToErrorPage(cre, getServlet().getServletContext(), 
                                mapping, request);
            }
            
        }

        // Put the sort form bean into session scope so that the framework 
        // can later retrieve it.
        //
        request.getSession().setAttribute(mapping.getName(),
                                          sortForm);
     
        // Log the sort form bean property data.
        //
        logger.log(Log.INFO, sortForm);
        
        // The same input forward is returned whether or not the form was initialized.
        return mapping.getInputForward();

    }

    /**
     * Applies the posted sort settings to the SortListAdapter behind the form's selector and
     * commits them. The form stays in session on failure so the dialog can be shown again with the
     * user's input.
     */
    public ActionForward closeDialog(ActionMapping mapping, ActionForm form, 
            ActionErrors errors, Log logger, HttpServletRequest request, 
            HttpServletResponse response, int index) throws 
        IOException, ServletException  {

        BuilderSortDialogFormBean builderSortDialogForm = (BuilderSortDialogFormBean) form;
        
        // Get the sort list adapter behind the sort selector.
        //
        SortSelector selector = builderSortDialogForm.getSelector();
        // The cast assumes the selector model was set up as a SortListAdapter. Any other model
        // throws ClassCastException.
        SortListAdapter adapter = (SortListAdapter) selector.getSelectorModel();
        
        // Populate the properties bean on the model with this request's form data.
        //
        SortRequestProperties sortRequest = new SortRequestProperties();
        // An empty prefix means request parameter names map straight onto SortRequestProperties
        // without namespacing.
        BaseUtil.applySingleCommandAttributes(request, sortRequest, "");
        // Populate must come before commit, or commit would see the previous request's values.
        adapter.populate(sortRequest);
        
        // Commit the data the user specified in the sort editor to the underneath 
        // model.
        //
        Map eventInfo = adapter.commit();
        // A failed commit is signalled by the EXCEPTION_OCCURRED entry in the returned map, not by
        // a thrown exception.
        if (null != eventInfo.get("EXCEPTION_OCCURRED")) {
            errors.add(ActionErrors.GLOBAL_MESSAGE, 
                    new ActionMessage("error.sort.priority.listing.commit.failure.txt"));
            // The result code tells the template which outcome to render. On failure the form bean
            // is deliberately left in session.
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
        
        // Both outcomes return to the input page, and the result code attribute decides what it
        // shows.
        return mapping.getInputForward();

    }

}
