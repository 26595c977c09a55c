package com.ralnoro.apps.citation.controller.action;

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
 * <strong>ErrorForwardingAction</strong> is an action class for the error 
 * handling box for popped up windows. If the action parameter is "closeWindow",
 * it sets the request attribute so that the error box will close the window. 
 * 
 */
public final class ErrorForwardingAction
    extends CitationAction
{
    /**
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it).
     * 
     * @param mapping The ActionMapping used to select this instance
     * @param form The ActionForm bean for this request (if any)
     * @param response The HTTP response we are creating
     * 
     * @exception IOException if an input/output error occurs
     * @exception ServletException if a servlet exception occurs
     */
    public ActionForward doPerform(
        ActionMapping mapping,
        ActionForm form,
        ActionErrors errors,
        Log logger,
        HttpServletRequest request,
        HttpServletResponse response)
        throws IOException, ServletException
    {
        // The command comes from the action mapping configuration, not from the request.
        String command = mapping.getParameter();
        logger.log(Log.ERROR,
            new StringBuffer().append("Entering error forwarding action: ")
                .append(command).toString());
        // Only an exact, case-sensitive "closeWindow" sets the flag; any other value, including
        // null, just forwards.
        if ("closeWindow".equals(command))
            request.setAttribute(
                "request_for_secondary_page",
                "YES");
        
        // Both paths forward to "continue"; the request attribute alone tells the error page to
        // close the window.
        return mapping.findForward("continue");
    }
    
} // ErrorForwardingAction
