package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModel;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelGeomap;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGeomapDataDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.dataselectors.SelectorCommitInterface;
import com.ralnoro.dataselectors.SelectorProcessInterface;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;
import com.ralnoro.servlet.tbeans.dataselectors.dataitems.html.SingleTreeDataItemSelectorPanel;
import com.ralnoro.servlet.util.BaseUtil;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Data selection dialog for a geomap element, built around a single-tree data item selector panel
 * held in the form bean between requests.
 */
public class BuilderGeomapDataDialogAction extends CitationDialogAction {
	
	/**
	 * Request key built from this class name plus a suffix, giving a name unlikely to clash with
	 * other request attributes.
	 */
	public static final String VIEW_ELEMENT_ADAPTER_REQUEST_KEY = 
			new StringBuffer(BuilderGeomapDataDialogAction.class.getName())
			.append(".VIEW_ELEMENT_ADAPTER_REQUEST_KEY").toString();

	/**
	 * Overrides the abstract method to open the panel used to select data for a geomap.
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
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		// The session mode selects how the geomap is found: by index in build mode, or through a
		// view adapter otherwise.
		int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);
		OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
		// Mode 0 is the build report mode
		boolean isBuildReportMode = (0 == reportSessionMode);
		
		BuilderGeomapDataDialogFormBean builderGeomapDataDialogForm = (BuilderGeomapDataDialogFormBean)form;
		CitationGeomap citationGeomap;
		try {
			CitationSection currentSection = openReport.getCurrentCitationSection();
			if (isBuildReportMode) {
				// In build mode the commandKey is the element's index in the current section; the
				// cast fails if that element is not a geomap.
				citationGeomap = (CitationGeomap)currentSection.getVisualElement(commandKey);
			}
			else {
				// Outside build mode the adapter must already be on the request under
				// VIEW_ELEMENT_ADAPTER_REQUEST_KEY; if it is absent, the resulting exception is
				// sent to the error page.
				AbstractDynamicTransformationBeanAdapter viewElementAdapter = 
						(AbstractDynamicTransformationBeanAdapter)request.getAttribute(VIEW_ELEMENT_ADAPTER_REQUEST_KEY);
				citationGeomap = (CitationGeomap)currentSection.lookupReportElement(viewElementAdapter.getViewElement());
			}
			
			// If the user hasn't yet specified a map, the model hasn't been created yet.  Do so now using the 
			// section data selection as the basis. 
			if (citationGeomap == null) {
				// If the returned geomap is null, something's horribly wrong.  Send the user to an error page.
				return sendToErrorPage(new ActionMessage("error.report.element.not.found.txt"), getServlet().getServletContext(), mapping, request);
			}
			else if (citationGeomap.getDataModel() == null && citationGeomap.getSection().getParentDataSelectionForVisualElement()!=null) {
				// A data model is created only when none exists and the section offers a parent
				// data selection; otherwise the model is left as it is.
				citationGeomap.newDataModel(currentSection.getParentDataSelectionForVisualElement());
			}
		}
		catch (Exception reportAccessExc) {
			// Any lookup, cast or model-creation failure goes to the error page, so the panel is
			// never built on a missing geomap.
			return sendToErrorPage(reportAccessExc, getServlet().getServletContext(), mapping, request);
		}
		
		// Create a default instance of the model panel.
		SingleTreeDataItemSelectorPanel diSelectorPanel = new SingleTreeDataItemSelectorPanel();
		diSelectorPanel.setTemplateKey("wrs_Single_Tree_Query_Selector_Panel");
		diSelectorPanel.setLocale(smgr.getLocale());
		diSelectorPanel.setRequest(request);
		diSelectorPanel.setResponse(response);
		// Set the panel in the form bean before making subsequent modifications
		builderGeomapDataDialogForm.setSelectorPanel(diSelectorPanel);
		
		// Create the model specific to the map chosen
		DataItemSelectorModel model = new DataItemSelectorModelGeomap(citationGeomap, smgr);			
		
		// Add the model to the panel.
		diSelectorPanel.setSelectorModel(model);
		// Remote script calls from the panel go back to this action with
		// dialogCommand=applyDialog, so each change in the panel is handled by applyDialog.
		StringBuffer rsURL = new StringBuffer(request.getContextPath());
		rsURL.append("/").append("builderGeomapData.do?").append("dialogCommand").append("=").append("applyDialog");
		diSelectorPanel.setRemoteScriptURL(rsURL.toString());
		
		logger.log(Log.INFO, builderGeomapDataDialogForm);
		
		return mapping.getInputForward();
	}
	
	/**
	 * Overrides the abstract method to apply changes made to the selector panel's state.
	 */
	public ActionForward applyDialog(
		ActionMapping mapping, 
		ActionForm form, 
		ActionErrors errors, 
		Log logger,
		HttpServletRequest request, 
		HttpServletResponse response
	) throws IOException, ServletException {
		// Output is written directly to the response, so the content type must be set before the
		// writer is obtained.
		response.setContentType("text/html; charset=UTF-8");
		BuilderGeomapDataDialogFormBean builderGeomapDataDialogForm = (BuilderGeomapDataDialogFormBean)form;
		// The panel lives in the form bean across requests, so request and response are rebound to
		// the current call before use.
		SingleTreeDataItemSelectorPanel diSelectorPanel = builderGeomapDataDialogForm.getSelectorPanel();
		diSelectorPanel.setRequest(request);
		diSelectorPanel.setResponse(response);
		// Apply the user's changes.  First, access the selector's process model.
		SelectorProcessInterface selectorProcess = (SelectorProcessInterface)diSelectorPanel.getSelectorModel();
		// Copy the request's command attributes onto the process model's properties bean.
		BaseUtil.applySingleCommandAttributes(request, selectorProcess.getPropertiesBean(), diSelectorPanel.getParameterPrefix());

		// A non-null EXCEPTION_OCCURRED entry in the returned map is the failure signal, not a
		// thrown exception.
		Map eventInfo = selectorProcess.process();

		if (eventInfo.get("EXCEPTION_OCCURRED") != null)
			return sendToErrorPage(eventInfo.get("EXCEPTION_OCCURRED"), getServlet().getServletContext(), mapping, request);
			
		diSelectorPanel.contentsChanged(eventInfo);
		diSelectorPanel.writeRemoteScriptCommands(response.getWriter());
		// Returns null because the script commands have already been written to the response; no
		// forward follows.
		return null;
	}
	
	/**
	 * Overrides the abstract method to commit changes on the panel to the underlying model.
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
		BuilderGeomapDataDialogFormBean builderGeomapDataDialogForm = (BuilderGeomapDataDialogFormBean)form;
		logger.log(Log.INFO, builderGeomapDataDialogForm);
		
		SingleTreeDataItemSelectorPanel diSelectorPanel = builderGeomapDataDialogForm.getSelectorPanel();
		diSelectorPanel.setRequest(request);
		diSelectorPanel.setResponse(response);
		// The model must implement SelectorCommitInterface; committing writes the panel's choices
		// into the geomap.
		SelectorCommitInterface selectorCommit = (SelectorCommitInterface)diSelectorPanel.getSelectorModel();
		Map eventInfo = selectorCommit.commit();

		// On failure the form stays in the session so the dialog keeps its state, and only a
		// failure code and message are set.
		if (eventInfo.get("EXCEPTION_OCCURRED") != null) {
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.geomap.data.commit.failure.txt"));
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
			logger.log(Log.ERROR,eventInfo.get("EXCEPTION_OCCURRED"));
		}
		else {
			// Remove the form from the session
			request.getSession().removeAttribute(mapping.getName());
			
			// Flag the successful commit in the request.
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
		}
		return mapping.getInputForward();
	}

}
