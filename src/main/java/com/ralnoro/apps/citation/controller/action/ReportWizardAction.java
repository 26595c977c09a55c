/*
 * Runs the multi-step wizard that creates a new report. Each request names a target step through
 * its mapping path, and the wizard bean stored in the session records the current step. A forward
 * move goes through each step between the current one and the target. For each step it first
 * validates and commits the step being left, then prepares the next one, and the first failure
 * sends the user back to the step they came from. A backward move resets the wizard's defaults and
 * report to the requested step. Step 1 creates a new open report and wizard bean, and finishing or
 * cancelling removes or replaces the bean in the session.
 */
package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.section.SectionDataSelectionModel;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.beans.ReportWizardFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.util.ViewUtils;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public final class ReportWizardAction extends CitationAction {

    /**
     * Returns the forward for the step to show. When a transfer method returns null, the result
     * falls back to the mapping's "next" forward.
     */
    public ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger, HttpServletRequest request, HttpServletResponse response)	throws IOException, ServletException
	{
	    HttpSession session = request.getSession();
        
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        // Users without the create-report capability go to the welcome page before any wizard
        // state is read or changed.
        if (!smgr.getCapabilities().isCreateReportAllowed()){
            errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("error.editor.user.is.not.author.txt") );
            return mapping.findForward("welcome");
        }
        // --------------------------------------------------------------------
        ReportWizardFormBean wizard = (ReportWizardFormBean) form;
        
        // Cancel closes the current open report only if the bean holds a report. It then puts an
        // empty bean in the session, so the next wizard run starts clean.
        if(mapping.getPath().equals("/cancelWizard")){
            if(wizard != null && wizard.getReport()!=null){
                OpenReportManager reportMgr = OpenReportManager.getOpenReportManager(smgr);
                OpenReport openReport = reportMgr.getCurrentOpenReport();
                
                if(openReport != null) {
                    reportMgr.closeOpenReport();
                }
            }
            wizard = new ReportWizardFormBean();
            smgr.getHttpSession().setAttribute(mapping.getName(), wizard);
            return mapping.findForward("welcome");
        }
        
        String pathCmd = mapping.getPath(); // this would be something like reportWizardStep4
        int requestedStep = ReportWizardFormBean.getRequestedStep(pathCmd);
        int priorStep = wizard.getStep();
        
        boolean transferFromSucceeded = true;

        // When the target equals the current step, as on a page reload, the page is shown again
        // through "next" and no commit runs.
        if (requestedStep == priorStep){
            return mapping.findForward("next");
        }
        
        ActionForward actionForward = null;

        if (wizard.isForwardRequest(pathCmd)){
            // Each pass i leaves step i and prepares step i+1. For example, prior 2 and requested
            // 4 runs case 2 (leave 2, prepare 3) and then case 3 (leave 3, prepare 4). If case 3
            // fails, the user returns to "reportWizardStep2", but what case 2 committed stays in
            // place.
            for(int i = priorStep; i < requestedStep; i++){
                switch(i){
                    case 0:
                        // Leaving step 0 needs no work. With prior 0 and requested 1,
                        // actionForward stays null and "next" is used.
                        break;
                    case 1:
                        transferFromSucceeded = transferFromStep1(wizard, errors);
                        if (!transferFromSucceeded){
                            return mapping.findForward("reportWizardStep" + priorStep);
                        }
                        // Only the forward from the last pass is kept. The step 2 to step 5
                        // preparers all return null, so only the finish case and the default case
                        // produce a forward of their own.
                        actionForward = transferToStep2(wizard);
                        break;
                    case 2:
                        transferFromSucceeded = transferFromStep2(wizard);
                        
                        if (transferFromSucceeded){
                            actionForward = transferToStep3(wizard);
                        }else{
                            return mapping.findForward("reportWizardStep" + priorStep);
                        }
                        break;

                    case 3:
                        transferFromSucceeded = transferFromStep3(wizard, errors, request);
                        
                        if (transferFromSucceeded){
                            // If visual-element setup fails, transferToStep4 records an error and
                            // leaves the step number as it was, but it still returns null.
                            actionForward = transferToStep4(wizard, errors, request );
                        }else{
                            return mapping.findForward("reportWizardStep" + priorStep);
                        }
                        
                        break;
                    case 4:
                        transferFromSucceeded = transferFromStep4(wizard, errors, request);
                        
                        if (transferFromSucceeded){
                            actionForward =  transferToStep5(wizard);
                        }else{
                            return mapping.findForward("reportWizardStep" + priorStep);
                        }
                        break;
                    case 5:
                        transferFromSucceeded = transferFromStep5(wizard);
                        
                        if (transferFromSucceeded){
                            actionForward = transferToEditReport(wizard, request, mapping);
                        }else{
                            return mapping.findForward("reportWizardStep" + priorStep);
                        }
                        break;
                    default:
                        actionForward = transferToStep1(wizard, errors, mapping, request);
                        // The bean is read again from the session because transferToStep1 may
                        // store a new bean there that replaces the local one.
                        wizard = (ReportWizardFormBean)session.getAttribute(mapping.getName());
                        break;
                }
            }
        }else{ // backwards
            // Each backward case passes the defaults constant for the step after the requested
            // one, for example DEFAULTS_STEP_3 when going back to step 2. Step 1 resets only the
            // report and does not call setDefaults.
            switch(requestedStep){
                case 1:
                    wizard.resetReport(ReportWizardFormBean.DEFAULTS_STEP_2);
                    actionForward = transferToStep1(wizard, errors, mapping, request);
                    wizard = (ReportWizardFormBean)session.getAttribute(mapping.getName());
                    break;
                case 2:
                    wizard.setDefaults(ReportWizardFormBean.DEFAULTS_STEP_3);
                    wizard.resetReport(ReportWizardFormBean.DEFAULTS_STEP_3);
                    actionForward = transferToStep2(wizard);
                    break;
                case 3:
                    wizard.setDefaults(ReportWizardFormBean.DEFAULTS_STEP_4);
                    wizard.resetReport(ReportWizardFormBean.DEFAULTS_STEP_4);
                    actionForward = transferToStep3(wizard);
                    break;
                case 4:
                    wizard.setDefaults(ReportWizardFormBean.DEFAULTS_STEP_5);
                    wizard.resetReport(ReportWizardFormBean.DEFAULTS_STEP_5);
                    actionForward = transferToStep4(wizard, errors, request);
                    break;
               default:
                    actionForward = transferToStep1(wizard, errors, mapping, request);
                    wizard = (ReportWizardFormBean)session.getAttribute(mapping.getName());
                    break; 
            }
        }
        logger.log(Log.INFO, wizard);

        actionForward = (actionForward == null) ? mapping.findForward("next") : actionForward;
        return actionForward;
    }
    
    /**
     * A backwards request only moves the step number back to 1 and keeps the existing bean and
     * report. Otherwise a new bean is started on a new open report, and the session's report mode
     * is switched to wizard.
     */
    private ActionForward transferToStep1(ReportWizardFormBean wizard, ActionErrors errors, ActionMapping mapping, HttpServletRequest request){
        ActionForward outForward;
        // Hitting back from there are only
        // two ways to get here: from the welcome screen
        // and from step two. In order to determine whether we're coming from the welcome screen (typed version)
        // or NOT (browser  version), i.e. we hit the Back button
        // in the browser, we need to do a back request check.
        if(wizard != null && wizard.isBackwardsRequest(mapping.getPath())){
            wizard.updateStep(1);
            return mapping.findForward("reportWizardStep1");
        }

        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        wizard = new ReportWizardFormBean();
        try{
            OpenReportManager openReportMgr = OpenReportManager.getOpenReportManager(smgr);
            OpenReport	wizardReport = openReportMgr.createOpenReport();
            wizard.start(wizardReport,smgr);
            openReportMgr.setReportSessionModeToWizard();
            outForward = mapping.findForward("reportWizardStep1");
        
        }catch(DataSelectionException dse){
            errors.add(ActionMessages.GLOBAL_MESSAGE, wizard.transformDataSelectionException(dse));
            outForward = mapping.findForward("welcome");
        }catch(Exception exc){
            outForward = sendToErrorPage(exc, getServlet().getServletContext(), mapping, request);
        }
        // The bean is stored even when start-up failed, so the caller, which reads the bean back
        // from the session, always finds the one built here.
        smgr.getHttpSession().setAttribute(mapping.getName(), wizard);
        return outForward;
        
    }

    private ActionForward transferToStep2(ReportWizardFormBean wizard){
        wizard.updateStep(2);
        return null;
    }
    
    private ActionForward transferToStep3(ReportWizardFormBean wizard){
        // Group information is reloaded from the section before step 3 is shown, so the page
        // reflects the section's current groups.
        wizard.resetByGroupInfoFromSection();
        wizard.updateStep(3);
        return null;
    }
    
    private ActionForward transferToStep4(ReportWizardFormBean wizard, ActionErrors errors, HttpServletRequest request ){
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        try{
            wizard.ensureVisualElementInfoInitialized();
        }catch(CitationReportException cre){
            smgr.getLog(this).log(Log.ERROR, cre);
            errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("error.report.wizard.initializeVisualElementInfo.txt"));
            return null;
        }
        wizard.updateStep(4);
        return null;
    }
    
    private ActionForward transferToStep5(ReportWizardFormBean wizard){
        wizard.updateStep(5);
        return null;
    }
    
    /**
     * Step 6 marks the wizard as finished. Removing the session bean means a later wizard request
     * does not see this run's state.
     */
    private ActionForward transferToEditReport(ReportWizardFormBean wizard, HttpServletRequest request, ActionMapping mapping){
        wizard.updateStep(6);
        request.getSession().removeAttribute(mapping.getName());

        return mapping.findForward("reportWizardFinish");
    }

    /**
     * Loads the selected items, validates them and binds the selection to the section. It then
     * aligns the section's synchronized state with its kind: an OLAP section is synchronized if it
     * is not already, and a non-OLAP section is unsynchronized if it is synchronized. It returns
     * false, with a message added, if a data selection or report exception is thrown.
     */
    private boolean transferFromStep1(ReportWizardFormBean wizard, ActionErrors errors){
        try{
            wizard.loadSelectedDataItems();
            CitationSection section = wizard.getSection();
            SectionDataSelectionModel dataSelectionModel = wizard.getDataSelectionModel();
            dataSelectionModel.validateDataSelectionModel();
            
            section.setDataModel(dataSelectionModel);
            section.synchronizeWithData();
            
            if (section.isOLAP() && ! section.isSynchronized()){
                section.synchronize();
            }
            else if (! section.isOLAP() && section.isSynchronized()){
                section.unsynchronize();
            }
            // Default show for all data items
            for (int i=0; i < wizard.getSelectedDataItemCount(); i++){
                ViewUtils.setShowFlag(wizard.getSelectedDataItem(i), true);
            }
        }catch(DataSelectionException dse){
            errors.add(ActionMessages.GLOBAL_MESSAGE, wizard.transformDataSelectionException(dse));
            return false;
        }catch(CitationReportException cre){
            errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("error.selectData.loadSelectedItems.txt"));
            return false;
        }
        return true;
    }
    
    private boolean transferFromStep2(ReportWizardFormBean wizard){
        // Step 2 has nothing to validate or commit, so leaving it always succeeds.
        return true;
    }

    private boolean transferFromStep3(ReportWizardFormBean wizard, ActionErrors errors, HttpServletRequest request ){
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		// Group breaks are cleaned, using the session locale, before the duplicate and hierarchy
		// checks, so the checks see the cleaned values.
		wizard.cleanGroupBreaks(smgr.getLocale());
        
        boolean hasBGDups = 
    		ReportWizardFormBean.hasDuplicateGroupBreaks(wizard.getGroupBreakIdentifiers(),
        			   		                             wizard.getNewPageForGroupBreakValues());
		
        boolean hasLevelsInSameHierarchy =
    		ReportWizardFormBean.hasLevelsInSameHierarchy(wizard.getGroupBreakIdentifiers(),
        												  wizard.getNewPageForGroupBreakValues(),
        												  wizard.getSection());

        L10N l10n = smgr.getL10N();
        
		// The case where both problems occur is checked first so the user gets a single message.
		// For a non-OLAP wizard, this combined case reuses the plain duplicate message.
		if (hasBGDups && hasLevelsInSameHierarchy ){
            if (wizard.isOLAP()) {
			    errors.add("dupByGroups", new ActionMessage("empty.message.fmt.txt",
				   PagePropertyBean.escapeQuotes(l10n.getString("error.duplicatedAndSameLevels.group.breaks.txt"))));
            }
			else{
			    errors.add("dupByGroups", new ActionMessage("empty.message.fmt.txt",
				    PagePropertyBean.escapeQuotes(l10n.getString("error.duplicated.group.breaks.txt"))));
            }
            // On failure the errors are also put on the request under this attribute name, and the
            // method returns false so the user stays on step 3.
            request.setAttribute("sas_wrs_web_errors",errors);
            return false;
		}
		
		if (hasBGDups) {
			errors.add("dupByGroups", new ActionMessage("empty.message.fmt.txt",
					PagePropertyBean.escapeQuotes(l10n.getString("error.duplicated.group.breaks.txt"))));
		    request.setAttribute("sas_wrs_web_errors",errors);
            return false;
		}

		if (hasLevelsInSameHierarchy) {
            if (wizard.isOLAP()){
			    errors.add("dupByGroups", new ActionMessage("empty.message.fmt.txt",
				    PagePropertyBean.escapeQuotes(l10n.getString("error.sameLevels.group.breaks.OLAP.txt"))));
            }
            else{
			    errors.add("dupByGroups", new ActionMessage("empty.message.fmt.txt",
				    PagePropertyBean.escapeQuotes(l10n.getString("error.sameLevels.group.breaks.relational.txt"))));
            }
            request.setAttribute("sas_wrs_web_errors",errors);
            return false;
		}        
        
        try{
            wizard.commitByGroupInfo();
            // always show the table
            wizard.setShowTableChecked(true);
            wizard.setTableType((wizard.isOLAP()) ? "CROSSTAB_TYPE" : "LIST_TYPE");
        }catch (CitationReportException crExc){
            smgr.getLog(this).log(Log.ERROR, crExc);
            errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("error.report.wizard.updateSectionByGroups.txt"));
            return false;
        }
        return true;
    }
    
    private boolean transferFromStep4(ReportWizardFormBean wizard, ActionErrors errors, HttpServletRequest request ){
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        // At least one of table or graph must be chosen, or the user stays on step 4.
        if (!wizard.getShowTableChecked() && !wizard.getShowGraphChecked()){
            errors.add("noTableGraphChecked", new ActionMessage("error.no.table.graph.checked.txt"));
            return false;
        }
         
        // if not validated yet in complicated scenarios where
        // OLAP categories are turned on and off dynamically
        // AND where OLAP measures are turned on and off dynamically. 
        if (wizard.getShowTableChecked()){
            // Counts the table items that are shown. An item that is both a measure and a category
            // adds to both counts.
            boolean atLeastOneChecked = false;
            // only for olap.
            int numMeasures = 0;
            int numCategories = 0;
            
            for (int i=0; i <  wizard.getAvailableTableItemCount(); i++){
                DataItemBean availableTableItem = wizard.getAvailableTableItem(i);
                if (ViewUtils.getShowFlag(availableTableItem)){
                    if (availableTableItem.isMeasure()){
                        numMeasures ++;
                    }
                    if (availableTableItem.isCategory()){
                        numCategories ++;
                    }
                    atLeastOneChecked = true;
                }
            }
            if (!atLeastOneChecked){
                errors.add("noVisibleItemsChecked", new ActionMessage("error.no.visible.item.checked.txt"));
                return false;
            }
            
            // An OLAP table needs at least one shown measure and at least one shown category. A
            // table with only measures fails this check.
            if (wizard.isOLAP()
            &&  (numMeasures < 1 || numCategories < 1 ) ) {
                errors.add("notValidOLAP", new ActionMessage("error.olap.category_measure.txt"));
                return false;
            }
        }


        // commit the table information
        try{
            // The table is committed before the graph checks run, so a graph rejection below
            // returns false after the table information has already been saved.
            wizard.commitTableInfo();
        }catch (CitationReportException cre){
            smgr.getLog(this).log(Log.ERROR, cre);
            errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("error.report.wizard.commitTableInfo.txt"));
            return false;
        }
        
        // commit the Graph information
        try{
            if (wizard.getShowGraphChecked()){
                // use system to prevent graphs with duplicate selections.
            	//could have null group or group by, need to check for this
            	if(wizard.getGraphHorizontalAxis()!=null && wizard.getGraphHorizontalAxis().equals(wizard.getGraphGroup())){
	                int chartType = wizard.getGraphType();
	                if (1 == chartType){
	                    errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("error.graph.bar.dup.selections.txt"));
	                    return false;
	                }
	                else if (3 == chartType || 7 == chartType ){
	                    errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("error.graph.line.dup.selections.txt"));
	                    return false;
	                }
	                else if (2 == chartType){
	                    errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("error.graph.pie.dup.selections.txt"));
	                    return false;
	                }
            	}
            }
            // Graph information is committed whether or not the graph is checked.
            wizard.commitGraphInfo();
        }catch (CitationReportException cre){
            smgr.getLog(this).log(Log.ERROR, cre);
            errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("error.report.wizard.commitGraphInfo.txt"));
            return false;
        }
        return true;
    }

    private boolean transferFromStep5(ReportWizardFormBean wizard){
        // Header information is committed before footer information, and leaving step 5 always
        // succeeds.
        wizard.commitHeaderInfo();
        wizard.commitFooterInfo();
        return true;
    }    
    
    
    protected String getProgressTransactionId(HttpServletRequest request){
        // try to get step number from Session
        ReportWizardFormBean wizard = (ReportWizardFormBean) request.getSession().getAttribute("reportWizardForm");
        // The step number is taken from the session bean under "reportWizardForm". For example,
        // step 3 gives "ReportWizardActionStep3", and a missing bean gives
        // "ReportWizardActionStep[unknown]".
        String stepNumber = (wizard != null) ? Integer.toString(wizard.getStep()) : "[unknown]";
        return "ReportWizardActionStep" + stepNumber;
    }

}
