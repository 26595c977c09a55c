/*
 * Drives a two-step dialog that chooses which member properties a report table shows. openDialog
 * finds the target table, by index among the current section's visual elements in builder mode or
 * through the report element adapter tied to the request otherwise. It then builds a form bean
 * listing the table's available member properties and stores it in the session under the mapping's
 * name. closeDialog reads that bean back as its form and turns each listed data item's selected
 * properties, taken from request parameters, into a MemberPropertyRequest. It hands the whole list
 * to the table in one call, and the session bean is removed only after a successful close.
 */
package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.rom2.table.MemberPropertyRequest;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.report.edit.memberproperty.DataItemMemberPropertySettings;
import com.ralnoro.apps.citation.view.beans.report.edit.memberproperty.MemberPropertiesDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public final class MemberPropertiesDialogAction extends CitationDialogAction
                                                implements ReportElementAdapterActionInterface {

  public ActionForward openDialog(ActionMapping     mapping,
                                  ActionForm        form,
                                  ActionErrors      errors,
                                  Log               logger,
                                  HttpServletRequest    request,
                                  HttpServletResponse   response,
                                  int               index) throws IOException, ServletException {
    // Disables HTTP caching so the dialog is rebuilt from the current table state on each open.
    ViewUtils.deactivateHttpCacheForThisPage(request, response);
    ActionMessage error = null;
    CitationTable table = null;

    try {

      SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
      int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);
      OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
      // Builder mode requires both a current open report and the builder session mode.
      boolean isEditReportMode = openReport != null && (OpenReportManager.REPORT_SESSION_MODE_BUILDER == reportSessionMode);
      
      CitationSection currentSection = openReport.getCurrentCitationSection();     
      if (isEditReportMode) {
      // In builder mode the index parameter is the table's position among the section's visual
      // elements; a non-table element there makes the cast throw, which the catch below turns into
      // the initialization error.
      table = (CitationTable)currentSection.getVisualElements().get(index);
      } else {
        // Outside builder mode the table is resolved from the view element of the adapter that the
        // request points at, mapped back to its report element in the current section.
        VisualAdapterInterface viewElementAdapter = ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
             
        table = (CitationTable)currentSection.lookupReportElement(viewElementAdapter.getViewElement());
        
      }

      if (table != null) {
        // Returns the per-data-item member property settings that closeDialog later iterates as
        // DataItemMemberPropertySettings.
        List availableMemberProperties = MemberPropertiesDialogFormBean.prepareMemberPropertyInfo(table, false, smgr);
        MemberPropertiesDialogFormBean formBean = new MemberPropertiesDialogFormBean();
        formBean.setTable(table);
        if (!CommonUtils.isEmpty(availableMemberProperties)) {
          formBean.setAvailableMemberProperties(availableMemberProperties);
        } else {
          // An empty or missing list still stores the bean below, but the request ends on the
          // error page.
          logger.log(Log.ERROR, "MemberPropertiesDialogAction.openDialog(): No member properties were found");
          error = new ActionMessage("error.dialog.form.initialization.failed.txt" );          
        }
        // Stored under the mapping's form name so that closeDialog receives this bean as its form.
        request.getSession().setAttribute(mapping.getName(), formBean);
      } else {
        error = new ActionMessage("error.dialog.form.initialization.failed.txt" );
      }
    } catch (Exception cre) { 
      // Any exception during lookup, casting or preparation becomes the same generic
      // initialization error.
      error = new ActionMessage("error.dialog.form.initialization.failed.txt" );
    }

    if (error != null) {    
      // Errors go to the error page instead of the dialog's input page.
      return sendToErrorPage(error, getServlet().getServletContext(), mapping, request);
    } else {
      return mapping.getInputForward();
    }
  }

  public ActionForward closeDialog(ActionMapping      mapping,
                                   ActionForm         form,
                                   ActionErrors       errors,
                                   Log                logger,
                                   HttpServletRequest     request,
                                   HttpServletResponse    response,
                                   int                index) throws IOException, ServletException {

    MemberPropertiesDialogFormBean formBean = (MemberPropertiesDialogFormBean)form;
    List availableMemberProperties = formBean.getAvailableMemberProperties();
    CitationTable table = formBean.getTable();
    
    ActionMessage closeError = null;
    try {
      
      // Without a table nothing is updated and the update-failed message is reported.
      if (table != null) {
        List<MemberPropertyRequest> memberPropertyAssignments = new ArrayList<MemberPropertyRequest>();
        
        Iterator iter = availableMemberProperties.iterator();
        while (iter.hasNext()) {
          DataItemMemberPropertySettings diMpSettings =
            (DataItemMemberPropertySettings)iter.next();
          DataItemBean dib = diMpSettings.getDataItem();
          MemberPropertyRequest mpRequest = new MemberPropertyRequest();
          mpRequest.setDataItem(dib);
          String hierId = dib.getInterModelId();
          // Each data item's selections arrive under a parameter named hierarchy_ plus its
          // inter-model id; for example, id H1 gives hierarchy_H1, so the page must use the same
          // naming.
          String fieldName = new StringBuffer("hierarchy_").append(hierId).toString();
          String[] selectedMemberProperties = request.getParameterValues(fieldName);

          Set selectedMemberPropertyNames = null;
          if (selectedMemberProperties != null && selectedMemberProperties.length > 0) {
            // The HashSet drops repeated names, so values A, A, B give two names, and the set does
            // not keep the submitted order.
            selectedMemberPropertyNames = new HashSet(Arrays.asList(selectedMemberProperties));
            // The de-duplicated selection is also stored on the settings object held by the
            // session bean.
            diMpSettings.setSelectedMemberPropertyNames((String[])selectedMemberPropertyNames.toArray(new String[0]));
            mpRequest.setMemberPropertyNames(Arrays.asList(selectedMemberPropertyNames.toArray()));
          } else {

            // Every data item still gets an entry, with an empty property list when nothing was
            // selected for it.
            mpRequest.setMemberPropertyNames(Collections.EMPTY_LIST);
          }
          memberPropertyAssignments.add(mpRequest);
        }
        // All assignments are applied in one call after the loop, so an exception while building
        // any of them leaves the table untouched by this method.
        table.updateMemberProperties(memberPropertyAssignments);
      } else {
        closeError = new ActionMessage("memberproperties.error.update.failed.txt");
      }
    } catch (Exception cre) {
      closeError = new ActionMessage("memberproperties.error.update.failed.txt");
    } 
    if (closeError != null) {
      // On failure the session bean is kept; only success removes it.
      errors.add(ActionErrors.GLOBAL_MESSAGE, closeError);
      request.setAttribute(RESULT_CODE_KEY, RC_FAILURE);          
    } else {
      request.setAttribute(RESULT_CODE_KEY, RC_SUCCESS);
      request.getSession().removeAttribute(mapping.getName());
    }
    return mapping.getInputForward();
  }
}
