package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.user.WorkRequest;
import com.ralnoro.apps.citation.util.Log;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * DefaultAction checks whether the request carries a remote session id.  If it
 * does, we forward to the forward key "foreignLogon".  Otherwise
 * we forward to the forward key "welcome".
 * 
 */
public final class DefaultAction extends CitationAction {
    /**
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it).
     * Return an <code>ActionForward</code> instance describing where and how
     * control should be forwarded, or <code>null</code> if the response has
     * already been completed.
     *
     * @param mapping The ActionMapping used to select this instance.
     * @param form The FormBean created for the servlet.
     * @param errors The ActionErrors collection used by this action.
     * @param logger The Log to log information to.
     * @param request The current HttpServletRequest.
     * @param response The current HttpServletResponse.
     *
     * @return The ActionForward to proceed to.
     * @exception IOException if an input/output error occurs.
     * @exception ServletException if a servlet exception occurs.
     */
    public ActionForward doPerform(
            ActionMapping mapping, ActionForm form, ActionErrors errors, 
            Log logger, HttpServletRequest request,
            HttpServletResponse response)
        throws IOException, ServletException {

        ActionForward rval = null;

        /*
         * Check to see if the request contains a remote session id.
         */
        if (WorkRequest.requestContainsRemoteSessionId(request)) {
            rval = mapping.findForward("foreignLogon");
        } else {
            rval = mapping.findForward("welcome");
        }

        return rval;
    }
}
