package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.repository.adapter.ArchivingAssistant;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.report.ArchivedReportsDialogFormBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This Action prepares the archived reports dialog for requests.
 */
public class ArchivedReportsDialogAction extends CitationDialogAction {

    //--------------------------------------------------------------------------------------//
    //                            Locally Defined Constants                                 //
    //--------------------------------------------------------------------------------------//

    public static final String VIEW_ELEMENT_ADAPTER_REQUEST_KEY = ArchivedReportsDialogAction.class.getName()
            + ".VIEW_ELEMENT_ADAPTER_REQUEST_KEY"; //$NON-NLS-1$

    /**
     * Prepare the archived reports dialog and forward to the dialog JSP.
     *
     * @param mapping
     * @param actionForm
     * @param errors
     * @param logger
     * @param request
     * @param response
     * @param dialogNumber
     * @return forward to next page
     * @throws java.io.IOException
     * @throws javax.servlet.ServletException
     */
    @Override
    public ActionForward openDialog(ActionMapping mapping, ActionForm actionForm, ActionErrors errors, Log logger,
            HttpServletRequest request, HttpServletResponse response, int dialogNumber) throws IOException, ServletException {

        ArchivedReportsDialogFormBean archivedReportsDialogFormBean = (ArchivedReportsDialogFormBean) actionForm;
        String url = null;

        try {
            // The REPORT_ID parameter is used as the report URL. When it is missing or empty, the
            // bean keeps whatever state it had from earlier.
            url = request.getParameter("REPORT_ID");
            if (!CommonUtils.isEmpty(url)) {
                archivedReportsDialogFormBean.setUrl(url);
                archivedReportsDialogFormBean.initialize(url, request);
            }
        } catch (Exception exc) {
            // Initialization failures are only logged, and the dialog still opens.
            logger.log(Log.ERROR, exc);
        }

        logger.log(Log.INFO, archivedReportsDialogFormBean);

        return mapping.getInputForward();
    }

    /**
     * Apply the dialog and forward to the calling page
     *
     * @param mapping
     * @param actionForm
     * @param errors
     * @param logger
     * @param request
     * @param response
     * @return forward to next page
     * @throws java.io.IOException
     * @throws javax.servlet.ServletException
     */
    @Override
    public ActionForward applyDialog(ActionMapping mapping, ActionForm actionForm, ActionErrors errors, Log logger,
            HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {

        boolean status = true;
        ArchivedReportsDialogFormBean archivedReportsDialogFormBean = (ArchivedReportsDialogFormBean) actionForm;
        logger.log(Log.INFO, archivedReportsDialogFormBean);
        String archiveReportMode = request.getParameter("archiveReportMode");

        InputStream is = null;

        try {
            ArchivingAssistant archivingAssistant = archivedReportsDialogFormBean.getArchivingAssistant();
            String selectedReport = archivedReportsDialogFormBean.getSelectedReport();

            if (!CommonUtils.isEmpty(selectedReport)) {
                // The "view" mode streams the archived report itself as PDF. Any other mode
                // re-renders the dialog.
                if ("view".equalsIgnoreCase(archiveReportMode)) {
                    // If there is no archiving assistant, nothing is written, yet the request
                    // still reports success.
                    if (archivingAssistant != null) {
                        is = archivingAssistant.getFileInputStream(archivedReportsDialogFormBean.getSelectedReport()); //InputStream

                        response.setContentType("application/pdf");//PDF MIME type 

                        OutputStream out = response.getOutputStream();

                        try {
                            CommonUtils.copy(is, out);
                        } finally {
                            // Closing the output stream commits the response. A close failure is
                            // ignored because the content has already been sent.
                            try {
                                out.flush();
                                out.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                } else if ("remove".equalsIgnoreCase(archiveReportMode)) {
                    // After a delete, the bean is reinitialized from its stored URL so that the
                    // list no longer shows the removed report.
                    archivedReportsDialogFormBean.delete(selectedReport);
                    archivedReportsDialogFormBean.initialize(archivedReportsDialogFormBean.getUrl(), request);
                }
            }
        } catch (Exception exc) {
            logger.log(Log.ERROR, exc);
            status = false;
        } finally {
            // The input stream is closed here, in the outer finally, so it is released even if
            // copying fails.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }

        if (status) {
            request.setAttribute(RESULT_CODE_KEY, RC_SUCCESS);
        } else {
            request.setAttribute(RESULT_CODE_KEY, RC_FAILURE);
        }

        // A view that streamed the PDF returns null, because forwarding afterwards would fail on the
        // committed response; a view that failed (an unknown version) shows the dialog again.
        return (("view".equalsIgnoreCase(archiveReportMode) && status) ? null : mapping.getInputForward());
    }

    /**
     * Cancel the dialog and forward to the calling page
     *
     * @param mapping
     * @param actionForm
     * @param errors
     * @param logger
     * @param request
     * @param response
     * @param dialogNumber
     * @return forward to next page
     * @throws java.io.IOException
     * @throws javax.servlet.ServletException
     */
    @Override
    public ActionForward closeDialog(ActionMapping mapping, ActionForm actionForm, ActionErrors errors, Log logger,
            HttpServletRequest request, HttpServletResponse response, int dialogNumber) throws IOException, ServletException {
        boolean status = true;

        ArchivedReportsDialogFormBean archivedReportsDialogFormBean = (ArchivedReportsDialogFormBean) actionForm;
        logger.log(Log.INFO, archivedReportsDialogFormBean);

        // status is always true, so the session form is always removed and success is reported.
        if (status) {
            request.getSession().removeAttribute(mapping.getName());
            request.setAttribute(RESULT_CODE_KEY, RC_SUCCESS);
        } else {
            request.setAttribute(RESULT_CODE_KEY, RC_FAILURE);
        }
        return mapping.getInputForward();
    }
}
