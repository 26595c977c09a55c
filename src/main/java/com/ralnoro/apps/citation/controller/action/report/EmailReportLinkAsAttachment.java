package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.VisitorInterface;
import com.ralnoro.apps.citation.view.beans.EmailReportFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptActionMessages;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.AppServerInfo;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.OpenReportRequest;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.ReportParameter;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.ReportParameters;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptComponentUtil;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptedSessionItemInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.SASPromptSession;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSGroupPanelModelInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report.ReportBasedPromptComponentModelInterface;
import com.ralnoro.util.ListFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class is responsible for handling the response from the email report dialog. Its purpose
 * is to return a file to the user's browser, as an attachment, containing the instructions
 * needed to open the report.
 * 
 * If the report has prompts and all prompt responses are valid, the prompt responses are
 * accumulated from the report's prompt processor and passed along as report parameters.
 * If the report has multiple sections, the selected section is passed along as well.
 */
public final class EmailReportLinkAsAttachment extends CitationDialogAction {
    public EmailReportLinkAsAttachment() {
        super();
    }

    /**
     * Utility method which processes an open dialog request
     * @param mapping The struts action mapping
     * @param form The email report form associated with this request
     * @param errors The errors collection to which related request processing errors should be added
     * @param logger Application logger used to emit diagnostic information
     * @param request The request being processed
     * @param response The response object back to the client
     * @param id Viewelement id as per struts convention
     * @return The action forward 
     * @throws IOException Thrown on IO exception
     * @throws ServletException Thrown by internal reporting services
     */
    public ActionForward openDialog(
        ActionMapping   mapping, 
        ActionForm      form, 
        ActionErrors    errors, 
        Log             logger, 
        HttpServletRequest       request,
        HttpServletResponse      response, 
        int             id
    ) throws IOException, 
             ServletException 
    {
        return mapping.getInputForward();
    }



    /**
     * Writes the open report instruction file back to the client as an attachment
     * @param mapping The struts action mapping
     * @param form The email report form associated with this request
     * @param errors The errors collection to which related request processing errors should be added
     * @param logger Application logger used to emit diagnostic information
     * @param request The request being processed
     * @param response The response object back to the client
     * @param id Viewelement id as per struts convention
     * @throws IOException Thrown on IO exception
     * @throws ServletException Thrown by internal reporting services
     * @return The action forward
     */
    public ActionForward closeDialog(
        ActionMapping mapping, 
        ActionForm      form, 
        ActionErrors    errors, 
        Log             logger, 
        HttpServletRequest       request,
        HttpServletResponse      response, 
        int             id
    ) throws IOException, 
             ServletException
    {
        try {
            // A failed cast or any failure while building or writing the file lands in the catch
            // below, which routes to the error page instead of returning a half-written download.
            EmailReportFormBean emailForm = (EmailReportFormBean)form;
            byte[] opInsFileBytesContent  = _prepareInstructionFile(emailForm, request);
            
            // The file is fully built in memory before anything is written, so a failure while
            // assembling it can still reach the error page with an untouched response.
            _returnFile(opInsFileBytesContent, emailForm, response);
            
            
            // null equals never reroute, the response has already been written
            return null;
        }
        catch (Exception exc) {
            // If the failure happens after the body has started streaming, the response may
            // already be committed, and forwarding to the error page cannot replace what the
            // client received.
            return sendToErrorPage(exc, getServlet().getServletContext(), mapping, request);
        }
    }


    /**
     * Utility method which builds the open report instruction file, including the user defined
     * prompt responses from the prompt processor and the selected section
     * @param form The email report form
     * @param request The request
     * @throws IOException Thrown by internal io services
     * @return The content of the open report instruction file
     */
    private static byte[] _prepareInstructionFile(EmailReportFormBean form, HttpServletRequest request) throws IOException {
        String sectionIdentifier  = null;
        ReportParameters reportParameters = null;

        final CitationUrl reportCitationUrl = form.getReportCitationUrl();


        if (form.getHasPrompts()) {
            // Only pass prompt responses along when the non-empty response validation succeeds
            final PromptProcessor pp                  = form.getPromptProcessor();
            // Prompt responses are only attached when this validation yields no messages. On any
            // message the report parameters stay null and the file is built without prompt values
            // rather than failing the request.
            final PromptActionMessages actionMessages = pp.validateNonEmptyResponses();

            if (actionMessages == null || actionMessages.isEmpty()) {
                // Exceptions collected by the accumulator are not consulted here, so a prompt
                // whose value could not be converted is simply left out of the parameters.
                final EmailParameterAccumulator epa = EmailParameterAccumulator.accumulate(pp);
                // The accumulator returns null when no prompt produced a value, so nonNull is used
                // to fall back before the list is wrapped in report parameters.
                reportParameters = new ReportParameters(CommonUtils.nonNull(epa.getParmMappings(), 0));
            }
        }

        if (form.getHasMultipleSections()) {
            // The section identifier stays null for single-section reports, and the open request
            // is then built without a section.
            sectionIdentifier = form.getSelectedSection();
        }


        final AppServerInfo        info      = AppServerInfo.newAppServerInfo();
        final OpenReportRequest opRepRequest = new OpenReportRequest(info, reportCitationUrl, sectionIdentifier, reportParameters);
        // The section identifier and report parameters may each be null here, depending on the
        // prompt and section checks above.
        final byte[] opReportInsFileContent  = OpenReportTransactionAssembler.prepareOpenReportInstructionFile(opRepRequest, request);

        return opReportInsFileContent;
    }



    /**
     * Utility method which computes the name of the returned attachment file
     * @param reportCitationUrl The citation URL for the report to open
     * @return The file name, built from the report name without extension and whitespace
     */
    private static String _toReturnFileName(CitationUrl reportCitationUrl) {
        String coreName = reportCitationUrl.getFileNameWOExtension();
        coreName        = _scrubCoreReturnFileName(coreName);

        // For example, a report file named "Sales Q1" yields "OPEN_SalesQ1.html".
        return new StringBuilder("OPEN_").append(coreName).append(".html").toString();
    }




    /**
     * Returns a cleansed version of the core filename
     * @param coreName The core filename to cleanse
     * @return The cleansed version
     */
    private static String _scrubCoreReturnFileName(String coreName) {
        // Whitespace is stripped because the name goes unquoted into the Content-Disposition
        // header, where a space would cut the file name short.
        return coreName.replaceAll("\\s", "");
    }

    /**
     * Utility method which actually performs the return of the data back to the user
     * @param opInsFileBytesContent The content of the open report instruction file
     * @param form The email report form
     * @param response The response
     * @throws IOException bubbles up on io error
     */
    private static void _returnFile(byte[]     opInsFileBytesContent  , 
                                    EmailReportFormBean form, 
                                    HttpServletResponse response
    )
        throws IOException 
    {
        final CitationUrl reportCitationUrl = form.getReportCitationUrl();

        // A generic download content type is used so the browser saves the instruction file as an
        // attachment instead of rendering the HTML inline.
        response.setContentType("application/x-download");

        String cdValue = new StringBuffer().append("attachment; fileName=")
                                           .append(_toReturnFileName(reportCitationUrl))
                                           .toString();

        // Headers must be set before the output stream is obtained and written, since they cannot
        // change once the response is committed.
        response.setHeader("Content-Disposition", cdValue);

        OutputStream oStream = null;
        InputStream  iStream = null;

        try {
            oStream = new BufferedOutputStream(response.getOutputStream());
            iStream = new ByteArrayInputStream(opInsFileBytesContent);
            CommonUtils.copy(iStream, oStream);
        }
        finally {
            // The input stream is closed first. Closing the buffered output stream flushes any
            // remaining bytes to the response, so without it the tail of the file could be lost.
            if (iStream != null) {
                iStream.close();
            }
            if (oStream != null) {
                oStream.close();
            }
        }
    }



    
    
    
    
    
    
    /**
     * Static nested class that walks across the prompt component models and extracts prompt
     * component object values into a parameter mappings collection. The id used to key the value
     * is the prompt's report scoped identifier
     */
    private static class EmailParameterAccumulator implements VisitorInterface {
        /**
         * Both lists are created lazily, so they stay null when nothing was accumulated or no
         * exception occurred.
         */
        private List _parmMappings = null;
        private List _exceptions   = null;



        /**
         * Answers back the results of an accumulation process, may be null
         */
        List getParmMappings() {
            return _parmMappings;
        }


        private List _getParmMappingsNonNull() {
            if (_parmMappings == null) {
                _parmMappings = ListFactory.newList();
            }

            return _parmMappings;
        }
        



        /**
         * Gets exceptions encountered during the accumulation, may be null
         */
        List getExceptions() {
            return _exceptions;
        }




        private List _getExceptionsNonNull() {
            if (_exceptions == null) {
                _exceptions = ListFactory.newList();
            }

            return _exceptions;
        }





        /**
         * Static utility method that returns an initialized accumulator based on the contents of the prompt processor
         * @param pp the prompt processor to use to perform the accumulation
         * @return the results of the accumulation
         */
        static EmailParameterAccumulator accumulate(PromptProcessor pp) {
            final EmailParameterAccumulator accumulator = new EmailParameterAccumulator();
            final SASPromptSession session              = pp.getPromptSession();

            if (session != null) {
                // Only prompted items that actually carry a prompt are walked. A null session
                // yields an empty accumulator whose lists are null.
                final int pis = session.getPromptedItemCount();

                for (int i  = 0; i < pis; i++) {
                    final PromptedSessionItemInterface mh = session.getPromptedItem(i);

                    if (mh.hasPrompt()) {
                        final WRSGroupPanelModelInterface pgm = mh.getPromptGroup();
                        PromptComponentUtil.walk(pgm, accumulator);
                    }
                }
            }

            return accumulator;
        }
        




        /**
         * This is called for every node of the prompt group walk. Nodes that are not report-based
         * prompt components are ignored.
         */
        public void visit(Object object) {
            if (!(object instanceof ReportBasedPromptComponentModelInterface)) {
                return;
            }


            final ReportBasedPromptComponentModelInterface prompt = 
                (ReportBasedPromptComponentModelInterface)object;

            try {
                boolean isValueRelevant = true;
                // A prompt inside a selection-dependent group only contributes when it belongs to
                // the branch currently relevant to the selection. Otherwise its stale value would
                // be sent along.
                if (PromptComponentUtil.insideSelectionDependentGroup(prompt)) {
                    isValueRelevant = PromptComponentUtil.isRelevantSelectionDependentGroupPrompt(prompt);
                }


                if (isValueRelevant) {
                    final Object          pcmValue             = prompt.getPromptValue();

                    if (pcmValue != null) {
                        final List promptResponseValues = toPromptResponseValue(prompt, pcmValue);
                        // The value is keyed by the report-scoped identifier, not the component's
                        // own id, so the report can match it to its prompt.
                        final ReportParameter reportParameter      = new ReportParameter(prompt.getReportScopedIdentifier(), promptResponseValues); 
                        // The parameter is still added when the conversion returns null for an
                        // empty collection, so the mapping then carries a null value list.
                        _getParmMappingsNonNull().add(reportParameter);
                    }
                }
            }
            catch (Exception exc) {
                // An exception from one prompt is recorded and the walk continues, so one bad
                // prompt does not drop the values of the others.
                _getExceptionsNonNull().add(exc);
            }
        }




        /**
         * Transforms a prompt component value into a list of transportable values
         * @param promptComponentModel the prompt component model from which the value was sourced
         * @param promptComponentValue the prompt component value, either a single value or a collection of values
         * @return the transportable values, or null if the value is null or an empty collection
         */
        private List toPromptResponseValue(ReportBasedPromptComponentModelInterface promptComponentModel, Object promptComponentValue) 
            throws Exception 
        {
            if (promptComponentValue == null) {
                return null;
            }

            final List outValues = new ArrayList();

            if (promptComponentValue instanceof Collection) {
                final Collection   pcmValueCollection = (Collection)promptComponentValue;

                // An empty collection is treated the same as no value.
                if (CommonUtils.isEmpty(pcmValueCollection)) {
                    return null;
                }

                final Iterator     svItor = pcmValueCollection.iterator();

                while(svItor.hasNext()) {
                    final Object sv                    = svItor.next();

                    // Each element is converted on its own and kept in iteration order. A value of
                    // [a, b] gives [t(a), t(b)].
                    final Object transportableValue    = promptComponentModel.toTransportableValue(sv);
                    
                    outValues.add(transportableValue);
                }
            }
            else {
                final Object transportableValue = promptComponentModel.toTransportableValue(promptComponentValue);
                outValues.add(transportableValue);
            }

            return outValues;
        }
    }
}
