/*
 * Lets a user set up a percent-of-total calculation on a table in the currently open report.
 * openDialog finds the table, wraps it in a selector model and stores a selector panel on the
 * session form bean. closeDialog then applies the submitted request values to that panel's model,
 * commits them, and turns any commit exception into error messages and a result code. closeDialog
 * needs openDialog to have set the panel on the same form first.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.adapter.PercentageItemAdapter;
import com.ralnoro.apps.citation.view.beans.reportbuilder.PercentageItemDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.dataselectors.calculations.percent.BasePercentCalculationsSelectorAdapter;
import com.ralnoro.dataselectors.calculations.percent.OLAPPercentCalculationsSelectorAdapter;
import com.ralnoro.dataselectors.calculations.percent.PercentCalculationsSelectorDataSourceInterface;
import com.ralnoro.dataselectors.calculations.percent.PercentCalculationsSelectorInterface;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.servlet.tbeans.dataselectors.calculations.percent.html.PercentCalculationsSelectorPanel;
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
 * Action that returns the percent of total dialog. This action uses an OLAP or a base selector
 * adapter depending on whether the selected table is a crosstab.
 */
public class PercentItemDialogAction extends CitationDialogAction {

  /*
   * attribute that contains adapter when action is invoked from view
   */
  public static final String VIEW_ELEMENT_ADAPTER_REQUEST_KEY = PercentItemDialogAction.class.getName()
      + ".VIEW_ELEMENT_ADAPTER_REQUEST_KEY";

  @Override
  public ActionForward openDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger,
      HttpServletRequest request, HttpServletResponse response, int elementId) throws IOException, ServletException {

    PercentageItemDialogFormBean percentageItemDialogFormBean = (PercentageItemDialogFormBean) form;

    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
    int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);
    OpenReport currentOpenReport = OpenReportManager.getCurrentOpenReport(smgr);

    // Builder mode requires an open report and a session mode of 0. In any other mode the table is
    // found through the view adapter in the request rather than by element id.
    boolean isBuildReportMode = (currentOpenReport != null)
        && (0 == reportSessionMode);

    // With no open report, no panel is stored, but the form is still logged and the dialog forward
    // is still returned.
    if (currentOpenReport != null) {
      try {
        // The section is fetched by the report's current section index, so the element id or view
        // element must belong to that section.
        CitationSection citationSection = currentOpenReport.getCitationReport().getSection(currentOpenReport.getCurrentSection());
        CitationTable citationTable = null;
        if (isBuildReportMode)
          citationTable = (CitationTable) citationSection.getVisualElement(elementId);
        else {
          VisualAdapterInterface viewElementAdapter = ReportElementActionManager
              .findReportElementAdapterInCurrentReport(request);

          // If the adapter is missing or the element is not a CitationTable, the exception this
          // throws is caught below and sent to the error page.
          citationTable = (CitationTable) citationSection.lookupReportElement(viewElementAdapter.getViewElement());
        }

        // The panel gets a fresh selector model on each open, so earlier uncommitted choices are
        // not carried over.
        PercentCalculationsSelectorInterface selectorModel = createAdapter(citationTable, logger);
        PercentCalculationsSelectorPanel tBean = new PercentCalculationsSelectorPanel();
        tBean.setSelectorModel(selectorModel);
        percentageItemDialogFormBean.setTBean(tBean);
      } catch (Exception reportAccessExc) {
        return sendToErrorPage(reportAccessExc, getServlet().getServletContext(), mapping, request);
      }
    }

    logger.log(Log.INFO, percentageItemDialogFormBean);
    return ServletUtils.makeActionForward(mapping);
  }

  /**
   * Both adapters wrap the same PercentageItemAdapter data source over the table. A crosstab gets
   * the OLAP variant and any other table gets the base variant.
   */
  private PercentCalculationsSelectorInterface createAdapter(CitationTable citationTable, Log logger) {
    PercentCalculationsSelectorDataSourceInterface dataSource = new PercentageItemAdapter(citationTable);
    if (citationTable.isCrosstab())
      return new OLAPPercentCalculationsSelectorAdapter(dataSource);
    else
      return new BasePercentCalculationsSelectorAdapter(dataSource);
  }

  @Override
  public ActionForward closeDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger,
      HttpServletRequest request, HttpServletResponse response, int elementId) throws IOException, ServletException {

    // Synchronize on the form while closing the dialog
    synchronized(form){
      // Locking on the form keeps two close requests for the same session form from applying and
      // committing into one selector model at the same time.
      return _closeDialog(mapping, form, errors, logger, request);
    }
  }

  private ActionForward _closeDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger,
      HttpServletRequest request) {
    // The panel comes from the earlier openDialog call on this form.
    PercentageItemDialogFormBean percentageItemDialogFormBean = (PercentageItemDialogFormBean) form;
    logger.log(Log.INFO, percentageItemDialogFormBean);

    PercentCalculationsSelectorPanel tBean = percentageItemDialogFormBean.getTBean();

    // apply the request attributes to the selector model.
    BaseUtil.applySingleCommandAttributes(request, tBean.getSelectorModel(), "");

    // Call commit after calling applySingleCommandAttributes.
    Map eventInfo = ((PercentCalculationsSelectorInterface) tBean.getSelectorModel()).commit();

    // error handling
    Object commitExc = eventInfo.get("EXCEPTION_OCCURRED");
    // commit reports failure through the "EXCEPTION_OCCURRED" map entry rather than by throwing. A
    // value that is absent or not an Exception takes the success branch.
    if (commitExc instanceof Exception) {
      if (commitExc instanceof RuntimeException) {
        RuntimeException rte = (RuntimeException) commitExc;
        // Example: a RuntimeException caused by a CitationReportException, caused in turn by a
        // DataSelectionException with reason code 10, yields the duplicate message. A
        // DataSelectionException with any other code adds no message but still sets RC_FAILURE.
        if (rte.getCause() instanceof CitationReportException) {
          CitationReportException cre = (CitationReportException) rte.getCause();
          if (cre.getCause() instanceof DataSelectionException) {
            DataSelectionException dse = (DataSelectionException) cre.getCause();
            if (dse.getReasonCode() == 10) {
              errors.add(ActionErrors.GLOBAL_MESSAGE,
                  new ActionMessage("error.percent.of.total.dialog.duplicate.failure.txt"));
            }
          } else {
            // When the CitationReportException has some other cause, its message text is used
            // directly as the message key.
            errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(cre.getMessage()));
          }
        } else {
          // A RuntimeException with any other cause is logged and reported with the generic
          // commit-failure key.
          logger.log(Log.ERROR, commitExc);
          errors.add(ActionErrors.GLOBAL_MESSAGE,
              new ActionMessage("error.percent.of.total.dialog.commit.failure.txt"));
        }
      }
      // unexpected error case
      else {
        logger.log(Log.ERROR, commitExc);
        errors.add(ActionErrors.GLOBAL_MESSAGE,
            new ActionMessage("error.percent.of.total.dialog.commit.failure.txt"));
      }
      // On failure the errors are also placed under "sas_wrs_web_errors" in the request. The form
      // stays in session so the dialog can be shown again with its values.
      request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
      request.setAttribute("sas_wrs_web_errors", errors);
    } else {
      // Clear the form bean from session scope.
      request.getSession().removeAttribute(mapping.getName());

      // The form bean was removed from session just before this, under the mapping name, so the
      // next open starts from a new form.
      request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
    }
    // Success and failure both return the input forward and differ only in the result code and
    // errors they leave on the request.
    return mapping.getInputForward();
  }
  
  @Override
  protected boolean resetFormInSessionOnOpen() {
    // Returns true to the superclass hook that decides whether the session form is reset when the
    // dialog opens.
    return true;
  }
}
