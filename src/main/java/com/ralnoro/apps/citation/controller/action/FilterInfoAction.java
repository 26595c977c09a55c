package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.FilterInfoFormBean;
import com.ralnoro.report.models.VisualElement;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * <strong>FilterInfoAction</strong> is the Action class for
 * the filter info popup panel, which provides a convenient means
 * to view filter information.
 * 
 */
public final class FilterInfoAction
    extends CitationAction
{
	// -------------------------------------------------------------------------
	// Constants
	// -------------------------------------------------------------------------
	public static final String VIEW_ELEMENT_TO_GET_FILTER_INFO_KEY = "viewToGetFilterInfoKey";
	/**
	 * Mapping parameter values: SHOW_FILTER fills the session form, INPUT forwards only, and
	 * NEW_INPUT creates a fresh form.
	 */
	public static final String NEW_INPUT = "newInput";
	public static final String INPUT = "input";
	public static final String SHOW_FILTER = "showFilter";
	public static final String FORM_KEY = "filterInfoForm";

	/**
	 * Process the specified HTTP request, and create the corresponding HTTP
	 * response (or forward to another web component that will create it).
	 * 
	 * @param mapping
	 *            The ActionMapping used to select this instance
	 * @param form
	 *            The ActionForm bean for this request (if any)
	 * @param response
	 *            The HTTP response we are creating
	 * 
	 * @exception IOException
	 *                if an input/output error occurs
	 * @exception ServletException
	 *                if a servlet exception occurs
	 */
    public ActionForward doPerform(ActionMapping mapping, ActionForm form,
        ActionErrors errors, Log logger, HttpServletRequest request,
        HttpServletResponse response) throws IOException, ServletException
    {
        HttpSession session = request.getSession();
        SessionScopeManager sessionScopeManager =
            SessionScopeManager.getSessionScopeManager(request);
        
        // The branch is chosen by the mapping parameter from configuration, never by the request.
        if (SHOW_FILTER.equals(mapping.getParameter()))
        {
            // We're now processing a request to populate the form.
        	FilterInfoFormBean filterInfoForm = (FilterInfoFormBean) form;
        	
        	String rpIsViewMode = request.getParameter("isViewMode");
        	// Only a case-insensitive "TRUE" enables view mode; absent or any other value means
        	// false.
        	boolean isViewMode = (rpIsViewMode != null)
        		&& "TRUE".equalsIgnoreCase(rpIsViewMode);

        	ActionMessage error = filterInfoForm.populateFilterInfo
	            (isViewMode, sessionScopeManager);

            if (error != null)
            {
                errors.add("filterInfo", error);
            }

        	// Null means no forward; any error added above is not shown on a forwarded page here.
        	return null;
        }
        // If the requested mapping is INPUT then just forward to the
        // standard input page for the dialog.
        else if (INPUT.equals(mapping.getParameter()))
        {
            // Takes the mapping's own forward without touching the form.
            return ServletUtils.makeActionForward(mapping);
        }
        else if (NEW_INPUT.equals(mapping.getParameter()))
        {
            // Now we're beginning a new request.
        	// The toolbar's action, named by CMDID, runs first: its command puts the view element
        	// and the view mode on the request.
        	OpenReport openReport = OpenReportManager.getCurrentOpenReport(sessionScopeManager);
        	if (openReport != null && request.getParameter("CMDID") != null)
        	{
        		try
        		{
        			openReport.executeReportCommand(request, response);
        		}
        		catch (Exception exc)
        		{
        			return sendToErrorPage(exc, getServlet().getServletContext(), mapping, request);
        		}
        	}
        	FilterInfoFormBean filterInfoForm = new FilterInfoFormBean();
        	
        	// Put the filter info form into the session.
            session.setAttribute(FORM_KEY, filterInfoForm);
            
            // Pull out of the request the visual element and if present set it
            // into the filter info form. The existence of an element is the
            // basis of then making the request to populating the filter info
            // for the element.
            VisualElement element =
            	(VisualElement) request.getAttribute(VIEW_ELEMENT_TO_GET_FILTER_INFO_KEY); 

            // With no element in the request, the form is still populated but has no element set.
            if (element != null)
            {
                filterInfoForm.setVisualElement(element);
            }

            // Set the viewMode.
            String rpIsViewMode = request.getParameter("isViewMode");
            // A request parameter overrides an attribute set by a forwarding action.
            if (rpIsViewMode == null)
            	rpIsViewMode = (String) request.getAttribute("isViewMode");
        	boolean isViewMode = (rpIsViewMode != null)
        		&& "TRUE".equalsIgnoreCase(rpIsViewMode);
            
        	// Populate the form.
        	filterInfoForm.populateFilterInfo(isViewMode, sessionScopeManager);
        }

        // Final, Default Case: Just forward to the target defined
        // for this action mapping.
        return ServletUtils.makeActionForward(mapping);
    } // doPerform()
}
