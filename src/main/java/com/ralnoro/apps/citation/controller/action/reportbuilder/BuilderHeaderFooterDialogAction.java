/*
 * Backs the report builder's header and footer dialog. openDialog loads the dialog's form bean
 * from the builder's current section, and closeDialog commits it and drops it from the session.
 * applyDialog turns the chosen banner image location into a browser URL for its thumbnail and
 * stores it on the form. It also writes that URL as the plain-text body of the response and then
 * returns the "loadThumbnailResponseProcessor" forward. A blank location, a null URL or an
 * exception all produce an empty body.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.image.ImageHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.AbstractBuilderHeaderFooterDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;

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

public class BuilderHeaderFooterDialogAction extends CitationDialogAction {

    public ActionForward openDialog(ActionMapping mapping, ActionForm form, ActionErrors errors,
            Log logger, HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
        
        AbstractBuilderHeaderFooterDialogFormBean headerFooterForm = (AbstractBuilderHeaderFooterDialogFormBean) form;
        ReportBuilderFormBean reportBuilderForm = (ReportBuilderFormBean) request
                .getSession().getAttribute("reportBuilderForm");
        SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
        // The bean is filled from the current section of the session's "reportBuilderForm", so
        // that bean must be present before the dialog opens.
        headerFooterForm.initialize(reportBuilderForm.getCurrentSection(), reportBuilderForm, sessionScopeManager);
        logger.log(Log.INFO, headerFooterForm);
        return ServletUtils.makeActionForward(mapping);
    }

    /**
     * Action called when the dialog is closed.  The action executes the commit method
     * in AbstractBuilderHeaderFooterDialogFormBean and removes the form from the session.
     */

    public ActionForward closeDialog(ActionMapping mapping, ActionForm form, ActionErrors errors,
            Log logger, HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {
        
        AbstractBuilderHeaderFooterDialogFormBean headerFooterForm = (AbstractBuilderHeaderFooterDialogFormBean) form;
        // Closing applies the values with no validation step and sets no result code, unlike the
        // group breaks dialog.
        headerFooterForm.commit();
        request.getSession().removeAttribute(mapping.getName());
        logger.log(Log.INFO, headerFooterForm);

        return ServletUtils.makeActionForward(mapping);
    }

    public ActionForward applyDialog(ActionMapping mapping, ActionForm form, ActionErrors errors,
            Log logger, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        // The URL starts as an empty string, so every path that finds no URL, including an
        // exception, still writes "" and never null.
        String browserUrlForTargetImage = "";
        // The forward is looked up first but returned only after the response body has been
        // written.
        ActionForward outForward = mapping.findForward("loadThumbnailResponseProcessor");
        
        AbstractBuilderHeaderFooterDialogFormBean headerFooterForm = (AbstractBuilderHeaderFooterDialogFormBean) form;
        String imageLocation = headerFooterForm.getBannerImage();
        // A location of only whitespace, such as "  ", counts as empty: it logs a warning and
        // leaves the body empty.
        if (!CommonUtils.isEmptyOrWhiteSpace(imageLocation)) {
            try {
                // resolve the banner image location to a browser URL for its thumbnail
                CitationUrl targetImageCitUrl = new CitationUrl(imageLocation);
                ImageHelper imageHelper = new ImageHelper(smgr);
                if (null != targetImageCitUrl) {
                    // If this call throws, browserUrlForTargetImage keeps its empty value and the
                    // catch below records the error.
                    browserUrlForTargetImage = imageHelper.getThumbnailUrlForBrowser(targetImageCitUrl);
                    // there should always be a URL returned, but just check to see that its not null
                    if (null != browserUrlForTargetImage) {
                        PagePropertyBean.escapeQuotes(browserUrlForTargetImage);
                        headerFooterForm.setBrowserUrlForSelectedImageThumbnail(browserUrlForTargetImage);
                    }
                    else {
                        // there was some problem retrieving the URL for the given file, so just send back the empty string
                        headerFooterForm.setBrowserUrlForSelectedImageThumbnail("");
                        // A null URL is replaced by "" because PrintWriter.write(String) throws on
                        // null.
                        browserUrlForTargetImage = "";
                    }
                }
            }
            catch (Exception e) {
                // record the failure as a global message and carry on
                ActionMessage error = new ActionMessage("error.image.thumbnail.retrieval.generic.txt");
                // The message goes into the errors passed in under the global key. It is not
                // placed on the request, and the empty body is still written.
                errors.add(ActionErrors.GLOBAL_MESSAGE, error);
            }
        }
        else {
            // The warning text is looked up in the session's localized resources, so the log
            // follows the user's locale.
            logger.log(Log.WARN, (L10N.getL10N(smgr)).getString("error.image.thumbnail.retrieval.no.image.url.specified.warning.txt"));
        }
        
        logger.log(Log.INFO, headerFooterForm);
        
        // write the thumbnail URL out to the response stream
        response.setContentType("text/plain;charset=UTF-8");
        // The body holds only the URL, or "" if none was found, with no markup around it.
        PrintWriter out = response.getWriter();
        out.flush();
        out.write(browserUrlForTargetImage);
        return outForward;
    }  
}
