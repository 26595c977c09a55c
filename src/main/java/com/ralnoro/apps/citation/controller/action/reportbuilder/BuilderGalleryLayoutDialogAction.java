package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.reporttemplate.TemplateInfo;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGalleryLayoutDialogFormBean;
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

/**
 * Gallery dialog for section layouts: open records whether a layout exists, apply deletes a
 * gallery template, and close replaces the section contents with the chosen template.
 */
public class BuilderGalleryLayoutDialogAction extends CitationDialogAction {
	
	/**
	 * Overrides the abstract method to open a layout gallery dialog.  Records whether the current section
	 * already has a layout and returns the input forward for rendering.
	 */
	public ActionForward openDialog(
		ActionMapping mapping, 
		ActionForm form, 
		ActionErrors errors, 
		Log logger,
		HttpServletRequest request, 
		HttpServletResponse response, 
		int commandKey
	) throws IOException, ServletException {
		BuilderGalleryLayoutDialogFormBean builderGalleryLayoutDialogForm = (BuilderGalleryLayoutDialogFormBean)form;
		// Reads the builder form from the session under the fixed key "reportBuilderForm"; this
		// dialog assumes the report builder has already put it there.
		ReportBuilderFormBean reportForm = (ReportBuilderFormBean)request.getSession().getAttribute("reportBuilderForm");
		// See if the current section already has a layout. 
		builderGalleryLayoutDialogForm.setHasPreviousLayout(reportForm.isLayoutInSection(reportForm.getCurrentSectionIndex()));
		logger.log(Log.INFO, builderGalleryLayoutDialogForm);
		
		return mapping.getInputForward();
	}
	
	/**
	 * Overrides the abstract method to delete the selected layout from the gallery and reset the
	 * form bean's gallery key.
	 */
	public ActionForward applyDialog(
		ActionMapping mapping, 
		ActionForm form, 
		ActionErrors errors, 
		Log logger,
		HttpServletRequest request, 
		HttpServletResponse response
	) throws IOException, ServletException {
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		ActionForward actionForward = mapping.getInputForward();
		BuilderGalleryLayoutDialogFormBean builderGalleryLayoutDialogForm = (BuilderGalleryLayoutDialogFormBean)form;		
		String templateId = builderGalleryLayoutDialogForm.getGalleryKey();
		// The template is looked up by the form's gallery key before the try block, so a failed
		// lookup is not turned into a form error here.
		TemplateInfo template = smgr.getTemplateManager().getTemplateByKey(smgr, templateId);
		
		try {
			template.delete(smgr);
			// The key is cleared only after a successful delete; on failure it is kept so the same
			// selection stays in the dialog.
			builderGalleryLayoutDialogForm.setGalleryKey(null);	// Reset the form bean so the dialog is in a known state
			return actionForward;
		} catch (CitationRepositoryException exc) {
			// A repository failure is shown to the user as a global message, and the dialog
			// returns to its input page either way. Its message is already localized text.
			logger.log(Log.ERROR, exc);
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(exc.getMessage(), false));
			return actionForward;
		}				
	}
	
	/**
	 * When the user closes this dialog, the selected template should be applied to the section.  
	 */
	public ActionForward closeDialog(
		ActionMapping mapping, 
		ActionForm form, 
		ActionErrors errors, 
		Log logger,
		HttpServletRequest request, 
		HttpServletResponse response, 
		int commandKey
	) throws IOException, ServletException {
		// retrieve the requested template key
		BuilderGalleryLayoutDialogFormBean templateSelectionForm = (BuilderGalleryLayoutDialogFormBean)form;
		logger.log(Log.INFO, "Gallery form state before application of requested template -->\n", templateSelectionForm);
		String templateKey = templateSelectionForm.getGalleryKey();
		// An empty key means no template was picked, so the section is left untouched and a
		// failure code is returned.
		if (CommonUtils.isEmpty(templateKey)) {
			// Nothing to apply.  Put the user back in a place where they can select a template.
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("builder.section.contents.noTemplateSelected.txt"));
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
			return mapping.getInputForward();
		}

		// Get the report builder form, clear the current section and apply the template. 
		ReportBuilderFormBean reportBuilderForm = (ReportBuilderFormBean)request.getSession().getAttribute("reportBuilderForm");
		try {
			// Everything from here to the success code runs inside one try, so a template failure
			// can leave the section already cleared.
			CitationSection currentSection = reportBuilderForm.getCurrentSection();
			currentSection.setHeader(null);
			currentSection.setFooter(null);
			// Removes from the last index down so each removal leaves the indexes of the remaining
			// elements unchanged; counting upward would skip every other element.
			for (int i=currentSection.getVisualElementCount()-1; i>=0; i--)
				currentSection.removeViewElement(i);
			// Clear any layout added by the user
			currentSection.getEditorLayoutGrid().clearLayoutEdits();
			// Applied only after the header, footer, elements and layout edits are cleared, so the
			// template fills an empty section.
			currentSection.applyTemplate(templateKey, 0, false);
			// Fill in labels and derived data
			currentSection.completeVisualElements(1, null);
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
		} catch (CitationReportException cre) {
			logger.log(Log.ERROR, cre);
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.builder.applyGalleryTemplate.txt"));
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
		}				
		return mapping.getInputForward();
	}

}
