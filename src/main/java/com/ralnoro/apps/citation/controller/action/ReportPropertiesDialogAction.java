/*
 * Manages the properties dialog for the report that is currently open in the user's session. The
 * dialog has three phases: open, apply and close. openDialog builds a new form bean from the open
 * report and stores it in the session under the mapping's name. applyDialog answers in-dialog
 * requests by writing default graph colors as JSON, and it does not change the report. closeDialog
 * copies the edited values into the report's style and description managers. On success it removes
 * the session bean, so the next open reads the report again. Outcomes reach the view through the
 * errors collection and a result-code request attribute.
 */
package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.report.SaveReportUtil;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.ReportDescriptionManager;
import com.ralnoro.apps.citation.model.rom2.ReportStyleManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.ReportPropertiesFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportPropertiesDialogAction extends CitationDialogAction {
    /**
     * These are the request parameter names and values read by applyDialog. APPLY_CMD_TYPE selects
     * the command, and its value is compared with APPLY_CMD_GET_DEFAULT_COLORS without regard to
     * case. REPORT_STYLE carries the style identifier.
     */
    public static final String APPLY_CMD_TYPE = "APPLY_CMD_TYPE";
    public static final String APPLY_CMD_GET_DEFAULT_COLORS = "GET_DEFAULT_COLORS";
    public static final String REPORT_STYLE = "REPORT_STYLE";

    public ReportPropertiesDialogAction() {
    }

    public ActionForward openDialog(
        ActionMapping mapping,
        ActionForm form,
        ActionErrors errors,
        Log logger,
        HttpServletRequest request,
        HttpServletResponse response,
        int dlgMode)throws IOException, ServletException{
        // The input forward is the success result. If populating the bean throws any exception,
        // the catch replaces this forward with the error-page forward.
        ActionForward outForward = mapping.getInputForward();
        logger.log(Log.DEBUG, "Initializing form bean for dialog",mapping.getName());

        // don't use the form bean passed in, always create a fresh one
        ReportPropertiesFormBean formBean = new ReportPropertiesFormBean();
        try {
            SessionScopeManager sessionScopeManager = getSessionScopeManager(request);
            OpenReport openReport = OpenReportManager.getCurrentOpenReport(sessionScopeManager);

            ReportPropertiesFormBean.populateFormBean(openReport,formBean,sessionScopeManager);
            // Requests for this mapping use the bean stored under this key, and closeDialog
            // removes the same key.
            request.getSession().setAttribute(mapping.getName(),formBean);
        } catch(Exception exc){
            ActionMessage error = new ActionMessage("properties.dialog.initialization.failed.fmt.txt", (Object) exc);
            outForward = sendToErrorPage(error,getServlet().getServletContext(),mapping,request);
        } finally {
            // The bean is logged whether or not population succeeded, so after a failure the log
            // may show a partly filled bean.
            logger.log(Log.INFO, formBean);
        }
        return outForward;
    }

    // Sends back, as JSON, a map of default graph colors
    // computed in the form bean for the requested report style.
    public ActionForward applyDialog(
        ActionMapping mapping,
        ActionForm form,
        ActionErrors errors,
        Log logger,
        HttpServletRequest request,
        HttpServletResponse response)throws IOException, ServletException{
        logger.log(Log.DEBUG, "ENTERING applyDialog()....");
        ReportPropertiesFormBean reportPropertiesFormBean = (ReportPropertiesFormBean) form;
        String commandType;

        // The content type is set before getWriter is called, so the writer picks up the UTF-8
        // charset.
        response.setContentType("text/json;charset=UTF-8");
        PrintWriter out = response.getWriter();
        out.flush();
        JSONObject jsonObject = new JSONObject();
        try {
            // For any command other than the default-colors command, no keys are added and an
            // empty JSON object is written.
            commandType = request.getParameter(APPLY_CMD_TYPE);
            if (commandType.equalsIgnoreCase(APPLY_CMD_GET_DEFAULT_COLORS)){
                String reportStyleId = request.getParameter(REPORT_STYLE);
                reportPropertiesFormBean.setStyleSchemeIdentifier(reportStyleId);
                // The persistable name is read only after the identifier has been set, so it comes
                // from the style that was just requested.
                String reportStyle = reportPropertiesFormBean.getPersistableStyleSchemeName();
                reportPropertiesFormBean.recomputeDefaultColors(reportStyle);
                String[] newDefaultColors = reportPropertiesFormBean.getDefaultGraphColors();

                // The keys are numbered from one: array element 0 becomes newDefaultColor1 and
                // element 11 becomes newDefaultColor12. The array must therefore hold at least 12
                // entries.
                for (int index=1; index <= 12; index++){
                    jsonObject.put("newDefaultColor"+index, newDefaultColors[index-1]);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The object is printed outside the try block, so after a JSONException the response still
        // carries any keys added before the exception.
        out.print(jsonObject);
        out.flush();
        out.flush();
        logger.log(Log.DEBUG, "EXITING ReportPropertiesDialogAction's applyDialog()....");
        // A null forward tells Struts that the response has already been written and no page
        // should be forwarded to.
        return null;
    }

    public ActionForward closeDialog(
        ActionMapping mapping,
        ActionForm form,
        ActionErrors errors,
        Log logger,
        HttpServletRequest request,
        HttpServletResponse response,
        int dlgMode)throws IOException, ServletException{
        ActionForward retval = mapping.getInputForward();

        ReportPropertiesFormBean formBean = (ReportPropertiesFormBean) form;
        SessionScopeManager sessionScopeManager = getSessionScopeManager(request);
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(sessionScopeManager);
        // Synchronizing on the form makes two closes that share the same session bean commit one
        // after the other, not interleaved.
        synchronized(form){
            try{
                CitationReport citationReport = openReport.getCitationReport();
                ReportStyleManager styleManager = citationReport.getStyleManager();
                // The identifier "-1" leaves the report's current style scheme unchanged.
                if (!formBean.getStyleSchemeIdentifier().equals("-1")){
                    styleManager.setStyleSchemeIdentifier(formBean.getPersistableStyleSchemeName());
                }

                formBean.saveCustomGraphColors(openReport);

                // Only the presence of the parameter matters, not its value. A browser omits an
                // unchecked checkbox from the request, so absence means off.
                boolean displayFiltersOn = (request.getParameter("displayFilterInfoChecked")!= null);
                styleManager.setFilterInfoVisibleForViewElements(displayFiltersOn);
                // should the filter text color be set based on the user
                // clicking the checkbox to on OR off
                formBean.setDisplayFilterInfoChecked(displayFiltersOn);
                // The filter text color is pushed only when filter display is on. When it is off,
                // the report keeps its earlier color.
                if (displayFiltersOn){
                    styleManager.setTextColorForViewElementFilterInfo(formBean.getFilterTextColor());
                }

                ReportDescriptionManager reportDescriptionManager = citationReport.getDescriptiveInfoManager();
                reportDescriptionManager.setKeywords(formBean.getKeywords());
                reportDescriptionManager.setDescription(formBean.getDescription());
            } catch(CitationRepositoryException ex){
                // Repository failures get a message built with the report name. The general catch
                // after this one covers every other exception with a generic message.
                errors.add(ActionMessages.GLOBAL_MESSAGE, SaveReportUtil.transformExceptionForReports(ex, formBean.getReportName(), logger));
            }
            catch(Exception e){
                logger.log(Log.ERROR, "Error getting ReportControl",mapping.getName());
                errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("error.report.properties.commit.changes.failed.txt"));
            }

            // With no errors, the bean is dropped from the session so the next openDialog builds a
            // new one. After a failure the edited bean stays in the session.
            if(errors.isEmpty()) {
                request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
                // finally, invalidate the session bean so that the next call will repopulate it
                request.getSession().removeAttribute(mapping.getName());
            } else {
                request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
            }
            logger.log(Log.INFO, form);

        }
        return retval;
    }

}
