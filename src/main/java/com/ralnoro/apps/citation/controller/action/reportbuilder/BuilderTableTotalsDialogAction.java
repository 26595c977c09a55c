/*
 * Drives the table totals dialog across three requests. openDialog finds the target table in the
 * current section, builds a BuilderTableTotalsDialogFormBean from it and stores that bean in
 * session under the mapping's name. applyDialog and closeDialog cast the form handed to them to
 * that bean type, so they need openDialog to have run first. applyDialog answers a confirmation
 * query with a bracketed true or false, and closeDialog commits the bean, clearing the session
 * entry only on success. Outcomes reach the template through the RESULT_CODE_KEY request attribute
 * or through errors.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.controller.action.ReportElementAdapterActionInterface;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderTableTotalsDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

import java.io.IOException;
import java.io.Writer;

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
* Thin RS Table Totals dialog. 
*/
public class BuilderTableTotalsDialogAction extends CitationDialogAction
  implements ReportElementAdapterActionInterface{
   
    /**
     * Value of the APPLY_CMD_TYPE request parameter that makes applyDialog write the POT deletion
     * answer; with any other value nothing is written.
     */
    public static final String CONFIRM_POT_DELETION = "wrs_confirm_POT_deletion";
    public static final String APPLY_CMD_TYPE = "APPLY_CMD_TYPE";
    
    public ActionForward openDialog(ActionMapping mapping, ActionForm form, 
            ActionErrors errors, Log logger, HttpServletRequest request, 
            HttpServletResponse response, int index) throws 
        IOException, ServletException  {
        
        SessionScopeManager smgr =
            SessionScopeManager.getSessionScopeManager(request);
        OpenReport openReport = 
            OpenReportManager.getCurrentOpenReport(smgr);

        CitationTable citationTable = null;
        // Any exception in this block sends the user to the error page instead of opening the
        // dialog. That includes the NullPointerException from a null open report and the
        // ClassCastException when the located element is not a CitationTable.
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
                
                // In view mode the index argument is ignored, and the table is found by matching
                // the adapter's view element against the section's report elements.
                citationTable = (CitationTable) currentSection.lookupReportElement(viewElementAdapter.getViewElement());
                
            } else {
                citationTable = (CitationTable) currentSection.getVisualElement(index);
            }
            // When the lookup or the index yields null, the user gets a not-found message instead
            // of a form bean built on a null table.
            if (null == citationTable) {
                return sendToErrorPage(new ActionMessage("error.report.element.not.found.txt"), 
                        getServlet().getServletContext(), mapping, request);
            }
        } catch (Exception accessExc) {
            return sendToErrorPage(accessExc, getServlet().getServletContext(), 
                            mapping, request);
        }
        
        
        BuilderTableTotalsDialogFormBean totalsForm = 
            new BuilderTableTotalsDialogFormBean();
        totalsForm.initialize(citationTable);

        // errors is the list passed in by the caller and is not given to initialize, so this
        // branch depends only on what the caller had already added.
        if (errors.isEmpty()) {
            // Add the form bean as a session attribute so that 
            // the framework knows where to find the bean data.
            //
            request.getSession().setAttribute(mapping.getName(),
                                              totalsForm);
    
            // Log the form bean property data.
            //
            logger.log(Log.INFO, totalsForm);
    
            // Dispatch to the input page.
            //
            return mapping.getInputForward();
            
            } else {
                // Removes any bean left in session under this name, so a failed open does not
                // leave an older form in place.
                request.getSession().removeAttribute(mapping.getName());
                
                // Only the first queued error is shown; reaching this branch means the iterator
                // has at least one element.
                return sendToErrorPage(errors.get().next(), getServlet().getServletContext(), 
                        mapping, request);
            }


    }


    
    public ActionForward applyDialog(ActionMapping mapping, ActionForm form, 
            ActionErrors errors, Log logger, HttpServletRequest request, 
            HttpServletResponse response) throws 
        IOException, ServletException  {
        
        final String methodName = "applyDialog()";
        
        logger.log(Log.DEBUG, "ENTERING " + methodName + "....");

        ViewUtils.deactivateHttpCacheForThisPage(request, response);
                
        BuilderTableTotalsDialogFormBean totalsForm = 
            (BuilderTableTotalsDialogFormBean) form;

        // Log the form bean property data.
        //
        logger.log(Log.INFO, totalsForm);
        
        // A missing parameter gives null, which the constant-first equals below treats as no
        // match.
        String command = request.getParameter(APPLY_CMD_TYPE);
        
        if (CONFIRM_POT_DELETION.equals(command)) {
            Writer out = null;
            
            try {
                // The answer is written as the plain-text literal "[true]" or "[false]" under
                // UTF-8, chosen by wouldAdjustPOTsForOlapTotals.
                response.setContentType("text/plain;charset=UTF-8");
                out = response.getWriter();
                if (totalsForm.wouldAdjustPOTsForOlapTotals()) {
                    out.write("[true]");
                } else {
                    out.write("[false]");
                }
                out.flush();
            } catch (Exception reportAccessExc) {
                // Failures while computing or writing the answer are only logged, and the method
                // still returns the same forward.
                logger.log(Log.ERROR, "Unable to obtain POT warning information.");
            } finally { 
                // Closing in finally runs whether or not writing succeeded; a close failure is
                // logged and not rethrown.
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ioe) {
                    logger.log(Log.ERROR, "Unable to close writer");
                }
            }   
        }
        
        logger.log(Log.DEBUG, "EXITING " + methodName + "....");

        // Returned for every command, including when nothing was written. It is a new
        // ActionForward built from the configured warnPOTDeletion forward, not the mapping's own
        // instance.
        return new ActionForward(mapping.findForward("warnPOTDeletion"));
    }


    public ActionForward closeDialog(ActionMapping mapping, ActionForm form, 
            ActionErrors errors, Log logger, HttpServletRequest request, 
            HttpServletResponse response, int index) throws 
        IOException, ServletException  {
        
        BuilderTableTotalsDialogFormBean totalsForm = 
            (BuilderTableTotalsDialogFormBean) form;
        
        // Log the form bean property data.
        //
        logger.log(Log.INFO, totalsForm);
        
        try {
            // If commit throws, the form bean stays in session, RC_FAILURE and a global message
            // are set, and the same input forward is returned.
            totalsForm.commit();
            
            // Remove the form from session scope.
            //
            request.getSession().removeAttribute(mapping.getName());
            
            // Set the result code so that the template knows what 
            // to display.
            //    
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
        } catch (Exception cre) {
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
            errors.add(ActionErrors.GLOBAL_MESSAGE, 
            new ActionMessage("wrs.controller.action.report.totals.process.close.dialog.failed.txt"));
            logger.log(Log.ERROR, cre);
        }

        return mapping.getInputForward();
    }


}
