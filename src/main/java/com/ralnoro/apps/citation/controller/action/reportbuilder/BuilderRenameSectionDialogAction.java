/*
 * Handles the dialog that renames the current section of the builder form kept in the session.
 * openDialog fills the form with the current section's label. closeDialog checks the submitted
 * name and, if no section already uses it, passes it to renameSection.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderRenameSectionDialogFormBean;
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
 * Action class for the rename section dialog box.
 */
public class BuilderRenameSectionDialogAction extends CitationDialogAction 
{
	public ActionForward openDialog(ActionMapping mapping,
									   ActionForm form,
									   ActionErrors errors,
									   Log logger,
									   HttpServletRequest request,
									   HttpServletResponse response,
									   int clickedOnAppMapIndex) throws IOException,
																		ServletException
	{

		BuilderRenameSectionDialogFormBean newSectionForm = (BuilderRenameSectionDialogFormBean)form;
		ReportBuilderFormBean reportBuilderForm	  = (ReportBuilderFormBean)request.getSession().getAttribute("reportBuilderForm");

		// The label of the current section pre-fills the field, so the user edits the existing
		// name.
		newSectionForm.setSectionName(reportBuilderForm.getCurrentSection().getLabel());
		return ServletUtils.makeActionForward(mapping);
	}

	public ActionForward closeDialog(ActionMapping mapping,
									   ActionForm form,
									   ActionErrors errors,
									   Log logger,
									   HttpServletRequest request,
									   HttpServletResponse response,
									   int clickedOnAppMapIndex) throws IOException,
																		ServletException
	{
		
	BuilderRenameSectionDialogFormBean newSectionForm = (BuilderRenameSectionDialogFormBean)form;
	ReportBuilderFormBean reportBuilderForm	  = (ReportBuilderFormBean)request.getSession().getAttribute("reportBuilderForm");
	ActionForward outForward = ServletUtils.makeActionForward(mapping);
	
	String name = newSectionForm.getSectionName();
	
	logger.log(Log.INFO,"Renaming existing section name=",name);
	
	// A null, empty or whitespace-only name leaves the section unchanged and records no error; the
	// method returns the same forward as a successful rename.
	if(!CommonUtils.isEmptyOrWhiteSpace(name)) {
	
		CitationSection existingSectionWithName = reportBuilderForm.findSectionBeanByName(name);
		
		// A name already used by another section adds the same message key as the new section
		// dialog, and the method returns before anything is renamed.
		if(existingSectionWithName != null) { 
			errors.add("org.apache.struts.action.GLOBAL_MESSAGE",
						new ActionMessage("error.builder.new.section.name.txt"));
			return outForward;
		}
		// renameSection receives only the new name; the builder form decides which section it
		// applies to.
		reportBuilderForm.renameSection(name);
	}
	return outForward;
	}
}
