/*
 * Edits the data of a geomap element in the current report section through a form bean that Struts
 * supplies. openDialog finds the geomap, by the view adapter placed in the request in viewer mode
 * or by its index among the section's visual elements otherwise. It creates a data model when the
 * geomap has none and its section offers a parent data selection, then initialises the bean.
 * closeDialog commits the bean and sets the result code.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderMapDataDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class BuilderMapDataDialogAction extends CitationDialogAction {
    /**
     * Request attribute key under which the view element adapter is passed in.
     * In view report mode openDialog reads the adapter from the request to find the geomap.
     */
    public static final String VIEW_ELEMENT_ADAPTER_REQUEST_KEY = BuilderMapDataDialogAction.class.getName() + ".VIEW_ELEMENT_ADAPTER_REQUEST_KEY";

    //Prepares the form for editing
    public ActionForward openDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, 
        Log logger, HttpServletRequest request, HttpServletResponse response, int index) 
        throws IOException, ServletException {
        
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
        // Viewer mode needs both an open report and the viewer session mode; otherwise the
        // index-based lookup is used.
        boolean isViewReportMode = (openReport != null && OpenReportManager.REPORT_SESSION_MODE_VIEWER == reportSessionMode);
        
        BuilderMapDataDialogFormBean builderMapDataDialogFormBean = (BuilderMapDataDialogFormBean) form;

        // open the dialog
        CitationGeomap geomap = null;
        // Any failure here is only logged: a missing report, adapter or element, a wrong type or a
        // bad index. The input page is still returned, with the bean left uninitialised.
        try {
            CitationSection currentSection = openReport.getCurrentCitationSection();

            if (isViewReportMode) {
                // lookup the geomap using the view adapter slammed into the servlet request
                AbstractDynamicTransformationBeanAdapter viewElementAdapter = (AbstractDynamicTransformationBeanAdapter)request.getAttribute(VIEW_ELEMENT_ADAPTER_REQUEST_KEY);
                // Maps the adapter's view element back to its model element in the current
                // section; a missing request attribute makes this throw into the catch below.
                geomap = (CitationGeomap)currentSection.lookupReportElement(viewElementAdapter.getViewElement());
            } else {
                // look up the geomap by its position in the section
                geomap = (CitationGeomap)currentSection.getVisualElements().get(index);
            }
                       
            // A null geomap sends the user to the error page with the localised not-found text
            // wrapped in a CitationReportException.
            if (geomap == null) {
                String msg = L10N.getThreadL10N().getString("error.report.element.not.found.txt");
                CitationReportException cre = new CitationReportException(msg);
                return sendToErrorPage(cre, getServlet().getServletContext(), mapping, request);
            }

            // A data model is created only when the geomap has none and a parent data selection
            // exists; an existing model is left untouched.
            if (geomap.getDataModel() == null && geomap.getSection().getParentDataSelectionForVisualElement() != null) {
                geomap.newDataModel(currentSection.getParentDataSelectionForVisualElement());
            }
            
            // The bean passed in by Struts is filled directly; this method does not store it in
            // the session itself.
            builderMapDataDialogFormBean.initialize(geomap);
        } catch (Exception e) {
            logger.log(Log.ERROR, e);
        }

        logger.log(Log.INFO, builderMapDataDialogFormBean);

        return mapping.getInputForward();
    }

   //Closes the dialog and applies all changes
    public ActionForward closeDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, 
        Log logger, HttpServletRequest request, HttpServletResponse response, int index) 
        throws IOException, ServletException {
    
        BuilderMapDataDialogFormBean builderMapDataDialogFormBean = (BuilderMapDataDialogFormBean) form;        
        logger.log(Log.INFO, builderMapDataDialogFormBean);
        
        try {
            // On success the bean is removed from the session so the next open starts clean. On
            // failure it stays there and the dialog can be shown again with the error.
            builderMapDataDialogFormBean.commit();
            request.getSession().removeAttribute(mapping.getName());
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
        } catch (CitationReportException cre) {
            logger.log(Log.ERROR, cre);
            // The false flag makes Struts show the exception message as literal text instead of
            // looking it up as a resource key.
            errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage(cre.getMessage(), false));
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
        }
        return mapping.getInputForward();
    }
}
