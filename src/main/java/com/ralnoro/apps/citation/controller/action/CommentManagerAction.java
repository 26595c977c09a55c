package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.config.BuildDataFactory;
import com.ralnoro.apps.citation.controller.action.report.OpenReportTransactionAssembler;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.wip.CommentManager;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import java.io.IOException;
import java.util.Random;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Class <code>CommentManagerAction</code> is an <code>Action</code> that
 * receives control from various locations in the WRS web interface,
 * determines the relevant URLs and parameters for subsequent use by the
 * <code>CommentManager</code>, and redirects to the Comment Manager.
 */
public final class CommentManagerAction extends CitationAction {
    /**
     * Mapping parameter value that sends control through the open-report branch; compared ignoring
     * case.
     */
    private static final String FROM_VIEWER_OR_BUILDER = "FROM_VIEWER_OR_BUILDER";

    /**
     * Mapping parameter value for requests from the report management page; compared ignoring
     * case.
     */
    private static final String FROM_MANAGE = "FROM_MANAGE_PAGE";

    /**
     * Transfer notes are logged at 30000 when the property is true or absent, else at 20000, so
     * they can be raised above the usual threshold without code changes.
     */
    private static int XFER_LOG_LEVEL = 
        PropertyHelper.getPropertyAsBool(
            "wrs.commentManagerAction.logXferAsWarn", true) ? 
                Log.WARN : Log.INFO;

    public static final String REPOS_URL = "SBIPURL";

    /**
     * Shared by every request through this action instance, so access goes through the
     * synchronized addRandomValue.
     */
    private Random _random = new Random();

    /**
     * Process a request.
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
        SessionScopeManager smgr = 
            SessionScopeManager.getSessionScopeManager(request);

        String returnToWRSUrl = null;
        // The product name is the label shown for the return link inside the Comment Manager.
        String returnToWRSUrlLabel = BuildDataFactory.getBuildDataProvider().getProductName();

        /*
         * This action logic will be driven by this Action's parameter.  The
         * parameter is included explicitly in the request path mapping for
         * this Action.
         * The purpose is to designate where "control" is coming from (e.g.,
         * report viewer vs. report builder vs. report management page, etc.
         * and to ensure we provide the right "return" URL.
         */
        String command = mapping.getParameter();

        String relativeReturnUrl = null;

        CitationUrl reportUrl = null;

        /*
         * If the request came from either the report viewer or the report
         * builder, determine the report location from the current open
         * report.
         */
        if (FROM_VIEWER_OR_BUILDER.equalsIgnoreCase(command)) {
            try {
                // Throws IllegalStateException when there is no current report to link to; that
                // case is reported as a bad source page.
                relativeReturnUrl = OpenReportTransactionAssembler.createLinkToOpenCurrentReportInCurrentMode(request);
            } catch (IllegalStateException e) {
                errors.add("illegalSourcePage", 
                        new ActionMessage(
                                "error.comment.manager.access.bad.source.txt"));
                rval = mapping.findForward("Welcome");
            }
            // Skipped when the link could not be built, so no open report lookup is done after an
            // error.
            if (errors.isEmpty()) {
                OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
    
                if (openReport == null) {
                    errors.add("illegalSourcePage", 
                            new ActionMessage(
                                    "error.comment.manager.access.bad.source.txt"));
                    rval = mapping.findForward("Welcome");
                } else {
                    reportUrl = openReport.getUrl();
                    // Appended before the URL is made absolute, so the random parameter ends up
                    // inside the returned address.
                    relativeReturnUrl = addRandomValue(relativeReturnUrl);
                    returnToWRSUrl = buildWRSHttpUrl(request, relativeReturnUrl, ABSOLUTE_URL);
                    // The message is only formatted when it will be written, avoiding localization
                    // work otherwise.
                    if (logger.willLog(XFER_LOG_LEVEL)) {
                        String msg = L10N.getL10N(smgr).processFormat(
                                "wrs.commentManagerAction.xferNotes.fmt.txt", 
                                reportUrl, returnToWRSUrl);
                        logger.log(XFER_LOG_LEVEL, msg);
                    }
                }
            }                                                                                                                                                                                                                                                              
        } else if (FROM_MANAGE.equalsIgnoreCase(command)) {
            /*
             * The report manage page supplies the report file location.
             */
            reportUrl = acquireReportUrl(request, errors);
            // reportUrl is null when the parameter failed to parse; the resulting exception is
            // swallowed here and the error recorded by acquireReportUrl stops the redirect below.
            try {
                /*
                 * We'll replicate the folder being displayed on whatever folder
                 * is the parent of the report being opened.
                 */
                CitationUrl reportParentUrl = reportUrl.getParent();
                smgr.getUserHistory().setReportFolderOverride(reportParentUrl);
            } catch (Exception e) {
                // if the parent folder can't be determined, just ignore it.
            }
            // Returns to the report manager page; e.g. "reportManager.do" becomes
            // "reportManager.do?R=12345".
            relativeReturnUrl = addRandomValue("reportManager.do");
            returnToWRSUrl = buildWRSHttpUrl(request, relativeReturnUrl, ABSOLUTE_URL);
            if (logger.willLog(XFER_LOG_LEVEL)) {
                String msg = L10N.getL10N(smgr).processFormat(
                        "wrs.commentManagerAction.xferNotes.fmt.txt", 
                        reportUrl, returnToWRSUrl);
                logger.log(XFER_LOG_LEVEL, msg);
            }
        } else {
            /*
             * Request came from some unexpected location.
             */
            errors.add("illegalSourcePage", 
                    new ActionMessage(
                            "error.comment.manager.access.bad.source.txt"));
            rval = mapping.findForward("Welcome");
            // No return URL exists for an unknown source; the error also blocks the redirect step.
            returnToWRSUrl = null;
        }

        /*
         * If no errors, prepare Comment Manager for use and redirect to it.
         */
        if (errors.isEmpty()) {
            // Runs only when every branch above succeeded, so reportUrl and returnToWRSUrl are set
            // here.
            try {
                String redirectUrl = buildCMRedirect(smgr, reportUrl, 
                        returnToWRSUrl, returnToWRSUrlLabel);
                response.sendRedirect(redirectUrl);
                // The response is already committed by the redirect, so no forward may be
                // returned.
                rval = null;
            } catch (CitationException e) {
                errors.add("remoteAccessFailed", 
                        new ActionMessage("error.comment.manager.access.failed.txt"));
                // The errors are placed in request scope so the forwarded page can show them.
                request.setAttribute("sas_wrs_web_errors", errors);
                // Each source goes back to the page it came from; anything else lands on Welcome.
                if (FROM_VIEWER_OR_BUILDER.equalsIgnoreCase(command)) {
                    rval = mapping.findForward("openReport");
                } else if (FROM_MANAGE.equalsIgnoreCase(command)) {
                    rval = mapping.findForward("managePage");
                } else {
                    rval = mapping.findForward("Welcome");
                }
            }
        }


        return (rval);

    }

    /**
     * Append a "random" value onto the received action page.  The
     * returned action page will be used as a return address from the
     * Comment Manager back into the WRS.  
     * 
     * The random value makes the return URL unique, so the browser
     * re-acquires the display rather than taking it from its cache.
     */
    synchronized private String addRandomValue(String base) {
        // Any int, including negative values, so the suffix may start with a minus sign.
        int rand = _random.nextInt();
        String randStr = Integer.toString(rand);

        // Sized for base, digits and the three characters "?R=" or "&R=".
        StringBuilder rval = new StringBuilder(base.length() + randStr.length() + 3);
        rval.append(base);
        // The first query parameter takes '?', later ones '&': "a.do" gives "a.do?R=7", "a.do?x=1"
        // gives "a.do?x=1&R=7".
        if (base.indexOf('?') == -1) {
            rval.append("?R=");
        } else {
            rval.append("&R=");
        }
        rval.append(randStr);

        return rval.toString();
    }

    /**
     * To clarify client code, create constant values for the two forms of
     * the buildWRSHttpUrl method.
     */
    private static boolean RELATIVE_URL = true;
    /**
     * Passing ABSOLUTE_URL makes buildWRSHttpUrl prefix scheme, host, port and context path.
     */
    private static boolean ABSOLUTE_URL = ! RELATIVE_URL;

    /**
     * Determine the URL for an action within the running WRS instance.  
     * You can supply an already-complete URL and it will be returned to 
     * you unharmed.  If you supply just the starting portion of the URL
     * (i.e., whatever comes after the webapps and context name portions
     * of a complete URL) the starting portion will be prepended enough
     * stuff to make a complete URL. Or you can provide extra stuff after
     * the getContextPath value if you want.
     * 
     * @param request      The servlet input.
     * @param returnAction The action URL.
     * @param relativeUrl  Whether the URL is to be left relative.
     * 
     * @return   The full action URL.
     */
    private String buildWRSHttpUrl(HttpServletRequest request, 
            String returnAction, boolean relativeUrl) {

        StringBuilder buf = new StringBuilder(100);
        // A value that already starts with "http" (any case) is left as is; strings of three
        // characters or fewer can't, so they are always prefixed.
        if (! relativeUrl && 
                (returnAction.length() <= 3 || 
                        ! "http".equalsIgnoreCase(returnAction.substring(0, 4)))) {
            buf.append(request.getScheme()).append("://");
            buf.append(request.getServerName()).append(':').append(request.getServerPort());
            buf.append(request.getContextPath());
            buf.append('/');
        }

        buf.append(returnAction);
        return buf.toString();
    }

    /**
     * Prepare the Comment Manager for use and create the redirect URL to
     * be sent to the browser.
     * 
     * @param smgr  The session scope manager associated with the request.
     * @param reportUrl     The report URL to be opened, if any.
     * @param returnToWRSUrl    The URL to return to from Comment Manager.
     * @param returnToWRSUrlLabel The name of the return page, as seen by the end user.
     */
    private String buildCMRedirect(SessionScopeManager smgr, CitationUrl reportUrl, 
            String returnToWRSUrl, String returnToWRSUrlLabel) throws CitationException {
        CommentManager commentManager = CommentManager.getCommentManager(smgr);
        String redirectUrl = commentManager.prepareRemoteSessionForTransfer(
                reportUrl, returnToWRSUrl, returnToWRSUrlLabel);

        return redirectUrl;
    }

    /**
     * Obtain the URL of the report being opened by this action.
     *
     * @param request The current HttpServletRequest.
     * @param errors  The ActionErrors collection used by this action.
     *
     * @return The URL of the report being opened.
     */
    private CitationUrl acquireReportUrl(HttpServletRequest request, 
            ActionErrors errors) {
        // The report location comes from the SBIPURL request parameter; it may be null when
        // absent.
        String reportUrlStr = request.getParameter(REPOS_URL);
        SessionScopeManager sessionScopeManager = 
            SessionScopeManager.getSessionScopeManager(request);
        CitationUrl reportLocation = null;
        try {
            reportLocation = OpenReportManager.parseReportUrl(sessionScopeManager, reportUrlStr);
        } catch (CitationRepositoryException exc) {
            // On a syntax error null is returned and the error entry is what callers must check.
            errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
                    "wrs.controller.action.OpenReportDialogAction.error.reportUrl.syntaxInvalid.txt"));
        }

        return reportLocation;
    }
}
