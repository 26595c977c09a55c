package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderTablePropertiesDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

import java.io.IOException;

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
* Thin RS Table Properties dialog. 
*/
public class BuilderTablePropertiesDialogAction extends CitationDialogAction
 {

    /**
     * Builds the properties form from the located table and stores it in session. Every failure,
     * including a failure in form initialization, goes to the error page.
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
        // A null report is caught below and sent to the error page.
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);


        // Get the table for which we are launching the 
        // properties dialog.
        //
        CitationTable citationTable = null;
        try {
            int reportSessionMode =
                  OpenReportManager.getReportSessionMode(smgr);
            // Report session mode 1 is the view report mode.
            boolean isViewReportMode =
                             1 == reportSessionMode;

            CitationSection currentSection = openReport.getCurrentCitationSection();
            
            if (isViewReportMode) {
                // Use the report element adapter to locate the view 
                // element we are dealing with.
                //
                
                VisualAdapterInterface viewElementAdapter = 
                    ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
                
                citationTable = 
                        (CitationTable) currentSection.lookupReportElement(viewElementAdapter.getViewElement());
                
            } else {
                // A non-table element throws ClassCastException, which the catch below handles.
                citationTable = (CitationTable) currentSection.getVisualElement(index);
            }

            
            // The table could not be found in the section.
            //
            if (null == citationTable) {
                return sendToErrorPage(new ActionMessage("error.report.element.not.found.txt"), 
                                getServlet().getServletContext(), mapping, request);
            }

            // Initialize the form bean from the table.
            //
            BuilderTablePropertiesDialogFormBean propertiesForm = 
                new BuilderTablePropertiesDialogFormBean();
            
            // The form is stored in session only after initialization succeeds, so a half-built
            // form is never left there.
            propertiesForm.initialize(citationTable, request);
            
    
            // Log the form bean property data.
            //
            logger.log(Log.INFO, propertiesForm);

    
            // Add the form bean to session scope so it can handle user 
            // interactions.
            //
            request.getSession().setAttribute(mapping.getName(),
                                              propertiesForm);
    
    
        } catch (Exception accessExc) {
            return sendToErrorPage(accessExc, getServlet().getServletContext(), 
                            mapping, request);
        }

        return mapping.getInputForward();
    }


    /**
     * Validates, then commits the properties form. Validation errors and commit failures both
     * return to the input page with RC_FAILURE set. Only a successful commit removes the form from
     * session.
     */
    public ActionForward closeDialog(ActionMapping mapping, ActionForm form, 
            ActionErrors errors, Log logger, HttpServletRequest request, 
            HttpServletResponse response, int index) throws 
        IOException, ServletException  {
   
        BuilderTablePropertiesDialogFormBean builderTablePropertiesDialogForm = 
            (BuilderTablePropertiesDialogFormBean) form;
        
        // Log the form bean property data.
        //
        logger.log(Log.INFO, builderTablePropertiesDialogForm);

        // The OLAP check applies only when data items are not shown.
        if (!builderTablePropertiesDialogForm.isDataItemShown() && 
                    !builderTablePropertiesDialogForm.isValidOrEmptyOLAP()) {
            
            // This error is keyed by the property name notValidOLAP, not by a global key, so the
            // page can show it next to that field.
            errors.add("notValidOLAP", new ActionMessage("error.olap.category_measure.txt"));
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
            return mapping.getInputForward();                    
        }
        

        try {

            // The form is removed only after commit returns normally. A throw leaves it in session
            // for a retry.
            builderTablePropertiesDialogForm.commit();

            // Remove the form bean from session scope.
            //
            request.getSession().removeAttribute(mapping.getName());
    
            // Set the result code so that the template knows what 
            // to display.
            //    
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
        } catch (Exception cre) {
            // This failure path adds no ActionMessage, only the result code.
            logger.log(Log.ERROR, cre);
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
        }

        return mapping.getInputForward();
    }

}
