/*
 * Struts dialog action for the export query dialog. openDialog and closeDialog behave the same:
 * each casts the form to BuilderExportQueryDialogFormBean, logs it at INFO and returns the forward
 * built by ServletUtils.makeActionForward from the mapping, without reading the request or
 * touching errors.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderExportQueryDialogFormBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class BuilderExportQueryDialogAction extends CitationDialogAction
{
    /**
     * Only logs the form and forwards. The form bean does all the work of the export dialog.
     */
    public ActionForward openDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log log, HttpServletRequest request, HttpServletResponse response, int index)throws IOException, ServletException
    {
        // The cast throws ClassCastException if the mapping supplies a form of any other type.
        BuilderExportQueryDialogFormBean builderExportQueryDialogForm = (BuilderExportQueryDialogFormBean) form;
        log.log(Log.INFO, builderExportQueryDialogForm);
    
        // The forward comes from ServletUtils.makeActionForward, not mapping.getInputForward() as
        // in the text and image dialogs.
        return ServletUtils.makeActionForward(mapping);
    }

    /**
     * Closing the dialog does not set a result code; it only logs the form and forwards.
     */
    public ActionForward closeDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log log, HttpServletRequest request, HttpServletResponse response, int index)
            throws IOException, ServletException
    {
        // The same cast as in openDialog, with the same ClassCastException on another form type.
        BuilderExportQueryDialogFormBean builderExportQueryDialogForm = (BuilderExportQueryDialogFormBean)form;
        log.log(Log.INFO, builderExportQueryDialogForm);
    
        // No RESULT_CODE_KEY attribute is set here, unlike the closeDialog of the text and image
        // dialogs.
        return ServletUtils.makeActionForward(mapping);
    }
}
