/*
 * Builds the URLs, Struts forwards, action objects and HTML instruction documents that send a
 * browser to the report viewer, linked viewer, builder or wizard. The main path runs through
 * _prepareOpenReportLinkForContext: it picks an action path from the target context and from
 * whether report parameters are present, encodes the report location and section, and then either
 * writes a query string into a StringBuilder or sets attributes on an HttpAction. Absolute links
 * are formed from the request's AppServerInfo when it resolves to a URL, and relative links
 * otherwise. Fixed links for the current, previous or new report are returned as constants or made
 * absolute through _toAbsoluteUrl.
 */
package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.AppServerInfo;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.OpenReportRequest;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.ReportParameter;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.ReportParameters;
import com.ralnoro.apps.citation.view.tbeans.html.BaseCompositeLayout;
import com.ralnoro.apps.citation.view.tbeans.html.HTMLDocumentContent;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForward;
import com.ralnoro.apps.citation.util.Log;

/**
 * Builds links, forwards and instruction files for opening reports in the viewer, builder and wizard.
 */
public class OpenReportTransactionAssembler
{
    /**
     * Target-context codes passed to the link builders; any other value falls back to the plain
     * viewer actions in the switch statements.
     */
    private static final int TARGET_REPORT_CONTEXT_VIEWER = 0;
    private static final int TARGET_REPORT_CONTEXT_LINKED_VIEWER = 1;

    private static final int TARGET_REPORT_CONTEXT_BUILDER = 2;

    /**
     * Request parameter names for the report location and the target section; they are used both
     * in query strings and as hidden form field names in the instruction file.
     */
    private static final String _LINK_PARM_REPORT_ID = "rsRID";
    private static final String _LINK_PARM_TARGET_SECTION = "rsTS";

    private static final String _LAUNCHER_WIZARD_LINK_PREFIX = "openRW.do?rsAM=";

    private static final String _LAUNCHER_VIEWER_LINKED_REPORT = "openLinkedRV.do";
    private static final String _LAUNCHER_VIEWER_LINKED_REPORT_PARMS = "openLinkedRVParms.do";
    private static final String _LAUNCHER_VIEWER_REPORT_URL = "openRVUrl.do";
    private static final String _LAUNCHER_VIEWER_LINK_PREFIX_ACTION_ONLY = "openRV.do";
    private static final String _LAUNCHER_VIEWER_LINK_PREFIX = _LAUNCHER_VIEWER_LINK_PREFIX_ACTION_ONLY + "?rsAM=";
    /**
     * Viewer action used when report parameters follow; the prefix already holds "?rsAM=pUrl", so
     * later parameters are joined with "&".
     */
    private static final String _LAUNCHER_VIEWER_PARM_REPORT_URL = _LAUNCHER_VIEWER_LINK_PREFIX + "pUrl";

    private static final String _LAUNCHER_BUILDER_REPORT_URL = "openRBUrl.do";
    private static final String _LAUNCHER_BUILDER_LINK_PREFIX = "openRB.do?rsAM=";
    private static final String _LAUNCHER_BUILDER_PARM_REPORT_URL = _LAUNCHER_BUILDER_LINK_PREFIX + "pUrl";

    private static final String _LAUNCHER_BUILDER_CURRENT_REPORT = "openRBCurrent.do";
    private static final String _LAUNCHER_BUILDER_BLANK_REPORT = "openRBNew.do";

    private static final String _LAUNCHER_VIEWER_CURRENT_REPORT = _LAUNCHER_VIEWER_LINK_PREFIX + "curr";
    private static final String _LAUNCHER_VIEWER_PREV_REPORT = _LAUNCHER_VIEWER_LINK_PREFIX + "prev";

    private static final String _LAUNCHER_WIZARD_BLANK_REPORT = _LAUNCHER_WIZARD_LINK_PREFIX + "new";

    // action names that identify a request to open a report for viewing
    private static final Set _emailLinkActions;

    /**
     * The instruction file's form posts to the same action that a parameterised viewer link uses,
     * so a submitted form and a direct link are handled the same way.
     */
    private static final String _OPEN_REPORT_INSTRUCTION_FILE_FORM_ACTION = _LAUNCHER_VIEWER_PARM_REPORT_URL;

    static
    {
        // Holds only bare action names, because isOpenReportForViewingRequest compares against the
        // last path segment of the request URI, which excludes the query string.
        _emailLinkActions = new HashSet();
        _emailLinkActions.add(_LAUNCHER_VIEWER_REPORT_URL);
        _emailLinkActions.add(_LAUNCHER_VIEWER_LINKED_REPORT_PARMS);
        _emailLinkActions.add(_LAUNCHER_VIEWER_LINKED_REPORT);
        _emailLinkActions.add(_LAUNCHER_VIEWER_LINK_PREFIX_ACTION_ONLY);
    }

    private OpenReportTransactionAssembler() {}

    /**
     * Reads the report session mode from the session scope and returns an absolute link to the
     * builder for mode 0 or the viewer for mode 1; any other mode throws IllegalStateException.
     */
    public static String createLinkToOpenCurrentReportInCurrentMode(HttpServletRequest request)
    {
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);

        // session mode 0 is the builder, 1 is the viewer
        int openMode = OpenReportManager.getReportSessionMode(smgr);
        if (openMode == 0)
            return OpenReportTransactionAssembler.createLinkToOpenCurrentReportInBuilder(request);
        else if (openMode == 1)
            return OpenReportTransactionAssembler.createLinkToOpenCurrentReportInViewer(request);
        else
            throw new IllegalStateException("Current mode of current report could not be determined. A report may not be open currently.");
    }

    /**
     * Produces a URL-encoded builder link for the given request; the action path is chosen by
     * whether the request carries report parameters.
     */
    public static String createLinkToOpenReportInBuilder(OpenReportRequest reportURL, ServletResponse response)
    {
        return _createOpenReportLinkForContext(reportURL, TARGET_REPORT_CONTEXT_BUILDER, response);
    }

    /**
     * Returns the relative action path only; the request-taking overload makes it absolute.
     */
    public static final String createLinkToOpenCurrentReportInBuilder()
    {
        return _LAUNCHER_BUILDER_CURRENT_REPORT;
    }

    public static final String createLinkToOpenNewReportInBuilder()
    {
        return _LAUNCHER_BUILDER_BLANK_REPORT;
    }

    /**
     * The request argument is not read; the server prefix comes from a freshly built
     * AppServerInfo, and a malformed server URL yields an empty string.
     */
    public static final String createLinkToOpenCurrentReportInBuilder(HttpServletRequest request)
    {
        AppServerInfo appServerInfo = AppServerInfo.newAppServerInfo();
        String relativeUrl = createLinkToOpenCurrentReportInBuilder();
        return _toAbsoluteUrlIgnoreException(appServerInfo, relativeUrl);
    }

    public static final String createLinkToOpenNewReportInWizard()
    {
    	return _LAUNCHER_WIZARD_BLANK_REPORT;
    }

    public static String createLinkToOpenPreviousLinkChainReportInViewer()
    {
        return _LAUNCHER_VIEWER_PREV_REPORT;
    }

    /**
     * Attaches a new AppServerInfo to the request so that the resulting viewer link is absolute
     * and can be used outside the current page.
     */
    static String createDistributableReportViewerLink(CitationUrl reportLocation, HttpServletRequest request, HttpServletResponse response)
    {
        AppServerInfo appServerInfo = AppServerInfo.newAppServerInfo();

        OpenReportRequest openReportRequest = new OpenReportRequest(appServerInfo, reportLocation);

        return createLinkToOpenReportInViewer(openReportRequest, response);
    }

    public static String createLinkToOpenReportInViewer(OpenReportRequest openRequest, ServletResponse response)
    {
        return _createOpenReportLinkForContext(openRequest, TARGET_REPORT_CONTEXT_VIEWER, response);
    }

    public static String createLinkToOpenLinkedReportInViewer(OpenReportRequest openRequest, ServletResponse response)
    {
        return _createOpenReportLinkForContext(openRequest, TARGET_REPORT_CONTEXT_LINKED_VIEWER, response);
    }

    /**
     * Same action-path choice as createLinkToOpenLinkedReportInViewer, but the result goes into
     * the HttpAction as a URL base plus attributes instead of a concatenated link.
     */
    public static void prepareActionToOpenLinkedReportInViewer(HttpAction httpAction, OpenReportRequest openRequest, ServletResponse response)
    {
        _prepareOpenReportLinkForContext(openRequest, TARGET_REPORT_CONTEXT_LINKED_VIEWER, response, httpAction);
    }

    /**
     * The response must be non-null because encodeBestEffort only URL-encodes values when a
     * response is supplied, and encodeURL is only applied to an HttpServletResponse; the link is
     * returned as a redirect forward.
     */
    public static ActionForward createActionForwardToOpenReportInViewer(CitationUrl reportUrl, HttpServletResponse response)
    {
        if (response == null)
            throw new IllegalArgumentException("Response parameter must be non-null");

        OpenReportRequest rURL = new OpenReportRequest(reportUrl);
        String webLink = createLinkToOpenReportInViewer(rURL, response);
        return ServletUtils.makeRedirectForward(webLink);
    }

    public static final String createLinkToOpenCurrentReportInViewer()
    {
        return _LAUNCHER_VIEWER_CURRENT_REPORT;
    }

    /**
     * As with the builder variant, the request is not read and a MalformedURLException leads to an
     * empty string.
     */
    public static final String createLinkToOpenCurrentReportInViewer(HttpServletRequest request)
    {
        AppServerInfo appServerInfo = AppServerInfo.newAppServerInfo();
        String relativeUrl = createLinkToOpenCurrentReportInViewer();
        return _toAbsoluteUrlIgnoreException(appServerInfo, relativeUrl);
    }

    /**
     * Note that if the request carries no AppServerInfo this method
     * produces relative links.
     */
    private static String _createOpenReportLinkForContext(OpenReportRequest openRequest, int targetContext, ServletResponse response)
    {
        // Fills a buffer through the StringBuilder overload and then passes the link through
        // encodeURL when the response is an HttpServletResponse, letting the container add session
        // tracking if it needs it.
        StringBuilder linkBuffer = new StringBuilder();
        _prepareOpenReportLinkForContext(openRequest, targetContext, response, linkBuffer);
        String rval = linkBuffer.toString();
        if (response instanceof HttpServletResponse)
            rval = ((HttpServletResponse)response).encodeURL(rval);

        return rval;
    }

    /**
     * Matches the last path segment of the request URI against the viewer action names; for
     * "/app/openRVUrl.do" the segment is "openRVUrl.do", so the result is true.
     */
    public static boolean isOpenReportForViewingRequest(HttpServletRequest request)
    {
        boolean rval = false;
        try
        {
            // Any runtime exception while reading or slicing the URI is logged at INFO level and
            // the method reports false.
            String uri = request.getRequestURI();
            String action = uri.substring(uri.lastIndexOf("/") + 1);
            rval = _emailLinkActions.contains(action);
        }
        catch (RuntimeException e)
        {
            SessionScopeManager.getSessionScopeManager(request).getLog(OpenReportManagerAction.class).log(Log.INFO, e);
        }
        return rval;
    }

    private static void _prepareOpenReportLinkForContext(OpenReportRequest openRequest, int targetContext, ServletResponse response, StringBuilder out)
    {
        // A null AppServerInfo leads to a relative link; a null ReportParameters picks the action
        // path without parameters.
        AppServerInfo appServerInfo = openRequest.getAppServerInfo();
        ReportParameters reportParms = openRequest.getReportParameters();

        boolean isReportParmsPresent = (reportParms != null);

        CitationUrl reportLocation = openRequest.getReportLocation();
        // The location and section are URL-encoded only when a response is given; a null section
        // stays null and the rsTS parameter is then left out.
        String reportUrlValue = reportLocation.toUrlStr();
        reportUrlValue = OpenReportTransactionAssembler.encodeBestEffort(reportUrlValue, response);

        String targetSectionValue = openRequest.getTargetSectionIdentifier();
        targetSectionValue = OpenReportTransactionAssembler.encodeBestEffort(targetSectionValue, response);

        // convenience variable - build the correct link prefix based on target context and whether or not report parms are present
        String actionPath;

        // Each context has a pair of action paths, one for requests with report parameters and one
        // without; for example, the linked viewer with parameters uses openLinkedRVParms.do.
        switch (targetContext)
        {
            case TARGET_REPORT_CONTEXT_VIEWER:
            {
                actionPath = isReportParmsPresent
                             ? OpenReportTransactionAssembler._LAUNCHER_VIEWER_PARM_REPORT_URL
                             : OpenReportTransactionAssembler._LAUNCHER_VIEWER_REPORT_URL;
                break;
            }
            case TARGET_REPORT_CONTEXT_LINKED_VIEWER:
            {
                actionPath = isReportParmsPresent
                             ? OpenReportTransactionAssembler._LAUNCHER_VIEWER_LINKED_REPORT_PARMS
                             : OpenReportTransactionAssembler._LAUNCHER_VIEWER_LINKED_REPORT;
                break;
            }
            case TARGET_REPORT_CONTEXT_BUILDER:
            {
                actionPath = isReportParmsPresent
                             ? OpenReportTransactionAssembler._LAUNCHER_BUILDER_PARM_REPORT_URL
                             : OpenReportTransactionAssembler._LAUNCHER_BUILDER_REPORT_URL;
                break;
            }
            default:
            {
                actionPath = isReportParmsPresent
                             ? OpenReportTransactionAssembler._LAUNCHER_VIEWER_PARM_REPORT_URL                            
                             : OpenReportTransactionAssembler._LAUNCHER_VIEWER_REPORT_URL;
                break;
            }
        }

        // optimize memory allocation
        int len = actionPath.length() + _LINK_PARM_REPORT_ID.length() + reportUrlValue.length() + 2;

        if (openRequest.getAppServerInfo() != null)
        {
            // rough allowance for the absolute server prefix
            len += 45;
        }

        if (targetSectionValue != null)
        {
            len += _LINK_PARM_TARGET_SECTION.length() + targetSectionValue.length() + 2;
        }

        if (isReportParmsPresent)
        {
            // A flat extra capacity is reserved when parameters are present, whatever their
            // number.
            len += 1000;
        }

        // now, build the link
        StringBuilder linkBuffer = new StringBuilder(len);
        // add in the app server info
        if (appServerInfo != null)
        {
            // When an application path exists without a trailing slash, only a "/" is put in front
            // of the action path here; the server part is added in front of the whole buffer at
            // the end.
            try
            {
                String outSuffix = appServerInfo.getApplicationPath();
                if (outSuffix != null && (!outSuffix.endsWith("/")))
                    linkBuffer.append("/");
            }
            catch (MalformedURLException me)
            {
                SessionScopeManager.getLogWOSession(OpenReportManagerAction.class).log(Log.ERROR, me);
            }
        }
        // add prefix as determined by the target context
        linkBuffer.append(actionPath);
        // make the decision whether or not to place ? or & in front of first request parm
        int qMarkPosInPrefix = actionPath.indexOf("?");
        // With no "?" in the action path one is added; a "?" in the middle means parameters
        // already exist, so "&" is used; a trailing "?" needs nothing. For "openRV.do?rsAM=pUrl"
        // this gives "openRV.do?rsAM=pUrl&rsRID=...".
        if (qMarkPosInPrefix == -1)
            linkBuffer.append("?");
        else if (qMarkPosInPrefix != (actionPath.length() - 1))
            linkBuffer.append("&");
        // add report url and target section values
        linkBuffer.append(OpenReportTransactionAssembler._LINK_PARM_REPORT_ID).append("=").append(reportUrlValue);
        if (targetSectionValue != null)
        {
            linkBuffer.append("&").append(_LINK_PARM_TARGET_SECTION).append("=").append(targetSectionValue);
        }
        // append report parameters if present
        if (isReportParmsPresent)
        {
            // Each value of a multi-valued parameter becomes its own "&id=value" pair with the id
            // repeated, so an id "r" with values "a" and "b" adds "&r=a&r=b".
            Iterator rpItor = reportParms.getParameters().iterator();
            while (rpItor.hasNext())
            {
                ReportParameter reportParm = (ReportParameter) rpItor.next();
                String parmId = reportParm.getId();
                String encodedParmId = OpenReportTransactionAssembler.encodeBestEffort(parmId, response);

                String[] parmValue = new String[reportParm.getValues().size()];
                reportParm.getValues().toArray(parmValue);

                for (int pvIndex = 0; pvIndex < parmValue.length; pvIndex++)
                {
                    linkBuffer.append("&")
                              .append(encodedParmId)
                              .append("=")
                              .append(OpenReportTransactionAssembler.encodeBestEffort(parmValue[pvIndex], response));
                }
            }
        }
        // if an AppServerInfo was passed in, choose an absolute link
        if (appServerInfo != null)
        {
            // When the server URL resolves, its external form is put before the built link, the
            // result goes to out, and the method returns; if it throws MalformedURLException, the
            // error is logged and the relative link is written instead.
            try
            {
                URL url = appServerInfo.getUrl();
                String outSuffix = new StringBuffer().append(url.toExternalForm()).append(linkBuffer.toString()).toString();
                out.append(outSuffix);
                return;
            }
            catch (MalformedURLException me)
            {
                SessionScopeManager.getLogWOSession(OpenReportManagerAction.class).log(Log.ERROR, me);
            }
        }
        out.append(linkBuffer);
    }

    /**
     * Wraps _toAbsoluteUrl for callers that cannot handle MalformedURLException; the error is
     * logged and the empty string is returned.
     */
    private static String _toAbsoluteUrlIgnoreException(AppServerInfo appServerInfo, String linkSuffix)
    {
        try
        {
            return _toAbsoluteUrl(appServerInfo, linkSuffix);
        }
        catch (MalformedURLException me)
        {
            SessionScopeManager.getLogWOSession(OpenReportManagerAction.class).log(Log.ERROR, me);
        }
        return "";
    }

    private static String _toAbsoluteUrl(AppServerInfo appServerInfo, String linkSuffix) throws MalformedURLException
    {
        StringBuilder linkTrailer = new StringBuilder();
        if (appServerInfo.getApplicationPath() != null)
        {
            String appPath = appServerInfo.getApplicationPath();
            appPath = CommonUtils.forwardSlashes(appPath);
            linkTrailer.append(appPath);
            if (!appPath.endsWith("/"))
                linkTrailer.append("/");
        }

        linkTrailer.append(linkSuffix);
        URL url = new URL(appServerInfo.getProtocol(), appServerInfo.getServerName(), appServerInfo.getPort(), linkTrailer.toString());
        return url.toExternalForm();
    }

    /**
     * Same action-path choice as the StringBuilder overload, but the HttpAction receives a URL
     * base and separate attributes, so no query string is built here.
     */
    private static void _prepareOpenReportLinkForContext(OpenReportRequest openRequest, int targetContext, ServletResponse response, HttpAction out)
    {
        AppServerInfo appServerInfo = openRequest.getAppServerInfo();
        ReportParameters reportParms = openRequest.getReportParameters();

        boolean isReportParmsPresent = (reportParms != null);

        CitationUrl reportLocation = openRequest.getReportLocation();
        String reportUrlValue = reportLocation.toUrlStr();
        reportUrlValue = encodeBestEffort(reportUrlValue, response);

        String targetSectionValue = openRequest.getTargetSectionIdentifier();
        targetSectionValue = encodeBestEffort(targetSectionValue, response);

        // convenience variable - build the correct link prefix based on target context and whether or not report parms are present
        String actionPath;

        switch (targetContext)
        {
            case TARGET_REPORT_CONTEXT_VIEWER:
            {
                actionPath = isReportParmsPresent
                                                              ?
                                                              OpenReportTransactionAssembler._LAUNCHER_VIEWER_PARM_REPORT_URL
                                                              : OpenReportTransactionAssembler._LAUNCHER_VIEWER_REPORT_URL;
                break;
            }
            case TARGET_REPORT_CONTEXT_LINKED_VIEWER:
            {
                actionPath = isReportParmsPresent
                                                              ?
                                                              OpenReportTransactionAssembler._LAUNCHER_VIEWER_LINKED_REPORT_PARMS
                                                              : OpenReportTransactionAssembler._LAUNCHER_VIEWER_LINKED_REPORT;
                break;
            }
            case TARGET_REPORT_CONTEXT_BUILDER:
            {
                actionPath = isReportParmsPresent
                                                              ?
                                                              OpenReportTransactionAssembler._LAUNCHER_BUILDER_PARM_REPORT_URL
                                                              : OpenReportTransactionAssembler._LAUNCHER_BUILDER_REPORT_URL;
                break;
            }
            default:
            {
                actionPath = isReportParmsPresent
                                                              ?
                                                              OpenReportTransactionAssembler._LAUNCHER_VIEWER_PARM_REPORT_URL
                                                              : OpenReportTransactionAssembler._LAUNCHER_VIEWER_REPORT_URL;
                break;
            }
        }

        // The base stays null when there is no AppServerInfo or its URL is malformed, and the code
        // then falls back to a relative base.
        StringBuilder baseUrlBuffer = null;
        // add in the app server info
        if (appServerInfo != null)
        {
            try
            {
                URL url = appServerInfo.getUrl();
                String part1 = url.toExternalForm();
                baseUrlBuffer = new StringBuilder(part1.length() + 1 + actionPath.length());
                baseUrlBuffer.append(part1);
            }
            catch (MalformedURLException me)
            {
                SessionScopeManager.getLogWOSession(OpenReportManagerAction.class).log(Log.ERROR, me);
            }
        }

        if (baseUrlBuffer == null)
        {// use relative urls
            baseUrlBuffer = new StringBuilder(actionPath.length() + 1);
        }
        // add a separating slash unless the base is empty or already ends with one
        if (baseUrlBuffer.lastIndexOf("/") != baseUrlBuffer.length() - 1)
            baseUrlBuffer.append("/");

        baseUrlBuffer.append(actionPath);

        out.setURLBase(baseUrlBuffer.toString());

        // The report location and section go in as values that were already URL-encoded by
        // encodeBestEffort.
        ActionUtil.assignConstantCustomAttribute(out, _LINK_PARM_REPORT_ID, reportUrlValue);
        if (targetSectionValue != null)
        {
            ActionUtil.assignConstantCustomAttribute(out, _LINK_PARM_TARGET_SECTION, targetSectionValue);
        }
        // append report parameters if present
        if (isReportParmsPresent)
        {
            Iterator rpItor = reportParms.getParameters().iterator();
            while (rpItor.hasNext())
            {
                ReportParameter reportParm = (ReportParameter) rpItor.next();
                String parmId = reportParm.getId();
                // Parameter ids and the whole value list are handed to the action unencoded,
                // unlike the string link builder, which encodes each id and value.
                ActionUtil.assignConstantCustomAttribute(out, parmId, reportParm.getValues());
            }
        }
    }

    /**
     * Renders the "wrs_OpenReportInstructions" template into bytes: an HTML-encoded title from the
     * report file name, an absolute form action, and hidden fields for the report id, the section
     * and each parameter value.
     */
    public static byte[] prepareOpenReportInstructionFile(OpenReportRequest openRequest, HttpServletRequest request) throws IOException
    {
        CitationUrl reportLocation = openRequest.getReportLocation();
        String reportNameNoExtension = reportLocation.getFileNameWOExtension();
        BaseCompositeLayout docComponent = new BaseCompositeLayout();
        docComponent.setTemplateKey("wrs_" + "OpenReportInstructions");
        docComponent.setRequest(request);

        // setup doc title
        String docTitle = reportNameNoExtension;
        HTMLDocumentContent titleContent = new HTMLDocumentContent();
        titleContent.setContent(CommonUtils.htmlEncodeForDisplay(docTitle));
        docComponent.setComponent("TITLE", titleContent);

        // setup action in form action element
        String formAction;
        try
        {
            // The AppServerInfo is used without a null check, so the open request must carry one;
            // only MalformedURLException is caught, and then FORM_ACTION is left unset.
            AppServerInfo appServerInfo = openRequest.getAppServerInfo();

            StringBuilder actionEpilog = new StringBuilder();
            if (appServerInfo.getApplicationPath() != null)
            {
                String appPath = appServerInfo.getApplicationPath();
                appPath = CommonUtils.forwardSlashes(appPath);
                actionEpilog.append(appPath);
                if (!appPath.endsWith("/"))
                    actionEpilog.append("/");
            }
            actionEpilog.append(_OPEN_REPORT_INSTRUCTION_FILE_FORM_ACTION);
            URL url = new URL(appServerInfo.getProtocol(), appServerInfo.getServerName(), appServerInfo.getPort(), actionEpilog.toString());
            formAction = url.toExternalForm();
            HTMLDocumentContent formActionContent = new HTMLDocumentContent();
            formActionContent.setContent(formAction);
            docComponent.setComponent("FORM_ACTION", formActionContent);
        }
        catch (MalformedURLException me)
        {
            SessionScopeManager.getLogWOSession(OpenReportManagerAction.class).log(Log.ERROR, me);
        }

        // setup report id hidden field
        String reportIdStr = reportLocation.toUrlStr();
        // Values here are HTML-encoded rather than URL-encoded because they go into form field
        // attributes, and the browser encodes them when the form is submitted.
        String reportIdMarkup = _toHiddenFieldMarkup(_LINK_PARM_REPORT_ID, CommonUtils.htmlEncode(reportIdStr));
        HTMLDocumentContent reportIdContent = new HTMLDocumentContent();
        reportIdContent.setContent(reportIdMarkup);
        docComponent.setComponent("REPORT_ID_FIELD", reportIdContent);

        // setup target section hidden field
        String sectionId = openRequest.getTargetSectionIdentifier();
        // The section field is added only for a section id that CommonUtils.isNotEmpty accepts;
        // otherwise the template gets no SECTION_ID_FIELD component.
        if (CommonUtils.isNotEmpty(sectionId))
        {
            String sectionIdMarkup = _toHiddenFieldMarkup(_LINK_PARM_TARGET_SECTION, CommonUtils.htmlEncode(sectionId));
            HTMLDocumentContent sectionIdContent = new HTMLDocumentContent();
            sectionIdContent.setContent(sectionIdMarkup);
            docComponent.setComponent("SECTION_ID_FIELD", sectionIdContent);
        }

        // setup parameter hidden fields
        ReportParameters parmMappings = openRequest.getReportParameters();
        // Parameters produce one hidden field per value, with fields separated by newlines; an
        // empty or missing parameter set leaves PARAMETER_MAPPINGS unset.
        if (parmMappings != null && !parmMappings.isEmpty())
        {
            List mappingList = parmMappings.getParameters();

            StringBuilder allParmMarkup = new StringBuilder(mappingList.size() * 100);
            Iterator mItor = mappingList.iterator();
            while (mItor.hasNext())
            {
                ReportParameter reportParm = (ReportParameter) mItor.next();
                String parmId = reportParm.getId();
                String encodedParmId = CommonUtils.htmlEncode(parmId);

                String[] parmValue = new String[reportParm.getValues().size()];
                reportParm.getValues().toArray(parmValue);

                for (int pvIndex = 0; pvIndex < parmValue.length; pvIndex++)
                {
                    String singleParmValue = parmValue[pvIndex];

                    String parmMarkup = _toHiddenFieldMarkup(encodedParmId, CommonUtils.htmlEncode(singleParmValue));
                    if (allParmMarkup.length() > 0)
                        allParmMarkup.append("\n");
                    allParmMarkup.append(parmMarkup);
                }
            }
            HTMLDocumentContent parmContent = new HTMLDocumentContent();
            parmContent.setContent(allParmMarkup.toString());
            docComponent.setComponent("PARAMETER_MAPPINGS", parmContent);
        }

        StringWriter docWriter = new StringWriter();
        docComponent.write(docWriter);
        // getBytes without a charset uses the platform default encoding for the rendered document.
        return docWriter.toString().getBytes();
    }

    /**
     * Inserts its arguments as given, so callers must HTML-encode both; ("rsRID", "x") gives
     * <input type="hidden" name="rsRID" value="x"/>.
     */
    private static String _toHiddenFieldMarkup(String fieldName, String value)
    {
        StringBuilder out = new StringBuilder("<input type=\"hidden\" name=\"").append(fieldName).append("\" value=\"").append(value).append("\"/>");

        return out.toString();
    }

    /**
     * Returns null for null input and the raw text when no response is given; otherwise
     * URL-encodes as UTF-8, so "a b/c" becomes "a+b%2Fc", and falls back to the raw text if the
     * encoding is reported unsupported.
     */
    private static String encodeBestEffort(String textToEncode, ServletResponse response)
    {
        if (textToEncode == null)
            return textToEncode;

        if (response != null)
        {
            try
            {
                return URLEncoder.encode(textToEncode, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
        else
            return textToEncode;

        return textToEncode;
    }

}
