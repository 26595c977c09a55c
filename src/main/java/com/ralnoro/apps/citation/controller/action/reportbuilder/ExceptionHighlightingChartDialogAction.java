/*
 * Struts dialog action for exception highlighting on a chart. openDialog finds the selected graph
 * element and builds a server-side chart selector. It replaces parts of the selector's panel with
 * Citation ones, points the panel's remote-script URL at this action's okDialog command, and
 * attaches an OLAP or relational adapter as the selector model. The selector is then kept in a
 * BuilderExceptionHighlightingChartDialogFormBean in the session under the mapping's form name.
 * closeDialog takes the selector back from that bean, clears and re-applies the adapter's rules
 * from the request, processes and commits them, and sets the result code. The bean leaves the
 * session on a new open or on a commit that reports no exception.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.adapter.ExceptionHighlightingOLAPGraphAdapter;
import com.ralnoro.apps.citation.view.adapter.ExceptionHighlightingROM2Adapter;
import com.ralnoro.apps.citation.view.adapter.ExceptionHighlightingRelationalGraphAdapter;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderExceptionHighlightingChartDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.CitationButton;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingSelectorInterface;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html.ExceptionHighlightingChartSelector;
import com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html.ExceptionHighlightingChartSelectorPanel;
import com.ralnoro.servlet.tbeans.form.html.Radio;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.util.BaseUtil;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class ExceptionHighlightingChartDialogAction extends CitationDialogAction
{

  /**
   * Open the dialog.
   */
  public ActionForward openDialog ( ActionMapping mapping, ActionForm form, 
                                    ActionErrors errors,
                                    Log logger,
                                    HttpServletRequest request, 
                                    HttpServletResponse response,
                                    int selectionIndex ) 
  throws IOException, ServletException
  {
    // clean the session
    HttpSession session = request.getSession();
    // Removing the previous bean first means that an error page below leaves no earlier selector
    // behind for closeDialog to pick up.
    session.removeAttribute(mapping.getName());
    // locate the open report
    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
    OpenReport openReport = OpenReportManager.getCurrentOpenReport (smgr);
    
    VisualAdapterInterface viewElementAdapter = null;
    CitationGraphElement graph = null;
    try
    {
      int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);
      // In mode 1, view mode, the graph comes from the targeted element's adapter, which is kept
      // for the OLAP data set below; otherwise selectionIndex picks the section's visual element,
      // and viewElementAdapter stays null.
      boolean isViewReportMode = ( 1 == reportSessionMode );
      CitationSection currentSection = openReport.getCurrentCitationSection();  
      if(isViewReportMode){
        viewElementAdapter = ReportElementActionManager.findReportElementAdapterInCurrentReport(request);            
        graph = (CitationGraphElement)currentSection.lookupReportElement(viewElementAdapter.getViewElement());
      } else {
        graph = (CitationGraphElement)currentSection.getVisualElement(selectionIndex);
      }
      if (graph == null) {
        // Throwing here instead of returning means that graph is never null after the catch, which
        // the graph.isOLAP call below relies on.
        throw new IllegalStateException("No graph element found for the current selection.");
      }
    }
    catch (Exception accessExc) 
    {
      // Lookup failures, including a graph that could not be found, are sent to the error page.
      return sendToErrorPage(accessExc, getServlet().getServletContext(), mapping, request);      
    }
    
    // Use server API to build the selector.
    // All we need from it is the panel.
    ExceptionHighlightingChartSelector ehSelector = new ExceptionHighlightingChartSelector();
    ehSelector.setRequest(request);
    ehSelector.setResponse(response);
    
    // customizeSelector and the setters below all change this same panel instance, which the
    // selector keeps.
    ExceptionHighlightingChartSelectorPanel ehSelectorPanel = (ExceptionHighlightingChartSelectorPanel) ehSelector.getDataSelectorPanel();
    
    customizeSelector(request, ehSelectorPanel);
    
    // Sets the iframe name used for the panel's remote scripting; this name goes together with the
    // URL built below.
    ehSelectorPanel.setIframeName("cwRemoteScriptingCallbackTarget");
              
    // With a context path of /app, the URL becomes
    // /app/launchExceptionHighlightingChart.do?dialogCommand=okDialog.
    StringBuffer rsURL = new StringBuffer(request.getContextPath()).
         append("/launchExceptionHighlightingChart.do?").
         append("dialogCommand").append("=").append("okDialog");
        
    ehSelectorPanel.setRemoteScriptURL(rsURL.toString());
     
    ehSelectorPanel.setFormName("builderExceptionHighlightingChartDialogForm");     

    // get the correct Adapter
    ExceptionHighlightingROM2Adapter adapter;
    // Check graph object
    if (graph.isOLAP()) {
       // Only an OLAP graph adapter supplies the data set; otherwise none is passed.
       OLAPDataSetInterface odsi = null;
       // In edit mode viewElementAdapter is null, so this test fails and the OLAP adapter is built
       // with a null data set.
       if (viewElementAdapter instanceof OLAPGraphAdapter) {
         OLAPGraphAdapter graphAdapter = (OLAPGraphAdapter)viewElementAdapter;
         odsi = graphAdapter.getGraphModelAdapter();
       }
        adapter = new ExceptionHighlightingOLAPGraphAdapter(graph, smgr, odsi);
    }
    else {
        // Non-OLAP graphs get the relational adapter, which takes no data set.
        adapter = new ExceptionHighlightingRelationalGraphAdapter(graph, smgr);
    }

    // The adapter is initialized before it is attached to anything, so a failure goes to the error
    // page and no bean is stored.
    try{
      // initialize, should throw exception if something is wrong.
      adapter.initialize();
      
    }
    catch (Exception adapterInitExc) 
    {
      return sendToErrorPage(adapterInitExc, getServlet().getServletContext(), 
                             mapping, request);      
    }
        
    // The selector and the panel share one adapter; closeDialog reads it back through
    // ehSelector.getSelectorModel, so the selector must hold it.
    ehSelector.setSelectorModel(adapter);
    ehSelectorPanel.setSelectorModel(adapter);
    
    // The form bean carries the whole selector across requests, so closeDialog works on the same
    // adapter instance that was initialized here.
    BuilderExceptionHighlightingChartDialogFormBean dialogForm = new BuilderExceptionHighlightingChartDialogFormBean();
    dialogForm.setSelector(ehSelector);  
    
    logger.log (Log.INFO, dialogForm);
    request.getSession().setAttribute (mapping.getName(),
                                         dialogForm);
    return mapping.getInputForward();
  }
 
 
  /* 
   * Applying changes is not supported; always returns null.
   */
  public ActionForward applyDialog(ActionMapping mapping, ActionForm form, 
                                   ActionErrors errors,
                                   Log logger,
                                   HttpServletRequest request, 
                                   HttpServletResponse response				                           					                                  
   ) throws IOException, ServletException
  {
    return null;	
  }
	
  
  /**
   * Close the dialog.
   */  
  public ActionForward closeDialog ( ActionMapping mapping, ActionForm form, 
                                     ActionErrors errors,
                                     Log logger,
                                     HttpServletRequest request, 
                                     HttpServletResponse response,
                                     int selectionIndex ) 
  throws IOException, ServletException
  {    
    // Struts passes the form registered under the mapping name, which is where openDialog stored
    // this bean; its selector, panel and adapter are reused from the opening request.
    BuilderExceptionHighlightingChartDialogFormBean builderExceptionHighlightingDialogForm = 
        (BuilderExceptionHighlightingChartDialogFormBean)form;
    
    logger.log (Log.INFO, builderExceptionHighlightingDialogForm);           

    // Apply the values onto the reportelement
    ExceptionHighlightingChartSelector ehSelector = builderExceptionHighlightingDialogForm.getSelector();
    ExceptionHighlightingChartSelectorPanel ehSelectorPanel = (ExceptionHighlightingChartSelectorPanel)ehSelector.getDataSelectorPanel();
    
    // The model is the adapter attached in openDialog, used here through the selector interface.
    ExceptionHighlightingSelectorInterface  ehAdapter = (ExceptionHighlightingSelectorInterface)ehSelector.getSelectorModel();
    
    // clear the rules here, in case that user has clicked on 'clear' all button.
    ehAdapter.getRules().clear();
        
    // The request, the adapter's properties bean and the panel's parameter prefix go to BaseUtil
    // only after the rule list has been emptied, so the adapter starts from no rules.
    BaseUtil.applySingleCommandAttributes(request, 
                                          ehAdapter.getPropertiesBean(),
                                          ehSelectorPanel.getParameterPrefix());
    
    // process is called before commit, and the map that commit returns reports the outcome.
    ehAdapter.process();
    
    Map eventInfo = ehAdapter.commit();
    // A null map, or a map without EXCEPTION_OCCURRED, counts as success. With that key present,
    // the result code is failure, a global error is added, and the bean stays in the session.
    if (eventInfo != null && eventInfo.get("EXCEPTION_OCCURRED") != null) {
      request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", CitationDialogAction.RC_FAILURE);      
      errors.add (ActionErrors.GLOBAL_MESSAGE, 
              new ActionMessage("wrs.controller.action.report.exception.highlighting.process.close.dialog.failed.txt"));
      logger.log(Log.ERROR, eventInfo.get("EXCEPTION_OCCURRED"));
    } else {      
      // clean the session
      request.getSession().removeAttribute(mapping.getName());
      // Only on success is the bean removed, so a later openDialog starts fresh either way.
      request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", CitationDialogAction.RC_SUCCESS);      
    }

    // Both outcomes return the input forward; only the result-code attribute tells them apart.
    return mapping.getInputForward();     
  }    
  
  /**
   * Customize the panel:
   * <ul>
   * <li>Change the template key to use our custom Citation one.</li>
   * <li>Replace the rule and level buttons with Citation buttons.</li>
   * </ul>
   *
   * @param request The current HttpServletRequest, to access session, and request objects.
   * @param panel The panel to customize
   */
  protected void customizeSelector ( HttpServletRequest request, 
                                     ExceptionHighlightingChartSelectorPanel panel )
  {
    panel.setTemplateKey ("wrs_Exception_Highlight_Chart_Selector");

    // The clear button is replaced by a CitationButton with the same id and label; its onclick is
    // copied with a setter because this factory overload takes no handler.
    BaseButton clearButton = (BaseButton)panel.getComponent ("EHS_CLEAR_RULE_BUTTON");
    CitationButton citationClearButton = 
       CitationButton.createStandaloneButton (request, clearButton.getId(), clearButton.getLabel());
    citationClearButton.setOnClick (clearButton.getOnClick());
    panel.setComponent ("EHS_CLEAR_RULE_BUTTON", citationClearButton);

    // The level buttons use the four-argument factory, which takes the onclick directly; the cast
    // to Button requires each component to be that type.
    BaseButton selectLevelsButton = (Button)panel.getComponent ("EHS_SELECT_LEVELS_BUTTON");
    panel.setComponent ("EHS_SELECT_LEVELS_BUTTON", 
                        CitationButton.createStandaloneButton (request, selectLevelsButton.getId(), 
                                                               selectLevelsButton.getLabel(),
                                                               selectLevelsButton.getOnClick()));
    BaseButton resetLevelsButton = (Button)panel.getComponent ("EHS_SELECT_LEVELS_RESET_BUTTON");
    panel.setComponent ("EHS_SELECT_LEVELS_RESET_BUTTON",
                        CitationButton.createStandaloneButton( request, resetLevelsButton.getId(),
                                                               resetLevelsButton.getLabel(),
                                                               resetLevelsButton.getOnClick()));
    
    // The apply-to radio may be absent from the panel, so its label style is changed only when the
    // component exists.
    if (panel.getComponent("EHS_APPLY_TO_RADIO") != null) 
    {
      Radio applyToRadio = (Radio)panel.getComponent("EHS_APPLY_TO_RADIO");
      // Stores an ImmutableStyleInfo named selectorRadioLabel under RADIO_LABEL in the radio's
      // style map.
      applyToRadio.getStyleMap().put( "RADIO_LABEL", new ImmutableStyleInfo("selectorRadioLabel"));
    }    
  }    
}
