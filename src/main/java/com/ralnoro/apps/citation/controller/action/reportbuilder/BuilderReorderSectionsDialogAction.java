/*
 * Handles a dialog that changes the order of report sections. Opening casts and logs the form bean
 * and returns the forward built from the mapping. Closing takes the report builder bean that the
 * session holds under "reportBuilderForm", the key the other builder dialogs also read, and passes
 * it the order the form carries. It then logs the form and returns the same kind of forward.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderReorderSectionsDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action class for the reorder sections dialog box.
 */
public class BuilderReorderSectionsDialogAction extends CitationDialogAction {
	
	/**
	 * Opening only logs the form; the section order comes from the form bean as submitted.
	 */
	public ActionForward openDialog(ActionMapping mapping,
									   ActionForm form,
									   ActionErrors errors,
									   Log logger,
									   HttpServletRequest request,
									   HttpServletResponse response,
									   int clickedOnAppMapIndex) throws IOException,
																		ServletException {
		
		// The cast depends on the mapping supplying this form bean type; any other type throws
		// ClassCastException.
		BuilderReorderSectionsDialogFormBean builderReorderSectionsDialogForm = (BuilderReorderSectionsDialogFormBean)form;
		logger.log(Log.INFO, builderReorderSectionsDialogForm);
		return ServletUtils.makeActionForward(mapping);
		
	}
	
	/**
	 * Applies the submitted order to the session's report. Unlike the new section dialog's close,
	 * no lock is taken on either bean here.
	 */
	public ActionForward closeDialog(ActionMapping mapping,
									   ActionForm form,
									   ActionErrors errors,
									   Log logger,
									   HttpServletRequest request,
									   HttpServletResponse response,
									   int clickedOnAppMapIndex) throws IOException,
																		ServletException {
		
		HttpSession session  			= request.getSession();
		BuilderReorderSectionsDialogFormBean builderReorderSectionsDialogForm = (BuilderReorderSectionsDialogFormBean)form;
		ReportBuilderFormBean reportBuilderForm = 
			(ReportBuilderFormBean)session.getAttribute("reportBuilderForm");
			// The submitted order goes straight to the report with no check here; getSectionOrder
			// is passed on exactly as the form holds it.
			reportBuilderForm.reorderSections(builderReorderSectionsDialogForm.
											  getSectionOrder()
											  );
		
		// Logging comes after the reorder call, so an exception from reorderSections skips it.
		logger.log(Log.INFO, builderReorderSectionsDialogForm);
		// Neither method adds to errors, so each request ends in the mapping's forward.
		return ServletUtils.makeActionForward(mapping);
	}

}
