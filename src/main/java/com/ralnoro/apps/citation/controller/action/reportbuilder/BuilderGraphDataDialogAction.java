package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.controller.action.ReportElementAdapterActionInterface;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.rom2.tile.CitationTile;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModel;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelBarChart;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelBarLineChart;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelLineChart;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelPieChart;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelProgressiveBarChart;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelScatterPlot;
import com.ralnoro.apps.citation.view.adapter.dataitemselection.DataItemSelectorModelTile;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGraphDataDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.dataselectors.SelectorCommitInterface;
import com.ralnoro.dataselectors.SelectorProcessInterface;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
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
 * Data selection dialog for graphs and tiles, choosing a selector model to match the element type.
 */
public class BuilderGraphDataDialogAction extends CitationDialogAction implements ReportElementAdapterActionInterface {
		
	/**
	 * Overrides the abstract method to process the open data dialog command.
	 * Called when the Data Dialog button is clicked to open the graph data
	 * dialog.
	 */
    public ActionForward openDialog(ActionMapping mapping, ActionForm form, ActionErrors errors,
            Log logger, HttpServletRequest request, HttpServletResponse response, int commandKey) 
    		throws IOException, ServletException {
		// Drops any form left from an earlier dialog, since a fresh form bean is stored under the
		// same name below.
		request.getSession().removeAttribute(mapping.getName());

		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
		CitationSection currentSection = null;
		CitationGraphElement graphElement = null;
    	try {
    		int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);
    		// Mode 1 is the view report mode
    		boolean isViewReportMode = (1 == reportSessionMode);
			currentSection = openReport.getCurrentCitationSection();

			// When viewing a report, look up the element through the view element of the current
			// report element adapter; otherwise use the commandKey as the element's index in the section.
	        if (isViewReportMode) {
	        	// In view mode the element is found through the report element adapter of the
	        	// current report, not through a request attribute.
	        	VisualAdapterInterface viewElementAdapter = ReportElementActionManager
							.findReportElementAdapterInCurrentReport(request);
                graphElement = (CitationGraphElement)currentSection.lookupReportElement(viewElementAdapter.getViewElement());
	        }
	        else { 
            	graphElement = (CitationGraphElement)currentSection.getVisualElement(commandKey);
	        }           
				
			if (graphElement == null) {
				// If the returned graph is null, something's horribly wrong.  Send the user to an error page.
				return sendToErrorPage(new ActionMessage("error.report.element.not.found.txt"), getServlet().getServletContext(), mapping, request);
			}
    	} catch (Exception accessExc) {
    		return sendToErrorPage(accessExc, getServlet().getServletContext(), mapping, request);
    	}

		// If the graph has no data model yet, create one using the section data selection as the basis.
		try {
	    	// A data model is created only when none exists and the section provides a parent data
	    	// selection.
	    	if (graphElement.getDataModel() == null && graphElement.getSection().getParentDataSelectionForVisualElement()!=null) {
	    		graphElement.newDataModel(currentSection.getParentDataSelectionForVisualElement());
	    	}
		} catch (Exception reportAccessExc) {
    		return sendToErrorPage(reportAccessExc, getServlet().getServletContext(), mapping, request);
		}
		

		// Create a default instance of the model panel.
		SingleTreeDataItemSelectorPanel diSelectorPanel = new SingleTreeDataItemSelectorPanel();
		diSelectorPanel.setLocale(smgr.getLocale());
		diSelectorPanel.setRequest(request);
		diSelectorPanel.setResponse(response);
		diSelectorPanel.setTemplateKey("wrs_Single_Tree_Query_Selector_Panel");
		
		DataItemSelectorModel model = null;
		
		// Create the model matching the graph type, add it to the panel and set the remote script URL.
		int graphType = graphElement.getType();
		// Tiles are checked first because they take their own model; every other element is cast
		// to CitationGraph.
		if (graphElement instanceof CitationTile){
			model = new DataItemSelectorModelTile((CitationTile) graphElement, smgr);
		}
		else {
			CitationGraph graph = (CitationGraph)graphElement;
			// Graph types other than 1 through 5 and 11 match no case, so the model stays null and
			// the panel receives no selector model.
			switch (graphType) {
			case 1:
				model = new DataItemSelectorModelBarChart(graph, smgr);
				break;
			case 2:
				model = new DataItemSelectorModelPieChart(graph, smgr);
				break;
			case 3:
				model = new DataItemSelectorModelLineChart(graph, smgr);					
				break;
			case 4:
				model = new DataItemSelectorModelScatterPlot(graph, smgr);
				break;
			case 5:
				model = new DataItemSelectorModelBarLineChart(graph, smgr);
				break;
			case 11:
				model = new DataItemSelectorModelProgressiveBarChart(graph, smgr);
				break;
			}
		}
		
		diSelectorPanel.setSelectorModel(model);
		StringBuilder rsURL = new StringBuilder(request.getContextPath());
		rsURL.append("/").append("builderGraphData.do?").append("dialogCommand")
				.append("=").append("applyDialog");
		diSelectorPanel.setRemoteScriptURL(rsURL.toString());
		
		// A new form bean is built and stored in the session under the mapping's name, so
		// applyDialog and closeDialog get this panel as their form.
		BuilderGraphDataDialogFormBean dataDialogForm = new BuilderGraphDataDialogFormBean();
		dataDialogForm.setSelectorPanel(diSelectorPanel);
		request.getSession().setAttribute(mapping.getName(),dataDialogForm);
		
		logger.log(Log.INFO, dataDialogForm);

		return mapping.getInputForward();
	}

	/**
	 * Overrides the abstract method to process changes made to the source
	 * selector panel's controls.
	 */
	@Override
	public ActionForward applyDialog(ActionMapping mapping, ActionForm form,
			ActionErrors errors, Log logger, HttpServletRequest request,
			HttpServletResponse response) throws IOException,
			ServletException {
		
		response.setContentType("text/html; charset=UTF-8");
		
		BuilderGraphDataDialogFormBean builderGraphDataDialogForm = (BuilderGraphDataDialogFormBean) form;
		SingleTreeDataItemSelectorPanel diSelectorPanel = builderGraphDataDialogForm
				.getSelectorPanel();
		diSelectorPanel.setRequest(request);
		diSelectorPanel.setResponse(response);
		// Apply the user's changes.  First, access the selector's process model.
		SelectorProcessInterface selectorProcess = (SelectorProcessInterface)diSelectorPanel.getSelectorModel();
		// Copy the request's command attributes onto the process model's properties bean.
		BaseUtil.applySingleCommandAttributes(request, selectorProcess.getPropertiesBean(),
				diSelectorPanel.getParameterPrefix());

		Map eventInfo = selectorProcess.process();
		// A non-null EXCEPTION_OCCURRED entry in the process result sends the user to the error
		// page instead of writing script commands.
		if (eventInfo.get("EXCEPTION_OCCURRED") != null)
			return sendToErrorPage(eventInfo.get("EXCEPTION_OCCURRED"), getServlet().getServletContext(), mapping, request);

		diSelectorPanel.contentsChanged(eventInfo);
		diSelectorPanel.writeRemoteScriptCommands(response.getWriter());
		// Returns null because the response has already been written with script commands.
		return null;
	}

	/**
	 * Overrides the abstract method to commit changes on the panel to the
	 * underlying model.
	 */
	@Override
	public ActionForward closeDialog(ActionMapping mapping, ActionForm form,
			ActionErrors errors, Log logger, HttpServletRequest request,
			HttpServletResponse response, int commandKey) throws IOException,
			ServletException {

		BuilderGraphDataDialogFormBean builderGraphDataDialogForm = (BuilderGraphDataDialogFormBean) form;
		logger.log(Log.INFO, builderGraphDataDialogForm);

		SingleTreeDataItemSelectorPanel diSelectorPanel = builderGraphDataDialogForm
				.getSelectorPanel();
		diSelectorPanel.setRequest(request);
		diSelectorPanel.setResponse(response);
		SelectorCommitInterface selectorCommit = (SelectorCommitInterface) diSelectorPanel
				.getSelectorModel();

		Map eventInfo = selectorCommit.commit();
		// On commit failure the session form is kept so the user can retry; on success it is
		// removed and a success code is set.
		if (eventInfo.get("EXCEPTION_OCCURRED") != null) {
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
					"error.graph.data.commit.failure.txt"));
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
			logger.log(Log.ERROR, eventInfo.get("EXCEPTION_OCCURRED"));
		} else {
			// Remove the form from the session
			request.getSession().removeAttribute(mapping.getName());
			
			// Flag the successful commit in the request.
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
		}

		return mapping.getInputForward();
	}

}
