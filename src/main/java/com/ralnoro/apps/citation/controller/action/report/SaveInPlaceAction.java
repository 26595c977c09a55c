package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.report.SaveReportUtil;
import com.ralnoro.apps.citation.model.report.WebReportInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.editor.LayoutHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.dataretrieval.DataRetrievalException;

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
 * Saves the currently open report or template over its existing repository entry without asking
 * for a new name or location.
 */
public class SaveInPlaceAction extends CitationAction
{

  /** The name of the parameter that indicates which page to return to. */
  public static final String RETURN_TO_PAGE = "RETURN_TO_PAGE";

  /**
   * Saves the currently open report or template in place and forwards to the page named by the
   * {@link #RETURN_TO_PAGE} request parameter.
   * 
   * @see CitationAction
   * 
   * @param mapping The ActionMapping used to select this instance.
   * @param form The form instance describing the current form.
   * @param errors Action Error reporting mechanism
   * @param logger Log used to log server side exceptions.
   * @param request The HTTP Request we are processing.
   * @param response The HTTP Response we are creating.
   * @return The ActionForward instance describing where and how control should be forwarded.
   * @exception IOException if an input/output error occurs reading or writing response data
   * @exception ServletException if a general servlet exception occurs.
   */
  @Override
  public ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors,
      Log logger, HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException
  {

    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
    OpenReportManager reportMgr = OpenReportManager.getOpenReportManager(smgr);

    OpenReport openReport = reportMgr.getCurrentOpenReport();

    ActionMessage error = null;

    if (openReport != null)
    {

      String pageName = request.getParameter(RETURN_TO_PAGE);
      // The forward is resolved before saving and returned even when the save fails, with the
      // failure carried in the errors.
      ActionForward forward = mapping.findForward(pageName);

      CitationUrl openUrl = openReport.getWebReport().getUrl();
      // A report never saved has no entry to save over: it is saved as a new one, in the save dialog.
      if (openUrl == null)
      {
        return mapping.findForward("saveReport");
      }

      // Templates and reports use different save paths and different error texts, chosen by the
      // report URL.
      if (ReportDescription.isTemplate(openUrl))
      {

        error = _saveTemplate(openReport, logger, smgr);
      }
      else
      {

        error = _save(openReport, logger, smgr);
      }

      if (error != null)
      {
        // Errors are stored under the "saveReportFailed" key rather than as a global message.
        errors.add("saveReportFailed", error);
      }

      return forward;
    }

    // No report is open. Just send the user to the welcome page.
    return mapping.findForward("welcome");
  }

  /**
   * Overwrites a report that already exists.
   * 
   * @param report -- the report entry to be saved
   * @param logger -- Log used to log server side exceptions and to produce localized messages on
   *        the client.
   * @param smgr the session scope manager
   * @return the error message, or null if the save succeeded
   */
  private synchronized ActionMessage _save(OpenReport report, Log logger, SessionScopeManager smgr)
  {
    ActionMessage outError = null;

    WebReportInterface webReport = report.getWebReport();
    ReportDescription reportDescription = report.getReportDescription();

    try
    {
      // Allow overwrites at the repository level
      final boolean overwriteSetting = reportDescription.isOverwriteAllowed();
      // Overwrite is forced on for this save. The original flag is restored only on the success
      // path; if the save throws, it stays true.
      reportDescription.setOverwriteAllowed(true);

      // Layout is adjusted before and after the save so the saved layout differs from the
      // on-screen one only during the save.
      LayoutHelper.adjustLayoutBeforeDisplay(smgr, logger, report);

      // Save Report
      SaveReportUtil.saveReport(report, smgr, webReport.wasLastSavedAsBatch(), logger);

      LayoutHelper.adjustLayoutAfterDisplay(smgr, logger, report);

      // Restore overwrite setting
      reportDescription.setOverwriteAllowed(overwriteSetting);
    }
    catch (CitationRepositoryException exc)
    {
      // Repository errors are mapped to report-specific messages using the report name.
      outError = SaveReportUtil.transformExceptionForReports(exc, reportDescription.getReportName(),
          logger);
    }
    catch (CitationReportException cre)
    {
      outError = new ActionMessage("error.save.report.failed.txt");
      logger.log(Log.ERROR, cre);
    }
    catch (RendererException exc)
    {
      outError = new ActionMessage("error.save.report.failed.could.not.execute.query.txt");
      logger.log(Log.ERROR, exc);
    }
    catch (DataRetrievalException dre)
    {
      // A data retrieval failure is reported to the user as the report being too large.
      outError = new ActionMessage("error.save.report.too.large.txt");
      logger.log(Log.ERROR, dre);
    }
    catch (IOException exc)
    {
      outError = new ActionMessage("error.save.report.failed.txt");
      logger.log(Log.ERROR, exc);
    }
    catch (Exception cre)
    {
      outError = new ActionMessage("error.save.report.failed.txt");
      logger.log(Log.ERROR, cre);
    }
    return outError;
  }

  /**
   * Overwrites a template that already exists.
   * 
   * @param report -- the template entry to be saved
   * @param logger -- used to log server side exceptions and to produce localized messages on the
   *        client.
   * @param smgr -- the session scope manager
   * @return the error message, or null if the save succeeded
   */
  private synchronized ActionMessage _saveTemplate(OpenReport report, Log logger,
      SessionScopeManager smgr)
  {
    ActionMessage outError = null;

    try
    {
      ReportDescription reportDescription = report.getReportDescription();
      // Allow overwrites at the repository level
      final boolean overwriteSetting = reportDescription.isOverwriteAllowed();
      reportDescription.setOverwriteAllowed(true);

      // Save template
      outError = SaveReportUtil.saveTemplate(report, smgr, reportDescription, logger);

      // Restore overwrite setting
      reportDescription.setOverwriteAllowed(overwriteSetting);
      
      // Returns immediately on success; a non-null error from the save falls through and is
      // returned at the end unchanged.
      if (outError == null)
        return outError;
    }
    catch (CitationRepositoryException exc)
    {
      // Repository errors are mapped to template-specific messages using the template name.
      outError = SaveReportUtil.transformExceptionForTemplates(exc, report.getReportDescription()
          .getReportName(), logger);
    }
    catch (CitationReportException cre)
    {
      outError = new ActionMessage("error.save.template.failed.txt");
      logger.log(Log.ERROR, cre);
    }
    catch (Exception cre)
    {
      outError = new ActionMessage("error.save.template.failed.txt");
      logger.log(Log.ERROR, cre);
    }
    return outError;
  }

}
