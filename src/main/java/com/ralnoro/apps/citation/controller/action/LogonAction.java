package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.controller.action.report.OpenReportTransactionAssembler;
import com.ralnoro.apps.citation.model.pfs.WRSProfileMgr;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryHealthInfo;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.CitationLogonCredential;
import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.CitationLogonManager;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserBrowserHelper;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.model.user.WorkRequest;
import com.ralnoro.apps.citation.model.user.themes.ThemeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.TimeZoneHelper;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.LogonFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ChooseReportForm;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ReportManagementForm;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.servlet.util.ComponentPropertyManager;

import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public final class LogonAction extends CitationAction {

    // ======================= Constants ================================================
    //
    private static final String LOGON_WRV = "LOGON_WRV";
    private static final String LOGON_WRS = "LOGON_WRS";
    private static final String JSCRIPT_LOCATION = "scripts/";
    private static final boolean LOG_NON_WRS_AS_WARN;// set in static clause below

    // ======================== Static initialization ===================================
    //
    static {
        LOG_NON_WRS_AS_WARN = PropertyHelper.getPropertyAsBool("wrs.logon.nonWRSAsWarn", true);// default is true
    }


    // ======================= Instance Methods =========================================
    //
    /**
     * @see CitationAction#doPerform(ActionMapping, ActionForm, ActionErrors, Log, HttpServletRequest, HttpServletResponse)
     */
    public ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors, 
              Log logger, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        // local copies of form fields (ie,  user-specified fields)
        String           username            = null;
        String           password            = null;
        String           domain              = null;
        String           forcedRelogon       = null;
        LogonFormBean logonFormBean      = null;

        if ( form != null ) {
            logonFormBean = (LogonFormBean) form; 
            username  = logonFormBean.getUsername();
            password  = logonFormBean.getPassword();
            domain = logonFormBean.getDomain();
            forcedRelogon = logonFormBean.getForcedRelogon();
        }
        else {
            logonFormBean = new LogonFormBean();
            form = logonFormBean;
        }

        //---------------------------------------------------------------------------------
        //  If we are being forced to relogon, then drop any existing login session
        //  stuff before attempting the new logon.
        //---------------------------------------------------------------------------------
        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
        // The string compare is null-safe, so a missing form or a null forcedRelogon simply skips
        // the relogon reset.
        if ("yes".equals(forcedRelogon)) {
            // Cleared before the logoff so a confirm round trip that reuses this form bean does
            // not force a relogon again.
            logonFormBean.setForcedRelogon( "no" );
            if(ssm.isLoggedOn()) {
                ssm.logoff();
            }
            // Dropping the session-scoped form bean makes the next request build a fresh one
            // instead of reusing the old user's fields.
            if(mapping.getName() != null) { request.getSession().removeAttribute(mapping.getName()); }
            
        }

        ///---------------------------------------------------------------------------------
        //  Logon the user...
        //---------------------------------------------------------------------------------

        CitationLogonCredential credential = new CitationLogonCredential(request, username, password, domain);
        // A null result means the logon succeeded; any non-null forward is either "logonFailure"
        // or "confirm".
        ActionForward rval = _attemptLogon(logonFormBean, mapping, errors, logger, request, credential);
        // Runs before the failure check so work request return links are fixed up whether the
        // logon succeeded or not.
        fixupAnyPortalReturnLinks(request, ssm);
        if(rval != null) { return rval; } // logon failure or confirm
        
        //---------------------------------------------------------------------------------
        //  Case: User has been successfully logged on....
        //---------------------------------------------------------------------------------

        // set the locale early, so L10N resources are available in the logon phase
        Locale locale = this.getLocale(request);
        // The thread locale is set before any of the following steps so L10N lookups made during
        // the rest of logon use the user's locale.
        L10N.setThreadLocale(locale);

        ssm.setLocale(locale);
        UserBrowserHelper browserHelper = new UserBrowserHelper(request);
        ssm.setUserBrowserHelper(browserHelper);
        logger.log(Log.INFO, "LogonAction: Rendering with restricted columns and rows? " + browserHelper.restrictVisibleColsAndRows() );

        // Reads the application path from the current request, so it must run while the logon
        // request is still in hand.
        preserveWebApplicationPath(request);

        logger.log(Log.INFO, "LogonAction: User '", credential.getName(), "' is logged on");
        logger.log(Log.INFO, logonFormBean);

        //-- remove obsolete stuff from session or request scope...
        _removeObsoleteBeans(mapping, request);

        // initialize the CDD Component Helper. Sets JavaScript file locations...
        initializeTbeanComponentManager(request);

        // extract and cache the theme info from the request (if present there...)
        ThemeManager themeMgr = ThemeManager.getThemeManager( ssm );
        themeMgr.extractAndCacheThemeInfoFromRequest( request );

        // now see if there's a page that user wants to see first
        rval = _decideNextPage(mapping, errors, request, response);
        // From here on the forward is already chosen; the remaining steps only prepare session
        // state for that page.
        logger.log(Log.DEBUG, "Logon forwards to: ", rval);

        // reset error message which might be set in previous logon page
        if(logonFormBean != null) {
            logonFormBean.setErrorMessage(null);
            // Time zone setup needs the locale stored on the session manager, which was set
            // earlier in this method.
            _updateTimeZone(logonFormBean.getOffsetInMinutesTZ(), ssm);
        }

        request.getSession().setAttribute( "sas_wrs_dialog_logoff", null ); // in case it was set by a WRS dialog

        ssm.setCachedPathToImages(request);

        ssm.setRequestScheme(request);  

        // make sure the user's profile exists; only for logons that are not from remote
        if(WRSProfileMgr.needsInit() && (!credential.isFromRemote()) && ssm.isLoggedOn()) {
            SessionScopeManager sessionToUse = null;
            try {
                // try to get a (system) session able to write metadata
                sessionToUse = MultiSessionManager.instance().getSessionForMetadataWrite();
            }
            catch(Exception e) {
                // When no metadata-write session can be had, the user's own session is used
                // instead, so profile creation still gets attempted.
                sessionToUse = ssm;
            }       
            WRSProfileMgr.instance().ensureProfileExists(sessionToUse, request);
        }
        
        return rval;
    }
    
    /**
     * Fixes up any portal return links held by the session's work request.
     * Called on every logon attempt, for portal and nonportal scenarios alike.
     */
    private void fixupAnyPortalReturnLinks(HttpServletRequest request, SessionScopeManager ssm) {
        WorkRequest wr = ssm.getWorkRequest();
        if ( wr != null ) {
            wr.fixupAnyPortalReturnLinks(request); 
        }
    }
    
    /**
     * 
     * Preserve the web application path (/sas and the like)
     */
    private void preserveWebApplicationPath(HttpServletRequest request) {
        String webApplicationPath = ViewUtils.getWebApplicationPath(request);
        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
        ssm.setWebApplicationPath(webApplicationPath);
    }
    
    /**
     * Sets the product on the user's capabilities based on the Struts parameter of the action.
     *
     * @param ssm
     * @param mapping
     */
    private void setProductBasedOnStrutsParameter(SessionScopeManager ssm, ActionMapping mapping) {
        // An empty parameter and LOGON_WRS both select product 2, LOGON_WRV selects 1, and any
        // other value leaves the product on the capabilities unchanged.
        String logonProductRequested = mapping.getParameter();  // Struts parameter - config-specified for the action
        boolean isWRS;
        Capabilities caps = ssm.getCapabilities();   
        if( CommonUtils.isEmpty(logonProductRequested)) {
            isWRS = true;
            caps.setProduct( 2 );
        }
        else if( LOGON_WRS.equals( logonProductRequested )) {
            isWRS = true;
            caps.setProduct( 2 );
         }
        else if( LOGON_WRV.equals( logonProductRequested )) {
            isWRS = false;
            caps.setProduct( 1 );
        }
        else {
            // Unknown codes are also treated as non-WRS, so they get both the config error and the
            // transfer log entry.
            isWRS = false;
            ssm.getLog(this).log(Log.ERROR, "CONFIG ERROR? Unexpected logon product code (", logonProductRequested, ")");
        }
           
        if(!isWRS) {
            // level is configured by wrs.logon.nonWRSAsWarn
            int logLevel = LOG_NON_WRS_AS_WARN ? Log.WARN : Log.INFO;
            Log log = ssm.getLog(this);
            // Checked first so the message and the session's string form are only built when that
            // level is enabled.
            if(log.willLog(logLevel)) {
                log.log(logLevel, "Transfer to other than WRS by user: (", ssm, ")");
            }
        }
    }
    
    /**
     * Attempt a logon, returning null if success (ie, proceed to another form)
     *                   else a new forward (to logonFailure or confirm)
     *                   
     * @param logonFormBean
     * @param mapping
     * @param errors
     * @param logger
     * @param request
     * @param credential
     * 
     * @return null if success   OR    a forward to logonfailure or confirm
     */
    private ActionForward _attemptLogon(LogonFormBean logonFormBean, ActionMapping mapping, 
                ActionErrors errors, Log logger, HttpServletRequest request, CitationLogonCredential credential) {

        ActionForward rval = null;
        
        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(request);
        // The product is set before logonUser runs, so it applies to every attempt, including the
        // retry in case 6.
        setProductBasedOnStrutsParameter(ssm, mapping);
        boolean confirm = false;
        
        // domain-specific messages are used only when there is more than one domain to choose from
        boolean haveDomains = false;
        // A single domain counts as no domains, so the "nodomain" message variants are chosen in
        // that case.
        if ( logonFormBean != null && logonFormBean.getDomainList() != null && logonFormBean.getDomainList().size() > 1) {
            haveDomains = true;
        }
        try {
            // preserve the transfer request map across a session re-creation
            WorkRequest.tempHack_preserveTransferRequestMap(request);
            new CitationLogonManager(request).logonUser(credential);
        }
        catch (CitationLogonException e) {
            if ( logger.willLog(Log.DEBUG)) {
                L10N l10n = L10N.getL10N(getLocale(request)); 
                logger.log(Log.DEBUG, l10n.getString("wrs.controller.action.logonFailure.txt"), e);
            }
            // Codes 0 through 12 each map to a message key; any other code falls through to the
            // generic unknown error.
            switch ( e.getCode() ) {
                case 0: // no user name given
                    if (haveDomains) {
                        errors.add("Logon Failure", new ActionMessage("error.logon.no.user.name.txt"));   
                    } else {
                        errors.add("Logon Failure", new ActionMessage("error.logon.no.user.name.nodomain.txt"));   
                    }
                    break;
                case 1: // authentication error
                    if (haveDomains) {
                        errors.add("Logon Failure", new ActionMessage("error.logon.authentication.error.txt")); 
                    } else {    
                        errors.add("Logon Failure", new ActionMessage("error.logon.authentication.error.nodomain.txt"));  
                    }
                    break;
                case 2: // forced relogon
                    // No error is added here; the caller forwards to "confirm" so the user can
                    // agree to replace the existing logon.
                    confirm = true;
                    break;
                case 3: // internal error
                    errors.add("Logon Failure", new ActionMessage("error.logon.internal.error.txt"));
                    break;
                case 4: // bad session id
                    errors.add("Logon Failure", new ActionMessage("error.bad.session.id.txt"));
                    break;
                case 5: // no session passed
                    errors.add("Logon Failure", new ActionMessage("error.no.session.passed.txt"));
                    break;
                case 6: // user needs to relogon
                    // This retry recurses with the same credential after emptying the session, and
                    // it returns that result directly, skipping the forward choice below.
                    CitationLogonManager.logoutAndCreateEmptySession(request);
                    return this._attemptLogon(logonFormBean, mapping, errors, logger, request, credential);
                case 7: // unable to create new session
                    errors.add("Logon Failure", new ActionMessage("error.logon.internal.error.txt"));
                    break;
                case 8: // too many concurrent users
                    errors.add("Logon Failure", new ActionMessage("error.logon.too.many.users.txt"));
                    break;
                case 9: // access control exception
                    errors.add("Logon Failure", new ActionMessage("error.logon.access.control.exception.txt"));
                    break;
                case 10: // public user not allowed
                    errors.add("Logon Failure", new ActionMessage("error.public.user.not.allowed.txt"));
                    break;
                case 11: // specific user not allowed
                    errors.add("Logon Failure", new ActionMessage("error.specific.user.not.allowed.txt"));
                    break;
                case 12: // repository not initializable
                        // message key comes from the repository health info
                        String errCodeKey = RepositoryHealthInfo.getPreI18NErrorMsgKey();
                        errors.add("Logon Failure", new ActionMessage(errCodeKey));
                        break;
                default:
                    errors.add("Unknown Error", new ActionMessage("error.logon.unknown.error.txt"));
                    break;
            }

            // for next phase
            if (confirm) {
                rval = mapping.findForward("confirm");
            } else {
                // clear password from logonForm
                logonFormBean.setPassword("");
                // Go back to the logon phase (which of the "logonFailure" modules is governed
                // by configuration in struts-config.xml)
                rval = mapping.findForward("logonFailure");
            }
        }
        
        return rval;
    }
    
    private ActionForward _decideNextPage(ActionMapping mapping, ActionErrors errors, 
                             HttpServletRequest request, HttpServletResponse response) {
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        Log logger = smgr.getLog(this);
        ActionForward outForward = null;

        // now the first page that user will see
        smgr.setCurrentPage(1);

        // Create ChooseReportForm and ReportManagementForm, which are used immediately in Welcome page
        ChooseReportForm chooseReportForm = _getChooseReportFormInstance(request);
        ReportManagementForm reportManagementForm = _getReportManagementFormInstance(request);
        try {
            // Both forms share the same repository instance for this session.
            CitationRepositoryInterface repos = AdapterFactory.getRepository(smgr);
            chooseReportForm.setRepository(repos);
            reportManagementForm.setRepository(repos);
        } catch (CitationRepositoryException exc) {
            // repository is not accessible: log, log off and go back to the logon page
            try {
                // Falls back to a session-independent log when the session manager is no longer
                // logged on.
                Log log = (smgr.isLoggedOn() ? logger : SessionScopeManager.getLogWOSession(this));
                String msg = L10N.getL10N(smgr).getString("error.repository.access.failed.txt");
                log.log(Log.WARN, msg, exc, "\n[", smgr, "]"); 
            }
            catch(Exception ignore) { }
            try {
               smgr.logoff();     
            }
            catch(Exception ignore) { }
            
            // The key is the Struts global message property, so the error shows with page-wide
            // messages.
            errors.add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("error.repository.access.failed.txt"));
            outForward = mapping.findForward("logonFailure");
            return outForward;
        }
 
        //  ------------------------------------------------------------------------------------------------
        //
        //   Interpret any WorkRequest written to the session...
        //
        WorkRequest work = smgr.getWorkRequest();
        // getWorkRequest is dereferenced here without a null check, unlike
        // fixupAnyPortalReturnLinks.
        if( work.isWorkToDo() ) {
            outForward = analyzeWorkRequest(response, logger, outForward, work, smgr);
        }

        //  ------------------------------------------------------------------------------------------------
        //
        //   See if the user wants to skip the startup/welcome page and open their most recently viewed report...
        //
        // Notice that "outForward" is used (if non-null) as an indicator of whether a work request 
        // was successfully acted on in a previous block of code
        if ( outForward == null && smgr.getUserPreferences().isOpenLastReportViewedAtLogon() ) {
            CitationUrl lastReport = smgr.getReportHistory().getMostRecent();
            if ( lastReport != null ) {
                logger.log(Log.DEBUG, "Attempting to open most recent viewed report on login: ", lastReport);
                outForward = OpenReportTransactionAssembler.createActionForwardToOpenReportInViewer(lastReport, response);
            }
        }

        //  ------------------------------------------------------------------------------------------------
        //
        //   Go to the normal welcome/startup page (as configured in the struts-config.xml file)...
        //
        if (outForward == null) {
            // Used whenever neither a work request nor the last-report preference produced a
            // forward.
            outForward = mapping.findForward("welcome");
        }
        return outForward;
    }

    /**
     * <p>Acts on the work request found in the session at logon.
     * 
     * */
    private ActionForward analyzeWorkRequest(HttpServletResponse response, Log logger, ActionForward outForward, 
            WorkRequest work,SessionScopeManager ssm) { 
        logger.log(Log.INFO, "Logon acting on work request: ", work);

        CitationUrl reportUrlToRender = work.prepForViewReport();
        if( reportUrlToRender != null ) {
            // Action is to render a report in the viewer...
            logger.log(Log.INFO, "(portal?) work request specifies report to render...");
            
            // We'll first close any different report that is currently open...
            OpenReportManager.closeDifferentOpenReport( ssm, reportUrlToRender );

            // And we open the report specified by the WorkRequest
            outForward = OpenReportTransactionAssembler.createActionForwardToOpenReportInViewer(reportUrlToRender, response);
            // Acknowledged only after a forward is built; an uninterpreted request is left
            // pending.
            work.acknowledge();
        }
        else if( CommonUtils.isNotEmpty(work.getDeferredRequestPath() )) { 
            logger.log(Log.INFO, "User's original (pre-logon) path is being reinstated");
            // User started out somewhere other than main page of application, and now they wish to be taken there...
            outForward = ServletUtils.makeRedirectForward(work.getDeferredRequestPath());
            work.acknowledge();
        }
        else {
            logger.log(Log.INFO, "Logon - cannot interpret work request, continuing with normal logon: ", 
                    work);
        }
        return outForward;
    }
    
    //------------------------------------------------------------------------------------------------
    //
    /**
     *  _removeObsoleteBeans - remove existing logon bean instance from request or session scope
     *                         (needed if user backs up and re-logs in...)
     * @param mapping
     * @param request
     */
    private void _removeObsoleteBeans(ActionMapping mapping, HttpServletRequest request) {
        // remove the logon bean instance...
        if( mapping.getName() != null ) {
            // Only "request" scope clears the request attribute; any other scope, including none,
            // clears the session attribute.
            if ( "request".equals(mapping.getScope()) ) request.removeAttribute(mapping.getName());
            else request.getSession().removeAttribute(mapping.getName());
        }
    }
    
    //------------------------------------------------------------------------------------------------
    //
    // The ChooseReportForm and ReportManagementForm instances are session scoped objects,
    // created once and then reused on later requests.
    //------------------------------------------------------------------------------------------------
    //
    /**
     * _getChooseReportFormInstance() - gets the session's ChooseReportForm, creating and storing
     * it in the session if it's not there yet.
     * 
     * @return A cached instance of a user specific ChooseReportForm.
     */
    private ChooseReportForm _getChooseReportFormInstance( HttpServletRequest request ) {
        HttpSession session = request.getSession();
        SessionScopeManager sessMgr = SessionScopeManager.getSessionScopeManager(session);

        String formKey = "reportChooserForm";
        // The key must match the attribute name other code looks up; a mismatch would create a
        // second, disconnected form.
        ChooseReportForm chooseReportForm = (ChooseReportForm) session.getAttribute( formKey );
        if ( chooseReportForm == null ) {
            sessMgr.getLog(this).log(Log.DEBUG, " >>> Creating and storing session scoped ChooseReportForm... <<< ");
            chooseReportForm = new ChooseReportForm();
            // The manager is bound only when the form is created; a reused form keeps the one it
            // got at creation.
            chooseReportForm.setSessionScopeManager(sessMgr);
            session.setAttribute( formKey, chooseReportForm );
        }       
        return chooseReportForm;
    }

    //------------------------------------------------------------------------------------------------
    //
    /**
     * _getReportManagementFormInstance() - gets the session's ReportManagementForm, creating and storing
     * it in the session if it's not there yet.
     * 
     * @return A cached instance of a user specific ReportManagementForm.
     */
    private ReportManagementForm _getReportManagementFormInstance( HttpServletRequest request ) {

        HttpSession session = request.getSession();
        SessionScopeManager sessMgr = SessionScopeManager.getSessionScopeManager(session);

        String formKey = "reportManagementForm";
        ReportManagementForm reportManagementForm = (ReportManagementForm) session.getAttribute( formKey );
        if ( reportManagementForm == null ) {
            sessMgr.getLog(this).log(Log.DEBUG, " >>> Creating and storing session scoped ReportManagementForm... <<< ");
            reportManagementForm = new ReportManagementForm();
            reportManagementForm.setSessionScopeManager(sessMgr);
            session.setAttribute( formKey, reportManagementForm );
        }       
        return reportManagementForm;
    }
    
    //------------------------------------------------------------------------------------------------
    //
    /**
     * initializeTbeanComponentManager - initialize the ComponentPropertyManager helper bean...
     * @param request
     */
    public static void initializeTbeanComponentManager(HttpServletRequest request) {
        SessionScopeManager sessMgr = SessionScopeManager.getSessionScopeManager(request);
        sessMgr.getLog(request).log(Log.DEBUG, " >>> Initializing CDD Component manager... <<< ");
        ComponentPropertyManager propertyMgr = ComponentPropertyManager.getInstance(request);
        // Paths are relative ("scripts/"), so they resolve against the page's base location.
        propertyMgr.setJavaScriptLocation(JSCRIPT_LOCATION);
    }

    //------------------------------------------------------------------------------------------------
    //
    /**
     * _updateTimeZone() - sets the TimeZone on the session scope manager.
     *
     * Uses the time zone from the user preferences if set; otherwise determines it from the
     * browser offset and stores it in the preferences.
     */
    private void _updateTimeZone(String tzOffsetInMinutesStr, SessionScopeManager smgr) {
        if(smgr != null) {
             
            UserPreferences prefs = smgr.getUserPreferences();
            TimeZone timeZone;
            // A stored preference wins; the browser offset is used only when none is set, and the
            // result is saved so later logons skip detection.
            if( CommonUtils.isNotEmpty( prefs.getTimeZoneID() )) {
                // TimeZone.getTimeZone returns GMT for an unrecognized ID rather than failing.
                timeZone = TimeZone.getTimeZone( prefs.getTimeZoneID() );
            }
            else {
                TimeZoneHelper helper = new TimeZoneHelper(smgr.getLocale(), null);
                timeZone = helper.determineTimeZoneFromBrowserOffset(tzOffsetInMinutesStr);
                prefs.setTimeZoneID(timeZone.getID());
            }

            smgr.setTimeZone( timeZone );
        }
    }//_updateTimeZone
    
}
