package com.ralnoro.apps.citation.controller.action.fileoperation;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.fileoperation.FileOperationFormInterface;
import com.ralnoro.apps.citation.view.beans.fileoperation.FileOperationResult;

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

/**
 * This Action handles all file operation requests.
 */
public class FileOperationAction extends CitationAction {

    //--------------------------------------------------------------------------------------//
    //                            Locally Defined Constants                                 //
    //--------------------------------------------------------------------------------------//

    public static final String ERRORS_PROPERTY_KEY =
            FileOperationAction.class.getName() + ".ERRORS_PROPERTY_KEY"; //$NON-NLS-1$

    public static final String DELETE_OPERATION = "DELETE";

    /**
     *
     * @param mapping
     * @param actionForm
     * @param errors
     * @param logger
     * @param request
     * @param response
     * @return
     * @throws IOException
     * @throws ServletException
     */
    @Override
    final public ActionForward doPerform(ActionMapping mapping, ActionForm actionForm, ActionErrors errors,
            Log logger, HttpServletRequest request,
            HttpServletResponse response) throws IOException, ServletException {
        FileOperationFormInterface fileOperationForm = (FileOperationFormInterface) actionForm;
        return processFileOperationRequest(fileOperationForm, mapping, request, errors, response);
    }

    /**
     * This is the meat of the processing fired off from doPerform.
     *
     * @param fileOperationForm
     * @param mapping
     * @param request
     * @param errors
     * @return
     */
    public static ActionForward processFileOperationRequest(FileOperationFormInterface fileOperationForm,
            ActionMapping mapping, HttpServletRequest request, ActionErrors errors, HttpServletResponse response) {
        ActionForward actionForward = null;
        final String parm = mapping.getParameter();
        // Both the form and the repository are locked, in that order, so concurrent requests
        // sharing this session form cannot run the file operation at the same time. Any other code
        // taking these two locks should take them in the same order.
        synchronized (fileOperationForm) {
            SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
            L10N resourceBundle = smgr.getL10N();

            fileOperationForm.setSessionScopeManager(smgr);
            ActionMessage error = null;
            try {
                final CitationRepositoryInterface repository = AdapterFactory.getRepository(smgr);
                synchronized (repository) {
                    // The returned error decides the outcome. Null means success, a key starting
                    // with "confirm" asks the user to confirm, and any other key is a failure.
                    FileOperationResult opResult = fileOperationForm.doFileOperation(repository);
                    error = opResult.getError();
                }
            } catch (CitationRepositoryException exc) {
                // Repository and argument failures become user-facing messages instead of
                // propagating. Any other runtime exception still escapes this method.
                error = new ActionMessage("error.repository.access.failed.txt"); //$NON-NLS-1$
            } catch (IllegalArgumentException exArg) {
                error = new ActionMessage("error.fileOperation.failed.txt"); //$NON-NLS-1$
            }

            if (error == null) {
                // Handle clearing of form from Session?
                final String beanKey = mapping.getName();
                // The form is removed from the scope the mapping declares, so the next request
                // starts with a fresh form.
                if ("request".equals(mapping.getScope())) {
                    request.removeAttribute(beanKey);
                } else {
                    request.getSession().removeAttribute(beanKey);
                }
                request.setAttribute(RESULT_CODE_KEY, RC_SUCCESS);
            } else if (error.getKey().startsWith("confirm")) {
                // No result code or forward is set here, so control falls through to the input
                // forward below, and the form stays in the session for the confirmed retry.
                request.setAttribute(CONFIRMATION_MESSAGES_KEY, error);
                // We will leave open the possibility that there could also be a failure detected with
                // this form. Hence, we do not set up a RC or actionForward directly here. Note that the
                // successful portion of the operation will continue to have meaning once the confirmation is
                // given, so, the form is not cleared from the Session.
            } else {
                request.setAttribute(RESULT_CODE_KEY, RC_FAILURE);
                errors.add(ERRORS_PROPERTY_KEY, error);
                // For delete, the localized error text is written straight into the response body
                // as plain text. The caller reads this body rather than a rendered page.
                if (!CommonUtils.isEmpty(parm) && parm.equals(DELETE_OPERATION)) {
                    PrintWriter out = null;
                    try {
                        // Set response content type
                        response.setContentType("text/plain;charset=UTF-8");

                        out = response.getWriter();
                        String errorMessage = resourceBundle.getString(error.getKey());
                        out.write(errorMessage);
                        out.flush();

                        // Returning from inside the try still runs the finally block, so the
                        // writer is closed after the forward is chosen. If writing throws, the
                        // exception is swallowed and the input forward below is used instead.
                        return mapping.findForward("success");
                    } catch (Exception ignored) {
                    } finally {
                        if (out!=null){
                            out.close();
                        }
                    }
                }
            }

            if (actionForward == null) {
                final String input = mapping.getInput();
                // An empty input path gives a null forward, and Struts then does no further
                // forwarding.
                actionForward = CommonUtils.isEmpty(input) ? null : ServletUtils.makeActionForward(input);
            }

            return actionForward;
        }
    }
}
