/*
 * Both dialog steps take the Struts form bound to the request, treat it as a
 * BuilderImportQueryDialogFormBean, log it at INFO level and let ServletUtils build the forward
 * from the mapping. Neither step reads request parameters, uses the index argument, adds to errors
 * or touches the session.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderImportQueryDialogFormBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Import query dialog action; opening and closing both only log the form and forward, with no
 * change to the report.
 */
public class BuilderImportQueryDialogAction extends CitationDialogAction {
    /**
     * The index argument is unused, so the result depends only on the mapping.
     */
    public ActionForward openDialog(ActionMapping mapping, ActionForm form,
            ActionErrors errors, Log logger, HttpServletRequest request,
            HttpServletResponse response, int index) throws IOException, ServletException {
        // The cast makes a wrong form type fail with ClassCastException before anything is logged.
        BuilderImportQueryDialogFormBean builderImportQueryDialogForm = (BuilderImportQueryDialogFormBean)form;
        logger.log(Log.INFO, builderImportQueryDialogForm);
        // The forward comes from ServletUtils, not from mapping.getInputForward() as in the other
        // dialog actions.
        return ServletUtils.makeActionForward(mapping);
    }
    
    /**
     * Unlike the other dialog actions, closing sets no result code on the request and removes no
     * form from the session.
     */
    public ActionForward closeDialog(ActionMapping mapping, ActionForm form,
            ActionErrors errors, Log logger, HttpServletRequest request,
            HttpServletResponse response, int index) throws IOException, ServletException {
        // A form of another type throws ClassCastException out of closeDialog.
        BuilderImportQueryDialogFormBean builderImportQueryDialogForm = (BuilderImportQueryDialogFormBean)form;
        logger.log(Log.INFO, builderImportQueryDialogForm);
        return ServletUtils.makeActionForward(mapping);
    }
}
