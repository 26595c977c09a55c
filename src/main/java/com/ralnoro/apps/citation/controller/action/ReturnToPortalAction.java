package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.WorkRequest;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Return to the main portal page.
 */
public final class ReturnToPortalAction extends CitationAction
{
   /** Indicates whether or not to use the new approach to redirecting to the portal. */
   private static final boolean NEW_REDIRECT_TECHNIQUE = PropertyHelper.getPropertyAsBool("wrs.Portal.NewTransferTechnique", true);

   /** The key of the request attribute used to store the legitimate portal return URL. */
   public static final String CURRENT_PORTAL_URL = "currentPortalUrl";

   /** The &quot;forward&quot; name for the JSP that performs the portal return. */
   private static final String RETURN_FWD_NAME = "portalReturn";


  /**
   * Execute the action code.
   * 
   * @param mapping The ActionMapping used to select this instance.
   * @param form The optional ActionForm bean for this request.
   * @param errors Any validation errors.
   * @param logger The Logger to use for logging of any error messages/exceptions.
   * @param request The HTTP Request we are processing.
   * @param response The HTTP Response we are creating.
   *
   * @return an ActionForward instance describing where and how control
   *         should be forwarded, or null if the response has already
   *         been completed.  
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
	// Find where to return to
	SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
	// The work request holds the list of back URLs the session arrived with; determineForwardURL
	// needs at least one entry or it throws.
	WorkRequest work = smgr.getWorkRequest();
	// A missing, empty or non-numeric "return" parameter yields -1, which selects the last back
	// URL.
	int userSelection = determineUserSelectionIndex(request);
	String forwardUrl = determineForwardURL(work, userSelection);

	// Okay ... return to the portal
    ActionForward actionForward = null;
	// The URL is logged before the session is marked as returned, so the destination is recorded
	// even if that step fails.
	logger.log(Log.INFO, "User returning to portal (", forwardUrl, ")");
	// This runs before either redirect path, so the session is marked as returning to the portal
	// whichever technique is configured.
	MultiSessionManager.instance().sessionReturnsToPortal(smgr);

	// The flag is read once when the class loads and defaults to true, so changing the property
	// needs a restart.
	if(NEW_REDIRECT_TECHNIQUE)
	{
		// Transfer to a JSP which in turn will do the redirection to the portal
		request.setAttribute(CURRENT_PORTAL_URL, forwardUrl);
		// The JSP mapped to "portalReturn" reads the URL from the CURRENT_PORTAL_URL request
		// attribute set above.
		actionForward = mapping.findForward(RETURN_FWD_NAME);
	}
	else
	{
		// Just go there directly
		response.sendRedirect(forwardUrl);
	}

	// Finished
    return actionForward;
  }


	/**
	 * Derive a number representing which of the multiple return URL's the user selected.
	 * 
	 * @param request   The request that caused us to go down this code path.
	 * @return          The user selection index, zero-based.
	 *                  If this index cannot otherwise be determined, a -1 is returned to act as a &quot;use the last one&quot;.
	 */
	private int determineUserSelectionIndex(HttpServletRequest request)
	{
		// -1 is the "use the last one" marker understood by determineForwardURL.
		int rval = -1;

		try
		{
			String value = request.getParameter("return");
			// Integer.parseInt throws NumberFormatException for text like "abc", which the catch
			// below turns into -1.
			if (CommonUtils.isNotEmpty(value)) rval= Integer.parseInt(value);
		}
		catch (RuntimeException ignored) {}  // we'll return a -1 if we cannot parse the value string
		return rval;
	}


	/**
	 * Derive the URL for where to forward this user back to the main portal.
	 * 
	 * @param work           The work request for this session.
	 * @param userSelection  The user selection which indicates which URL the user selected.
	 * @return               The URL that the client should be redirected to in order to return to the portal.
	 */
	private String determineForwardURL(WorkRequest work, int userSelection)
	{
		// Find all portal return URL candidates
		String[] actualURLs = work.getBackUrls();
		// Any index at or past the array length throws; an empty array throws even for -1, since 0
		// < 0 is false. An index below -1 still gets here and fails on the array access below.
		if (userSelection < actualURLs.length)
		{
			String rval;

			// Default technique
			if (userSelection < 0)  // which picks the last one in the list
			{
				// With three back URLs and no selection, index 2 is used.
				rval = actualURLs[actualURLs.length - 1];
			}

			// Return to exactly the URL the user selected
			else
			{
				rval = actualURLs[userSelection];
			}

			// Return
			return rval;
		}
		else
		{
			// We couldn't generate the URL where the system needs to return back to.
			throw new IllegalStateException("InternalError: called from the portal without RETURN URLs");
		}
	}
}
