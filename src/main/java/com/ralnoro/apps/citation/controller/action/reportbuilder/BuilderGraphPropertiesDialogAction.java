package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGraphPropertiesDialogFormBean;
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
 * Dialog action for graph properties. The form bean lives in the session under the mapping name;
 * openDialog replaces it with a fresh one and closeDialog removes it once its values are
 * committed.
 */
public class BuilderGraphPropertiesDialogAction extends CitationDialogAction {
    public ActionForward openDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger, HttpServletRequest request, HttpServletResponse response, int reportIndex) throws IOException, ServletException {
        // scratch the old bean from the previous invokation to this action
        request.getSession().removeAttribute(mapping.getName());
        
        // The open report and its session mode both come from the session scope manager for this
        // request.
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
        CitationGraph citationGraph = null;
        try {
            // retrieve the graph either from the view section or the editing section depending
            //  on whether or not the report is in "view report" mode
            int reportSessionMode = com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager.getReportSessionMode(smgr);
            // Mode value 1 is treated as "view report" mode; every other value reads the graph
            // from the editing section by reportIndex.
            boolean isViewReportMode = 1 == reportSessionMode;
            CitationSection currentSection = openReport.getCurrentCitationSection();            
            // In view mode reportIndex is not used; the element is found through the adapter
            // located from the request.
            if (isViewReportMode) {
                // the current report is being viewed, so retrieve the graph from the view section adapter to the report
                VisualAdapterInterface viewElementAdapter = ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
                // retrieve this visual adapter's corresponding view element
                citationGraph = (CitationGraph)currentSection.lookupReportElement(viewElementAdapter.getViewElement());                 
            } else {
                // retrieve the element from the current editing section
                citationGraph = (CitationGraph)currentSection.getVisualElement(reportIndex);       
            }
            
            // Either lookup can yield null, for example when the element was removed. The user is
            // sent to the error page and no bean is stored.
            if (citationGraph == null) {
                return sendToErrorPage(new ActionMessage("error.report.element.not.found.txt"), getServlet().getServletContext(),
                mapping, request); 
            }
            // A new bean is built here rather than reusing the incoming form, so no values from an
            // earlier dialog carry over.
            BuilderGraphPropertiesDialogFormBean propertiesForm = new BuilderGraphPropertiesDialogFormBean();
            propertiesForm.initialize(citationGraph, request);
            logger.log(Log.INFO, propertiesForm);
            // The bean is stored only after initialize succeeds. Any exception falls to the catch
            // and leaves no bean in the session.
            request.getSession().setAttribute(mapping.getName(), propertiesForm);
            return mapping.getInputForward();
        }
        catch (Exception e) {
            // Failed casts, a missing adapter or a missing section all arrive here, because the
            // whole lookup is inside the try.
            return sendToErrorPage(e, getServlet().getServletContext(), mapping, request);
        }
    }

    
    
    public ActionForward closeDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger, HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException
    {
        boolean status = true;
        BuilderGraphPropertiesDialogFormBean builderGraphPropertiesDialogForm = (BuilderGraphPropertiesDialogFormBean)form;
        logger.log(Log.INFO, builderGraphPropertiesDialogForm);
        // Size is the only check. When it fails, nothing is committed and the session bean is kept
        // so the dialog can be shown again.
        if(!builderGraphPropertiesDialogForm.isSizeValid()){
            errors.add("notValidSize", new ActionMessage("error.graph.props.size.txt"));            
            status = false;
        }
        if (status) {
            // the values from the form will now be committed to the model
            builderGraphPropertiesDialogForm.commit(request);
            // scrap this bean - it's no longer needed because its contents have been committed
            request.getSession().removeAttribute(mapping.getName());
            // The result code is set on success and on failure, so the input page can tell whether
            // the dialog may close.
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
        }
        else request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
        return mapping.getInputForward();
    }
}
