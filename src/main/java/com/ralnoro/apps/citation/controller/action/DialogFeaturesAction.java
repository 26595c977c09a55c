package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <strong>DialogFeaturesAction</strong> allows services that request that a
 * dialog be popped up to specify the dialog's features in a resource key and then
 * provide a way for the javascript that popup the dialog to retrieve those dialog
 * features from the resource bundle. Having the dialog features specified in a
 * resource key (and thus, in the resource bundle) makes it possible to have the
 * dialog size and such get localized.
 *
 */
public class DialogFeaturesAction
extends CitationAction
{
    /** The dialog features used when no localized entry is found. */
    public static final String DEFAULT_DIALOG_FEATURES = "width=640px,height=480px,resizable=yes,scrollbars=no";
    /** The resource key begins with this prefix. */
    public static final String RESOURCE_KEY_PREFX = "dialog.features.";
    /** The resource key ends with this suffix. */
    public static final String RESOURCE_KEY_SUFFIX = ".lcz";


    /**
     * Process the specified HTTP request, and create the corresponding HTTP
     * response (or forward to another web component that will create it).
     * 
     * @param mapping The ActionMapping used to select this instance.
     * @param form
     *            The ActionForm bean for this request (if any).
     * @param errors
     * 			  error reporting object.
     * @param logger
     * 			  Logging facility.
     * @param request
     * 			  Http request object.
     * @param response
     * 			  Http response object.
     * 
     * @return null, since the response is written directly.
     * 
     * @exception ServletException
     *            if a servlet exception occurs.
     * @exception IOException
     *            if an IO exception occurs.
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
        // Always null, because the helper writes the response body itself and Struts must not
        // forward.
        ActionForward returnVal = _processLoadDialogFeaturesRequest(request, response);
        return returnVal;
    } // doPerform()


	
	// -------------------------------------------------------------------------
	// Private Methods
	// -------------------------------------------------------------------------
	/**
	 * Process the LOAD_DIALOG_FEATURES request, only to find the dialog
	 * dimensions from the resource bundle, and if not found behave as if it did
	 * and set them to the default dialog dimensions.
	 * 
	 * @param request
	 * 			Http request object.
	 * @param response
	 * 			Http response object.
	 * 
	 * @return null, indicating we processed this ourselves--no forwarding needed.
	 */
	private ActionForward _processLoadDialogFeaturesRequest(
		HttpServletRequest request,
		HttpServletResponse response)
	{
	    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
	    Log logger = smgr.getLog(this);
	    L10N resourceBundle = L10N.getL10N(smgr);
	    // Get the dialog name key from the request.
	    //
	    String dialogNameKey = request.getParameter("dialogName");
	    // Blank or unknown dialog names fall back to these defaults, so the client always receives
	    // a features string.
	    String dlgFeatures = DEFAULT_DIALOG_FEATURES;
	    // Attempt to get the dialog features string from the resource bundle.
	    if (! CommonUtils.isEmptyOrWhiteSpace(dialogNameKey))
	    {
	        // For dialogName "print" the key is "dialog.features.print.lcz".
	        String resourceKey = new StringBuffer(RESOURCE_KEY_PREFX)
	            .append(dialogNameKey)
	            .append(RESOURCE_KEY_SUFFIX)
	            .toString();
	        // The comparison below relies on this lookup returning the key itself when the bundle
	        // has no entry.
	        String localizedDlgFeatures =
	            resourceBundle.getDimensionString(resourceKey);
	        // If the resource bundle has a localized dialog features entry, then use it.
	        //
	        if (0 != localizedDlgFeatures.compareTo(resourceKey))
	        {
	            dlgFeatures = localizedDlgFeatures;
	        }
	        else
	        {
                logger.log(Log.ERROR, new StringBuffer()
                .append("DialogFeaturesAction: found no resourceBundle entry for dialogNameKey=")
                .append(dialogNameKey)
                .toString());
	        }
	    }
	    else
	    {
            // A missing parameter takes this path too, and the default features are still written.
            logger.log(Log.WARN, "DialogFeaturesAction: Empty dialogNameKey");
	    }

	    PrintWriter out = null;
	    try
	    {
	        // Plain text, because the calling script reads the raw string rather than a page.
	        response.setContentType("text/plain;charset=UTF-8");
	        out = response.getWriter();
	        out.write(dlgFeatures);
	        out.flush();
	    }
	    catch(Exception e)
	    {
	        // The exception itself is not logged; the client may receive a partial or empty body.
	        logger.log(Log.WARN, "DialogFeaturesAction: Error writing response");
	        return null;
	    }
	    finally
	    {
    	    // Runs on both success and failure, so the writer is closed once in either case.
    	    if (out != null) out.close();
	    }
	    return null;
	}
} // DialogFeaturesAction
