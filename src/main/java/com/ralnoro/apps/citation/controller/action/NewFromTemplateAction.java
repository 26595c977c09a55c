/*
 * Runs the dialog that creates a new report from a gallery template. openDialog places a fresh
 * gallery form bean in the session under the mapping's name. closeDialog reads the chosen gallery
 * key from the form and, when one is set, builds a new open report whose sections are filled from
 * the template's pages. applyDialog looks up the selected template, deletes it from the repository
 * and clears the selection. closeDialog reports its outcome to the page through the
 * RESULT_CODE_KEY request attribute and global action messages.
 */
package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.reporttemplate.TemplateInfo;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGalleryLayoutDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class NewFromTemplateAction extends CitationDialogAction {

  public ActionForward openDialog(ActionMapping mapping,
                                  ActionForm form,
                                  ActionErrors errors,
                                  Log logger,
                                  HttpServletRequest request,
                                  HttpServletResponse response,
                                  int index)
    throws IOException, ServletException
  {
    // Each open replaces any earlier session bean, so a previous selection does not carry over.
    BuilderGalleryLayoutDialogFormBean templateSelectionForm = new BuilderGalleryLayoutDialogFormBean();
    request.getSession().setAttribute(mapping.getName(), templateSelectionForm);
    logger.log(Log.INFO, templateSelectionForm);
    return mapping.getInputForward();
  }

  public ActionForward applyDialog(ActionMapping mapping,
                                   ActionForm form,
                                   ActionErrors errors,
                                   Log logger,
                                   HttpServletRequest request,
                                   HttpServletResponse response)
    throws IOException, ServletException
  {
    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
    ActionForward actionForward = mapping.getInputForward();
    BuilderGalleryLayoutDialogFormBean builderGalleryLayoutDialogForm = (BuilderGalleryLayoutDialogFormBean) form;

    String templateId = builderGalleryLayoutDialogForm.getGalleryKey();

    // The key from the form is resolved against the session's template manager.
    TemplateInfo template = smgr.getTemplateManager().getTemplateByKey(smgr, templateId);

    try {
      template.delete(smgr); // deleting the template from the repository
      // Clearing the key after a successful delete keeps the form from pointing at a template that
      // no longer exists.
      builderGalleryLayoutDialogForm.setGalleryKey(null);
    } catch (CitationRepositoryException e) {
      logger.log(Log.ERROR, e);
      // The repository exception message is already localized text: it is shown as it is.
      errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(e.getMessage(), false));
      // Success and failure both return to the input page; only the errors collection differs.
      return actionForward;
    }

    return actionForward;
  }

  public ActionForward closeDialog(ActionMapping mapping,
                                   ActionForm form,
                                   ActionErrors errors,
                                   Log logger,
                                   HttpServletRequest request,
                                   HttpServletResponse response,
                                   int index)
    throws IOException, ServletException
  {
    BuilderGalleryLayoutDialogFormBean templateSelectionForm;
    String                             templateKey;

    templateSelectionForm = (BuilderGalleryLayoutDialogFormBean) form;
    logger.log(Log.INFO, "Gallery form state before application of requested template -->\n", templateSelectionForm);

    templateKey = templateSelectionForm.getGalleryKey();

    // An empty key means no template was chosen: the dialog comes back with a failure result, and
    // no report is created.
    if (CommonUtils.isEmpty(templateKey)) {
      errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("builder.section.contents.noTemplateSelected.txt"));
      request.setAttribute(RESULT_CODE_KEY, RC_FAILURE);
      return mapping.getInputForward();
    }

    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);

    // Create a new report based on the provided template key
    try {
      // The returned OpenReport is not needed here; any exception, from counting sections to
      // applying templates, is reported as one gallery error.
      _createTemplatedReport(templateKey, smgr);
      request.setAttribute(RESULT_CODE_KEY, RC_SUCCESS);
    } catch (Exception e) {
      logger.log(Log.ERROR, e);
      errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.builder.applyGalleryTemplate.txt"));
      request.setAttribute(RESULT_CODE_KEY, RC_FAILURE);
    }

    return mapping.getInputForward();
  }

  /** OK stays on the dialog's page, which links the new report (the page it was opened from has none). */
  protected boolean isOkReturningToOpener() {
    return false;
  }
  
  private OpenReport _createTemplatedReport(String templateKey, 
		  									SessionScopeManager sessionScopeManager)
	throws Exception 
  {
	  // The template's page count is read before any report is created, so an exception here
	  // happens before the open report manager is asked for a new report.
	  final int sectionCount = CitationSection.getNumberOfTemplateSections(templateKey, sessionScopeManager);
	  
	  //
	  // Retrieve the open report manager.
	  //
	  final OpenReportManager openReportMgr = OpenReportManager.getOpenReportManager(sessionScopeManager);

	  //
	  // Let the open report manager create a new open report.
	  //
	  final OpenReport openReport = openReportMgr.createOpenReport();		  	  

	  //
	  // Prepare the form for the report
	  //
	  final ReportBuilderFormBean builderForm = new ReportBuilderFormBean( openReport, sessionScopeManager );	
	  // Applies the ordinary new-report defaults before the template content replaces the
	  // sections.
	  builderForm.setNewReportDefaults();
	  
	  //
	  // Retrieve the report from the open report and the i18n localized L10N wrapper for resource bundles.
	  //
	  final CitationReport reportEditor = openReport.getCitationReport();	  
	  

	  // Remove the preceding unused new page.
	  reportEditor.removeAllSections();

	  final L10N resourceBundle = sessionScopeManager.getL10N();

	  // Add one section for each of the pages in the template and apply the template page to it.
	  for (int i = 0; i < sectionCount; i++ )
	  {
		  // Section names use a localized format with a one-based number, so loop index 0 names
		  // the first section with 1; a count of zero leaves the report with no sections, since
		  // all were removed above.
		  CitationSection section = reportEditor.addNewSection(resourceBundle.processFormat("builder.section.name.fmt.txt", i + 1));
		  // Page i of the template is applied to the i-th new section.
		  section.applyTemplate(templateKey, i, true);
		  section.completeVisualElements(1, null);
	  }	 	  
	  
	  return openReport;	  	  
  }

}
