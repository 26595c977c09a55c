/*
 * Drives the dialog that adds a section to the report builder form kept in the session under
 * "reportBuilderForm". openDialog proposes a default section name that no existing section uses,
 * and hands that name and the builder form to the dialog's form bean. closeDialog locks the dialog
 * form and then the builder form. While holding both locks it cleans and validates the submitted
 * name, creates the new section as the current one, and copies data, header and footer from
 * existing sections when the form asks for it. The dialog form is removed from the session only
 * when no error was recorded, so after a failed submit the same form object, with its submitted
 * values, stays in the session.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderNewSectionDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;

import java.io.IOException;
import java.text.NumberFormat;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * BuilderNewSectionDialogAction is responsible for supporting the add new section dialog box.
 * 
 */
public class BuilderNewSectionDialogAction extends CitationDialogAction {

	
	/**
	 * Prepares the dialog before it is shown. The builder form must already be in the session
	 * under "reportBuilderForm", because it is used directly.
	 */
	public ActionForward openDialog(ActionMapping mapping,
									   ActionForm form,
									   ActionErrors errors,
									   Log logger,
									   HttpServletRequest request,
									   HttpServletResponse response,
									   int clickedOnAppMapIndex) throws IOException,
																		ServletException {
		
		SessionScopeManager smgr	= SessionScopeManager.getSessionScopeManager(request);
		L10N			  rsrcBundle= L10N.getL10N(smgr);
		
		
		BuilderNewSectionDialogFormBean newSectionForm = (BuilderNewSectionDialogFormBean)form;
		ReportBuilderFormBean reportBuilderForm	  = (ReportBuilderFormBean)request.getSession().getAttribute("reportBuilderForm");
		// The integer format follows the user's locale, so the suffix may contain grouping
		// separators; for example, 1000 can become "1,000" in an English locale.
		NumberFormat intFormat					  = NumberFormat.getIntegerInstance(smgr.getLocale());
		// Candidates start one past the current section count, so with 3 sections the first
		// candidate uses 4.
		int			 n							  = reportBuilderForm.getSectionCount() + 1;		
		String		 sectionName				  = "";
		
		// default section names will be of the form section XX. Loop bumps integer counter
		// until a *UNIQUE* value is obtained.
		
		while(true) {
			
			String nameSuffix = intFormat.format(Integer.valueOf(n));
			sectionName	= rsrcBundle.processFormat("builder.section.name.fmt.txt" ,nameSuffix);
			// The formatted name is trimmed before the uniqueness check, so the check and the
			// stored default use the same trimmed text.
			sectionName	= sectionName.trim();
			
			// The loop stops at the first name that findSectionBeanByName does not find. For
			// example, with 3 sections where one is already named with 4, it tries 4, then 5.
			if ( reportBuilderForm.findSectionBeanByName(sectionName) == null ) {
				break;
			}
			
			n++;
			
		}
		
		// The dialog form gets the builder form as well as the proposed name.
		newSectionForm.initialize(reportBuilderForm, sectionName);
		
		logger.log(Log.INFO, newSectionForm);
		return ServletUtils.makeActionForward(mapping);
		
	}


	/**
	 * Creates the section from the submitted dialog. The forward is built first so that the early
	 * validation return and the normal path go to the same place.
	 */
	public ActionForward closeDialog(ActionMapping mapping,
									   ActionForm form,
									   ActionErrors errors,
									   Log logger,
									   HttpServletRequest request,
									   HttpServletResponse response,
									   int clickedOnAppMapIndex) throws IOException,
																		ServletException {
		
		ActionForward outForward = ServletUtils.makeActionForward(mapping);
		
			HttpSession session  			= request.getSession();
			BuilderNewSectionDialogFormBean newSectionForm = (BuilderNewSectionDialogFormBean)form;
			ReportBuilderFormBean reportBuilderForm	= (ReportBuilderFormBean)session.getAttribute("reportBuilderForm");
			
		// Locks are taken in the order dialog form, then builder form. Any other code that locks
		// both objects must use the same order, or the two threads can deadlock.
		synchronized(newSectionForm) {
			
			synchronized(reportBuilderForm) {
				// parse the name, replace any backslashes with spaces ...
				newSectionForm.setSectionName(newSectionForm.getSectionName().replace('\\',' '));

				// perform form validation
				_formValidation(newSectionForm, reportBuilderForm, errors);
				// On a name conflict the method returns here. Leaving the synchronized blocks
				// releases both locks, no section has been created yet, and the dialog form stays
				// in the session.
				if (!errors.isEmpty())
				{ 			
					return outForward;
				}
				
				// blank out these items ... do *NOT* want sections to reference old cells or selected elements on
				// new sections
				reportBuilderForm.setLayoutSelectedCells("");
				// Both selections are cleared before the section is created, so the new section
				// starts with no selected cells or elements.
				reportBuilderForm.setLayoutSelectedElements("");

				// newCurrentSection makes a section with the validated name the current one. The
				// next line reads that section back so the copy steps write into it.
				reportBuilderForm.newCurrentSection(newSectionForm.getSectionName(), false);
				CitationSection newSectionBean = reportBuilderForm.getCurrentSection();
				
				// Copies run after the section exists, in the order data, header, footer. Only the
				// data copy can record an error, and that error does not remove the new section.
				_copyDataIfRequested(errors, request, newSectionForm, reportBuilderForm, newSectionBean);
				_copyHeaderIfRequested(request, newSectionForm, reportBuilderForm, newSectionBean);
				_copyFooterIfRequested(request, newSectionForm, reportBuilderForm, newSectionBean);
				
			} //--> sync(reportBuilderForm)

			// Logging runs after the builder form's lock has been released but while the dialog
			// form is still locked.
			logger.log(Log.INFO, newSectionForm);	
			
		} //-- sync(newSectionForm)
		
		// Removing the bean stored under the mapping's name lets the next open start with a new
		// form. When any error was recorded, including a failed data copy, the bean is kept.
		if (errors.isEmpty()) {
			String formBeanName = mapping.getName();
			request.getSession().removeAttribute(formBeanName);
		}
		
		return outForward;
	}


	/**
	 * Copies the footer only when getCopyFooter() is exactly "COPY"; any other value, including
	 * null, skips the copy. A copy failure is logged as a warning and not shown to the user. An
	 * invalid index is logged together with the raw requested value.
	 */
	private void _copyFooterIfRequested(	HttpServletRequest request,
										BuilderNewSectionDialogFormBean newSectionForm,
										ReportBuilderFormBean reportBuilderForm,
										CitationSection newSection) {
		
		if ( "COPY".equals(newSectionForm.getCopyFooter()) ) {
			int footerSectionIndex = _determineSectionIndex(newSectionForm.getCopyFooterSection(), reportBuilderForm);
			if (footerSectionIndex != -1) {
				
				try {
					newSection.copyFooterFrom( reportBuilderForm.getSection(footerSectionIndex) );
				} catch(CitationReportException crExc) {
					SessionScopeManager.getLog(request,this).log(Log.WARN,crExc);
				}
				
			} else {
				SessionScopeManager.getLog(request,this).log(Log.WARN,"An invalid section index was specified for the section from which to copy footer information. Requested section index --> ", newSectionForm.getCopyFooterSection());
			}
			
		}
	}


	/**
	 * Follows the same rules as the footer copy, applied to the header: it needs an exact "COPY",
	 * a failure only writes a warning, and a bad index is logged with the submitted text.
	 */
	private void _copyHeaderIfRequested( HttpServletRequest request,
										BuilderNewSectionDialogFormBean newSectionForm,
										ReportBuilderFormBean reportBuilderForm,
										CitationSection newSection) {
		
		if ( "COPY".equals(newSectionForm.getCopyHeader()) ) {
			int headerSectionIndex = _determineSectionIndex(newSectionForm.getCopyHeaderSection(), reportBuilderForm);
			if (headerSectionIndex != -1) {
				
				try {
					newSection.copyHeaderFrom( reportBuilderForm.getSection(headerSectionIndex) );
				} catch(CitationReportException crExc) {
					SessionScopeManager.getLog(request,this).log(Log.WARN,crExc);
				}
				
			} else {
				SessionScopeManager.getLog(request,this).log(Log.WARN,"An invalid section index was specified for the section from which to copy header information. Requested section index --> ", newSectionForm.getCopyHeaderSection());
			}
			
		}
	}

	/**
	 * A CitationReportException here is turned into a global error message, unlike in the header
	 * and footer copies, so closeDialog keeps the dialog form in the session. An invalid source
	 * index is only logged.
	 */
	private void _copyDataIfRequested(	ActionErrors errors, 
									  	HttpServletRequest request,
										BuilderNewSectionDialogFormBean newSectionForm,
										ReportBuilderFormBean reportBuilderForm,
										CitationSection newSection ) {
		
		if ( "COPY".equals(newSectionForm.getCopyData()) ) {
			SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
			Log logger = smgr.getLog(this);
			
			try {
			 
				// locate section to copy
				int copySourceSectionIndex = _determineSectionIndex(newSectionForm.getCopyDataSection(), reportBuilderForm);
				if (copySourceSectionIndex != -1) {
					
					CitationSection copySource = reportBuilderForm.getSection(copySourceSectionIndex);
					// After the data selection is copied, an OLAP source also needs synchronize()
					// on the new section before endorsePrompts. An exception from any of these
					// three calls lands in the catch below.
					newSection.copyDataSelectionFrom(copySource);
					
					// if the underlying spec is olap, synchronize results before endorsing
					if (copySource.isOLAP()) {
						newSection.synchronize();
					}
					
					newSection.endorsePrompts(true); 
					
				} else {
					logger.log(Log.WARN,"An invalid section index was specified for the section from which to copy data. Requested section index --> ", newSectionForm.getCopyDataSection());
				}
			}
			catch(CitationReportException e) {
				logger.log(Log.INFO,e);
				errors.add("org.apache.struts.action.GLOBAL_MESSAGE",
							new ActionMessage("wrs.model.rom.failToCopyDS.fmt.txt"));
			}

				
		} //-- if copy data
		
	}


	/**
	 * Turns submitted text into a section index from 0 to getSectionCount()-1, or -1. With 3
	 * sections: "2" gives 2, "3" gives -1, "-1" gives -1, and "x" or null gives -1, because
	 * parseInt throws NumberFormatException for both.
	 */
	private int _determineSectionIndex(String indexAsStr, ReportBuilderFormBean reportBuilderForm) {
		int index = -1;
		
		try {
			index = Integer.parseInt(indexAsStr);
		} catch(NumberFormatException nfExc) { //--slurp
		}
		
		if ( index < 0 || index >= reportBuilderForm.getSectionCount() ) {
			index = -1;
		}
		return index;
	}


	/**
	 * Perform form validation. Notice validation is targeted at prevent section name conflicts only.
	 * 
	 * @param newSectionForm
	 * @param reportBuilder
	 * @param errors
	 */
	private void _formValidation(	BuilderNewSectionDialogFormBean newSectionForm, 
									ReportBuilderFormBean reportBuilder, 
									ActionErrors errors) {
	
		// The name is compared after backslashes have been replaced by spaces. Only a match found
		// by findSectionBeanByName adds the error, so a blank name passes here.
		String newSectionName			   = newSectionForm.getSectionName();
		CitationSection existingSectionWithName = reportBuilder.findSectionBeanByName(newSectionName);
				
		if(existingSectionWithName != null) { 
			errors.add("org.apache.struts.action.GLOBAL_MESSAGE",
						new ActionMessage("error.builder.new.section.name.txt"));
		}
	}


}
