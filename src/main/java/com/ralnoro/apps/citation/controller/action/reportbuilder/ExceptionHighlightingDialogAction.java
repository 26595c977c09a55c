/*
 * Two steps share one session form bean stored under the mapping's name. openDialog finds the
 * table on the current section, picks the adapter for its kind and wraps it in a selector kept in
 * that bean. closeDialog takes the selector back from the bean, replaces its rules with the
 * request's, then processes and commits them. closeDialog therefore expects the form it gets to be
 * the bean openDialog stored. On a failed commit the bean stays in the session.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.adapter.ExceptionHighlightingListingAdapter;
import com.ralnoro.apps.citation.view.adapter.ExceptionHighlightingOLAPCrosstabAdapter;
import com.ralnoro.apps.citation.view.adapter.ExceptionHighlightingROLAPAdapter;
import com.ralnoro.apps.citation.view.adapter.ExceptionHighlightingROM2Adapter;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderExceptionHighlightingDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingSelectorInterface;
import com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html.ExceptionHighlightingSelector;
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
 * Struts dialog action for a table's exception highlighting (the table menu's openViewModeExceptionHighlightingDialog.do):
 * builds a server selector around the adapter of the table's kind (listing, relational or OLAP crosstab), keeps it in a
 * session form bean, and applies the submitted rule on close, as ExceptionHighlightingChartDialogAction does for charts.
 */
public class ExceptionHighlightingDialogAction extends CitationDialogAction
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
    // Any bean from an earlier opening goes first, so a failure below leaves no earlier selector
    // in the session.
    request.getSession().removeAttribute(mapping.getName());
    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
    // A null open report is not checked here; the call on it inside the try ends on the error
    // page.
    OpenReport openReport = OpenReportManager.getCurrentOpenReport (smgr);

    ExceptionHighlightingROM2Adapter adapter;
    try
    {
      CitationSection currentSection = openReport.getCurrentCitationSection();
      CitationTable table;
      // In session mode 1 the table is the element that the request's adapter points to; in any
      // other mode it is the section's visual element at selectionIndex.
      if (1 == OpenReportManager.getReportSessionMode(smgr)) {
        table = (CitationTable)currentSection.lookupReportElement(
            ReportElementActionManager.findReportElementAdapterInCurrentReport(request).getViewElement());
      } else {
        table = (CitationTable)currentSection.getVisualElement(selectionIndex);
      }
      // OLAP is tested before crosstab, so a table that is both gets the OLAP adapter; a plain
      // crosstab gets the relational one and anything else the listing one.
      if (table.isOLAP()) {
        adapter = new ExceptionHighlightingOLAPCrosstabAdapter(table, smgr, null);
      } else if (table.isCrosstab()) {
        adapter = new ExceptionHighlightingROLAPAdapter(table, smgr);
      } else {
        adapter = new ExceptionHighlightingListingAdapter(table, smgr);
      }
      // initialize() runs inside the try, so its failures also reach the error page.
      adapter.initialize();
    }
    catch (Exception accessExc)
    {
      // Any exception here, such as a null report or an element that is no CitationTable, marks
      // the request failed and shows its trace.
      return sendToErrorPage(accessExc, getServlet().getServletContext(), mapping, request);
    }

    ExceptionHighlightingSelector ehSelector = new ExceptionHighlightingSelector();
    ehSelector.setRequest(request);
    ehSelector.setResponse(response);
    // The adapter is the selector's model; closeDialog gets it back through getSelectorModel().
    ehSelector.setSelectorModel(adapter);

    BuilderExceptionHighlightingDialogFormBean dialogForm = new BuilderExceptionHighlightingDialogFormBean();
    dialogForm.setSelector(ehSelector);
    logger.log (Log.INFO, dialogForm);
    // This key is the one that is cleared on opening and on a successful close.
    request.getSession().setAttribute (mapping.getName(), dialogForm);
    return mapping.getInputForward();
  }

  /**
   * Close the dialog: the rules are replaced by the one in the request (none when it names no measure).
   */
  public ActionForward closeDialog ( ActionMapping mapping, ActionForm form,
                                     ActionErrors errors,
                                     Log logger,
                                     HttpServletRequest request,
                                     HttpServletResponse response,
                                     int selectionIndex )
  throws IOException, ServletException
  {
    ExceptionHighlightingSelector ehSelector = ((BuilderExceptionHighlightingDialogFormBean)form).getSelector();
    ExceptionHighlightingSelectorInterface ehAdapter = (ExceptionHighlightingSelectorInterface)ehSelector.getSelectorModel();

    // The old rules are cleared first, so closing replaces the rules instead of adding to them.
    ehAdapter.getRules().clear();
    // Request parameters that carry the selector panel's prefix are copied onto the adapter's
    // properties bean.
    BaseUtil.applySingleCommandAttributes(request,
                                          ehAdapter.getPropertiesBean(),
                                          ehSelector.getDataSelectorPanel().getParameterPrefix());
    ehAdapter.process();

    Map eventInfo = ehAdapter.commit();
    // A null map counts as success; only an EXCEPTION_OCCURRED entry fails, and the bean is then
    // kept in the session.
    if (eventInfo != null && eventInfo.get("EXCEPTION_OCCURRED") != null) {
      // This string equals CitationAction.RESULT_CODE_KEY, the key the other actions use.
      request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", CitationDialogAction.RC_FAILURE);
      errors.add (ActionErrors.GLOBAL_MESSAGE,
              new ActionMessage("wrs.controller.action.report.exception.highlighting.process.close.dialog.failed.txt"));
      logger.log(Log.ERROR, eventInfo.get("EXCEPTION_OCCURRED"));
    } else {
      request.getSession().removeAttribute(mapping.getName());
      request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", CitationDialogAction.RC_SUCCESS);
    }
    return mapping.getInputForward();
  }
}
