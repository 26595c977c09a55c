/*
 * Edits the display properties of a geomap element in the current report section. openDialog drops
 * any form left under the mapping name and finds the geomap: in viewer mode through the adapter
 * ReportElementActionManager locates from the request, otherwise by index. It then stores a
 * freshly initialised BuilderMapPropertiesDialogFormBean in the session. closeDialog validates the
 * size, commits, and reports the result code.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderMapPropertiesDialogFormBean;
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

public class BuilderMapPropertiesDialogAction extends CitationDialogAction {

    public ActionForward openDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, 
        Log logger, HttpServletRequest request, HttpServletResponse response, int index) 
        throws IOException, ServletException {
        
        // Removing the old form first means that a failed lookup leaves no form from an earlier
        // element in the session.
        request.getSession().removeAttribute(mapping.getName());
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
        
        CitationGeomap geomap = null;
        try {
            int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);
            // Unlike the data dialog, the mode test does not check openReport. A null report makes
            // the next line throw, and the catch turns that into an error page.
            boolean isViewReportMode = (OpenReportManager.REPORT_SESSION_MODE_VIEWER == reportSessionMode);
            CitationSection currentSection = openReport.getCurrentCitationSection();

            if (isViewReportMode) {
                VisualAdapterInterface viewElementAdapter = ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
                // A null adapter, or an element that is not a CitationGeomap, throws here and also
                // ends on the error page.
                geomap = (CitationGeomap)currentSection.lookupReportElement(viewElementAdapter.getViewElement());
            } else {
                geomap = (CitationGeomap)currentSection.getVisualElement(index);
            }
            if (geomap == null) {
                return sendToErrorPage(new ActionMessage("error.report.element.not.found.txt"),
                    getServlet().getServletContext(), mapping, request);
            }
        
            BuilderMapPropertiesDialogFormBean propertiesForm = new BuilderMapPropertiesDialogFormBean();
            // The form is initialised from the geomap and the request before it is put in the
            // session, so a failure here stores nothing.
            propertiesForm.initialize(geomap, request);
            logger.log(Log.INFO, propertiesForm);
            request.getSession().setAttribute(mapping.getName(), propertiesForm);
            return mapping.getInputForward();
        } catch (Exception accessExc) {
            return sendToErrorPage(accessExc, getServlet().getServletContext(), mapping, request);                
        }
    }

    public ActionForward closeDialog(ActionMapping mapping, ActionForm form,
            ActionErrors errors, Log logger, HttpServletRequest request,
            HttpServletResponse response, int index) throws IOException, ServletException {
        boolean status = true;
        BuilderMapPropertiesDialogFormBean formBean = (BuilderMapPropertiesDialogFormBean)form;
        logger.log(Log.INFO, formBean);
        // An invalid size adds an error under "notValidSize", skips the commit and keeps the form
        // in the session for redisplay.
        if (!formBean.isSizeValid()) {      
            errors.add("notValidSize", new ActionMessage("error.map.props.size.txt"));        
            status = false;
        } else {
            // The commit's outcome is not checked, so status stays true and success is reported
            // once the size is valid.
            formBean.commit(request);
        }

        if (status) {
            request.getSession().removeAttribute(mapping.getName());                   
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
        } else {
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);    
        }
        return mapping.getInputForward();
    }
}
