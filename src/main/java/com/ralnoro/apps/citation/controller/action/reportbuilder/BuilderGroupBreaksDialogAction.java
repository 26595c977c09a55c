/*
 * Backs the group breaks dialog of the report builder. openDialog fills the dialog's form bean
 * from the "reportBuilderForm" bean that must already be in the session. closeDialog uses static
 * checks on ReportWizardFormBean to test the chosen levels for duplicates and for levels in the
 * same hierarchy. It commits the form only when no error has been recorded. It then sets the
 * request's result code and keeps the form bean in the session after a failure.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.ReportWizardFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGroupBreaksDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class BuilderGroupBreaksDialogAction extends CitationDialogAction {

    public ActionForward openDialog(ActionMapping mapping, ActionForm form, ActionErrors errors,
            Log logger, HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
        BuilderGroupBreaksDialogFormBean builderGroupBreaksDialogForm = (BuilderGroupBreaksDialogFormBean) form;
        // The report builder bean is read straight from the session under a fixed key, so this
        // call assumes the builder page stored it first.
        ReportBuilderFormBean reportBuilderForm = (ReportBuilderFormBean) request
        .getSession().getAttribute("reportBuilderForm");       
        builderGroupBreaksDialogForm.initialize(reportBuilderForm, request);
        logger.log(Log.INFO, builderGroupBreaksDialogForm);
        return ServletUtils.makeActionForward(mapping);
    }

    /**
     * Action called when the dialog is closed.  The action checks the group breaks for
     * duplicates and for levels in the same hierarchy, executes the commit method in
     * BuilderGroupBreaksDialogFormBean when there are no errors and sets the result code.
     */

    public ActionForward closeDialog(ActionMapping mapping, ActionForm form, ActionErrors errors,
            Log logger, HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {

        BuilderGroupBreaksDialogFormBean builderGroupBreaksDialogForm = (BuilderGroupBreaksDialogFormBean) form;
        ReportBuilderFormBean reportBuilderForm = (ReportBuilderFormBean) request
        .getSession().getAttribute("reportBuilderForm");

        // Both checks are given the same two parallel arrays, the chosen group levels and their
        // new-page flags, so each index pairs one level with its flag.
        boolean hasBGDups = ReportWizardFormBean.hasDuplicateGroupBreaks(
                        builderGroupBreaksDialogForm.getBygroupLevelArray(),
                        builderGroupBreaksDialogForm.getNewPageCheckedArray());
        
        // The hierarchy check also needs the builder's current section, because whether two levels
        // share a hierarchy depends on that section's data.
        boolean hasLevelsInSameHierarchy = ReportWizardFormBean.hasLevelsInSameHierarchy(
                builderGroupBreaksDialogForm.getBygroupLevelArray(), builderGroupBreaksDialogForm
                        .getNewPageCheckedArray(), reportBuilderForm.getCurrentSection());
        
        // When both checks fail, OLAP reports get a combined message. Relational reports get only
        // the duplicate message, so the hierarchy message is never shown alongside it.
        if(hasBGDups && hasLevelsInSameHierarchy){
        	if (reportBuilderForm.isOLAP()){
        		errors.add("dupByGroups", new ActionMessage("error.duplicatedAndSameLevels.group.breaks.txt"));               
        	}else{
        		errors.add("dupByGroups", new ActionMessage("error.duplicated.group.breaks.txt"));
        	}        	
        	// Each branch also stores the errors on the request under this key, so the dialog page
        	// can display them.
        	request.setAttribute("sas_wrs_web_errors", errors);
        }else if(hasBGDups){
    		errors.add("dupByGroups", new ActionMessage("error.duplicated.group.breaks.txt"));	
    		request.setAttribute("sas_wrs_web_errors", errors);
    	}else if(hasLevelsInSameHierarchy){
    		if (reportBuilderForm.isOLAP()){
    			errors.add("dupByGroups", new ActionMessage("error.sameLevels.group.breaks.OLAP.txt"));
    		}else{
    			errors.add("dupByGroups", new ActionMessage("error.sameLevels.group.breaks.relational.txt"));
    		}
    		request.setAttribute("sas_wrs_web_errors", errors);
    	}
        // errors is the collection passed in by the caller, so any message already in it also
        // blocks the commit.
        if(errors.isEmpty()){
            // commit reports failure by returning a message instead of throwing; a null return
            // means the values were applied.
            ActionMessage error = builderGroupBreaksDialogForm.commit();
            if(error != null){
                errors.add("groupBreakError", error);
                request.setAttribute("sas_wrs_web_errors", errors);
            }
    	}
        if (!errors.isEmpty()) {
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
        } else {
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
            // The form bean is dropped from the session only after a successful commit. After a
            // failure it stays, along with the user's entries.
            request.getSession().removeAttribute(mapping.getName());
        }
        
        logger.log(Log.INFO, builderGroupBreaksDialogForm);

        return ServletUtils.makeActionForward(mapping);
    }
}
