package com.ralnoro.apps.citation.controller.action.reportlinking;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.rom2.CitationImage;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.actions.PromptRule;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
import com.ralnoro.apps.citation.view.beans.reportlinking.BuilderByGroupLinkingDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportlinking.BuilderDefinePromptsBean;
import com.ralnoro.apps.citation.view.beans.reportlinking.BuilderGraphLinkingDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportlinking.BuilderImageLinkingDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportlinking.BuilderReportLinkingDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportlinking.BuilderTableLinkingDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportlinking.BuilderTextLinkingDialogFormBean;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.servlet.tbeans.html.TreeView;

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

/**
 * BuilderReportLinkingDialogAction class.  This is the controller for report linking dialogs from the Report Builder
 * dialog forms.
 * @see com.ralnoro.apps.citation.view.beans.reportlinking.BuilderReportLinkingDialogFormBean 
 */
public class BuilderReportLinkingDialogAction extends CitationDialogAction {
    
    /**
     * Mapping parameter values that select which part of the linking dialog is handled.
     */
    private static final String _OPTION_OK          = "OK";
    /**
     * PROMPTS selects the destination-options (prompt rules and target section) step of the
     * dialog; any parameter other than OK or PROMPTS leaves the form untouched and only logs it
     * before redisplaying.
     */
    private static final String _OPTION_PROMPTS     = "PROMPTS";

    /**
     * Opens up the report linking dialog.  We handle this by updating the dialog with the appropriate base form.  No dialog
     * page is actually defined.
     */
    public ActionForward openDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger, HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
        // The session must already hold "reportBuilderForm" when the parameter is OK; the current
        // section is read from it, so a missing attribute fails here with a NullPointerException.
        HttpSession session = request.getSession();
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(session);
        // ... check that we have a form bean ...
        BuilderReportLinkingDialogFormBean brl = (BuilderReportLinkingDialogFormBean)form;
        // ... check to see if we need to override the BuilderReportDialogFormBean ...
        if( (_OPTION_OK.equals(mapping.getParameter())) == true ) {
            // ... pull out the report builder bean to get at the current section ...
            ReportBuilderFormBean reportBuilderForm = (ReportBuilderFormBean) request.getSession().getAttribute("reportBuilderForm");
            CitationSection citationSection = reportBuilderForm.getCurrentSection();
            
            // ... check flag to see if we need to override the BuilderReportDialogFormBean ...
            if( (mapping instanceof EditTextLinkMapping) == true ) {
                // Text and by-group links belong to the section as a whole, so they are chosen by
                // mapping type and ignore the index argument.
                BuilderTextLinkingDialogFormBean textForm = new BuilderTextLinkingDialogFormBean();
                // ... carry over the values already submitted with the request ...
                if( (request.getParameter("linked") != null) || (request.getParameter("reportUrl") != null)) {
                    // Values are copied from the submitted form only when "linked" or "reportUrl"
                    // is in the request, so a redisplay after a failed submit keeps what the user
                    // typed. On a first open neither parameter is present and the form starts from
                    // the section alone.
                    textForm.setLinked(brl.isLinked());
                    textForm.setReportUrl(brl.getReportUrl());
                    textForm.setWebUrl(brl.getWebUrl());
                    textForm.setLinkType(brl.getLinkType());
                    textForm.setTooltipText(brl.getTooltipText());
                }
                // This runs after the copy, so whatever updateForm sets from the section can
                // overwrite the carried-over values.
                textForm.updateForm(citationSection);
                brl = (BuilderReportLinkingDialogFormBean)(textForm);
                
            } else if( (mapping instanceof EditByGroupLinkMapping) == true ) {
                BuilderByGroupLinkingDialogFormBean byGroupForm = new BuilderByGroupLinkingDialogFormBean();
                byGroupForm.updateForm(citationSection);
                brl = (BuilderReportLinkingDialogFormBean)(byGroupForm);
                
            } else {
                // ... here, update the subform by the appropriate form(s) using the citationVisualElement and the index ...
                CitationVisualElement visualElement = citationSection.getVisualElement(index);
                if( (visualElement instanceof CitationImage) == true ) {
                    BuilderImageLinkingDialogFormBean imageForm = new BuilderImageLinkingDialogFormBean();
                    imageForm.updateForm((CitationImage)visualElement);
                    brl = (BuilderReportLinkingDialogFormBean)(imageForm);
                    
                } else if((visualElement instanceof CitationTable) == true ) {
                    BuilderTableLinkingDialogFormBean tableForm = new BuilderTableLinkingDialogFormBean();
                    tableForm.updateForm((CitationTable)visualElement);
                    brl = (BuilderReportLinkingDialogFormBean)(tableForm);
                    
                } else if((visualElement instanceof CitationGraphElement) == true ) {
                    BuilderGraphLinkingDialogFormBean graphForm = new BuilderGraphLinkingDialogFormBean();
                    graphForm.updateForm((CitationGraphElement)visualElement);
                    brl = (BuilderReportLinkingDialogFormBean)(graphForm);
                }
            }
            // ... store the chosen form in the session under the mapping's name ...
            brl.setFormAction(mapping.getPath());
            // The chosen subclass form replaces the one Struts bound, under the mapping's name, so
            // later requests on this mapping (PROMPTS, close, tree requests) work on this
            // instance.
            request.getSession().setAttribute(mapping.getName(), brl);
            // ... now with the form set up, definitely set the tree ...
            try {
                // The tree is built after the form has been stored and given its action path, and
                // the tree request handler in applyDialog reads it back from this same form.
                brl.createReportSelectionTree(brl.createReportSelectionTreeModel(smgr));
                brl.setupReportSelectionTreeUI(request, response);
                
            } catch( CitationRepositoryException crExc ) {
                // A repository failure leaves the new form in the session but without a usable
                // tree, and the request goes to an error forward instead of the dialog.
                smgr.getLog(this).log(Log.WARN, crExc);
                return ServletUtils.makeActionForward("error.edit.image.properities.retrieval.of.repository.images.failed.txt");
            }
            
        } else if( (_OPTION_PROMPTS.equals(mapping.getParameter())) == true ) {
            // Only by-group links carry a selected string. It is copied only when the request
            // supplies one, so an earlier selection survives a request that omits it.
            if( (brl instanceof BuilderByGroupLinkingDialogFormBean) == true ) {
                BuilderByGroupLinkingDialogFormBean byGroupBrl = (BuilderByGroupLinkingDialogFormBean)brl;
                if( request.getParameter("selectedString") != null )
                    byGroupBrl.setSelectedString(request.getParameter("selectedString"));
            }
            brl.prepareDestinationOptionsFormForDisplay(smgr);
        }
            
        // ... log the form state ...
        logger.log(Log.INFO, brl);
        return mapping.getInputForward();
    }
    
    /**
     * Closes the report linking dialog.  On OK the link settings are validated and written back to the model; on
     * PROMPTS the destination options are committed to the link form.
     */
    public ActionForward closeDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger, HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
        // ... check that we have a form bean ...
        BuilderReportLinkingDialogFormBean brl = (BuilderReportLinkingDialogFormBean)form;
        
        // On OK the link is validated and written into the model; afterwards the session form is
        // discarded so the next open builds a new one.
        if( (_OPTION_OK.equals(mapping.getParameter())) == true ) {
            
            try {
                
                // Link-change status is processed before the URL is normalised and before
                // updateModel, so any exception from these steps is reported through the catch
                // below.
                brl.processLinkChangeStatus();
                
                // ... clean up the web link string, if this is the type ...
                if("WEB_SITE".equals(brl.getLinkType()) == true) {
                    String webUrlAsStr = brl.getWebUrl();
                    if( (webUrlAsStr != null) &&
                        ((webUrlAsStr.startsWith("http://") == false) && ((webUrlAsStr.startsWith("https://") == false) && 
                         ((webUrlAsStr.startsWith("file://") == false) && ((webUrlAsStr.startsWith("ftp://") == false)))))) {
                        webUrlAsStr = "http://" + webUrlAsStr;
                        brl.setWebUrl(webUrlAsStr);
                    }
                    
                }
                
                // If updateModel throws, the session form is not removed and the dialog stays open
                // with its current values.
                brl.updateModel();
                // ... and now we fall through -- we can just close the form ...
                request.getSession().removeAttribute(mapping.getName());
                request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
                
            } catch( Exception exc ) {
                // Every exception from the OK path, whatever its cause, is shown to the user as
                // the bad-web-URL message.
                logger.log(Log.ERROR, exc);
                request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
                // ... put a message here for the user ...
                ActionMessage badWebUrl = new ActionMessage("reportLinking.dialog.error.bad.web.url.txt");
                errors.add(null, badWebUrl);
                // ... now return with the dialog open and the error visible ...
                return mapping.getInputForward();
            }
            
        } else if( (_OPTION_PROMPTS.equals(mapping.getParameter())) == true ) { 
            // ... commit the destination options to the link form ...
            _commitDestinationOptionsToLinkForm(brl);
            // PROMPTS only copies the destination options into the link form; nothing is written
            // to the model until OK.
            request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
            // ... reset the dialog form status ...
            brl.setLinkChanged(false);
        }
        
        // ... log the form state ...
        logger.log(Log.INFO, brl);
        return mapping.getInputForward();
    }
    
    /**
     * Copies the prompt rules and target section from the destination options form into the link form.
     */
    private void _commitDestinationOptionsToLinkForm(BuilderReportLinkingDialogFormBean brl) {
        // The effective prompt rules are taken from the define-prompts bean, and the target
        // section id becomes the link's section name.
        BuilderDefinePromptsBean destinationOptionsForm = brl.getBuilderDefinePromptsBean();
        PromptRule[] effectivePromptRules = BuilderReportLinkingDialogFormBean.toEffectivePromptRules(destinationOptionsForm);
        brl.setEffectivePromptRules(effectivePromptRules);
        // ... set up the target section  ...
        brl.setSectionName(destinationOptionsForm.getTargetReportSectionId());
    }
    
    /**
     * Serves requests from the report selection tree view of the dialog.
     */
    public ActionForward applyDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        
        // ... check that we have a form bean ...
        BuilderReportLinkingDialogFormBean brl = (BuilderReportLinkingDialogFormBean)form;
        // ... set the HTTP headers to force the brower to re-display -- this only works with response headers ...
        ViewUtils.deactivateHttpCacheForThisPage(request, response);
        // Locking on the form serialises concurrent tree requests against the one TreeView held in
        // the session form.
        synchronized(brl) {
            TreeView dataSourceTree = brl.getReportSelectionTree();
            // ... let the tree view handle the request itself ...
            TreeView.servletInvocationMethod(request, response, dataSourceTree);
            
        }
        // ... return "null" to prevent the struts framework from re-displaying the same page (which is what we want!) ...
        return null;
    }
    
}
