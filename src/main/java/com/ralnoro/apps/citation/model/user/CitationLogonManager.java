/*
 * Logs a user on to the web application and ties the result to a SessionScopeManager bound to one
 * HTTP session. logonUser wraps logonUserNow with before-and-after logging and records success or
 * failure in KeyUserActionLog. logonUserNow runs validityCheck, obtains a platform session context
 * (from a portal session, a one-time password, or a name and password), pools the user, commits
 * the logon through notifySessionManagerOfLogon, optionally removes duplicate logons and checks
 * capabilities. The facade entry points build a credential from an existing session context or
 * from a bare user name. Platform and other exceptions are translated into CitationLogonException
 * codes, and the SessionScopeManager is looked up lazily and cached per instance.
 */
package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.model.pfs.PFSFactory;
import com.ralnoro.apps.citation.model.pfs.PFSHelperInterface;
import com.ralnoro.apps.citation.model.pfs.SessionHelper;
import com.ralnoro.apps.citation.model.repository.FileXfer;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryHealthInfo;
import com.ralnoro.apps.citation.model.scheduler.inprocess.WRSExecutionProvider;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Formatter;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.security.CredentialLoginServiceException;
import com.ralnoro.services.security.LoginServiceException;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserIdentityInterface;
import com.ralnoro.services.user.UserInitializationException;

import java.rmi.RemoteException;
import java.security.AccessControlException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CitationLogonManager {
    
    /**
     * Attribute key under which getContextFromPortal stores the portal's session id on the local
     * session context, when that id is non-empty.
     */
    private static final String REMOTE_SESSION_ID = "REMOTE_SESSION_ID";
    
    /**
     * When true, validityCheck substitutes the developer credential for an invalid one instead of
     * rejecting it; read once at class load, default false.
     */
    private static final boolean _testingSubstituteDevelCredential = 
        PropertyHelper.getPropertyAsBool("wrs.logonManager.substituteDevelCredential", false);
    /**
     * When true, notifySessionManagerOfLogon prints the full session and user contexts instead of
     * a one-line completion message.
     */
    private static final boolean _dumpLogonContext = 
        PropertyHelper.getPropertyAsBool("wrs.logonManager.dumpLogonContext", false);
    
    /**
     * Defaults to true; only when it is set false does maybeDestroyDuplicateLogons ask
     * MultiSessionManager to remove other logons.
     */
    private static final boolean ALLOW_DUPLICATE_LOGONS = 
        PropertyHelper.getPropertyAsBool("wrs.logonManager.allowDuplicateLogons", true);
    
    // key into the session context for the name we broadcast for server SIDE pooling
    private static final String CLIENT_SIDE_POOL_USER_KEY_IN_SESSION_CONTEXT = 
        "com.ralnoro.services.connection.platform.privilegedUserNameKey";

    /**
     * When enabled, notifySessionManagerOfLogon sends a notice through MailCarrier after each
     * committed logon; default false.
     */
    private static final boolean DEBUG_EMAIL_POST_LOGON = 
        PropertyHelper.getPropertyAsBool("wrs.citationLogonManager.emailLogonSuccess", false);
    
    /**
     * This flag and the next both default to true and matter only for credentials whose
     * isAtSASPWLogon is true; see fixupAtSASPWLogons.
     */
    private static final boolean ACTIVATE_PW_MAINT_FOR_SASPW_NAMES = 
        PropertyHelper.getPropertyAsBool("wrs.logonManager.activatePWMaintForAtSASPWNames",true);
    
    private static final boolean SPECIAL_USER_SERVICE_HANDLING_FOR_SASPW_NAMES = 
        PropertyHelper.getPropertyAsBool("wrs.logonManager.specialUserSerciceHandlingForAtSASPWNames",true);
    
    /**
     * Returns the platform helper's domain list directly, with no filtering or caching here.
     */
    public static List getPossibleLogonDomains() {
        return PFSFactory.getHelper().getLogonDomain();
    }
    
    // -------- non-statics below here --------------------------------------------
    
    private SessionScopeManager __sessionScopeManager; // acquired as needed/lazily
    private HttpSession _initiatingHttpSession; // null when constructed from a null request
    
    
    /**
     * request.getSession() creates a session when the request has none, so a non-null request
     * yields a non-null session here.
     */
    public CitationLogonManager(HttpServletRequest request) {
        _initiatingHttpSession = (request == null) ? null : request.getSession();
    }
    public CitationLogonManager(HttpSession httpSession) {
        _initiatingHttpSession = httpSession;
    }
    /**
     * The manager is resolved on first use rather than in the constructor, then reused by every
     * later call on this instance, so all steps of one logon work on the same session state.
     */
    private SessionScopeManager getSessionScopeManager() {
        if (__sessionScopeManager == null) {
            __sessionScopeManager = 
                SessionScopeManager.getSessionScopeManager(_initiatingHttpSession);
        }
        return __sessionScopeManager;
    }
    
    private L10N getL10N() {
        return getSessionScopeManager().getL10N();
    }
    private Log getLog() {
        return getSessionScopeManager().getLog(this);
    }
    
    // ----------------------------------------------------------------------------
    
    static public SessionScopeManager logonUserAndReturnSession(
            HttpServletRequest requestOrNull,
            CitationLogonCredential credential)
    
        throws CitationLogonException, 
               NullPointerException {
        
        // -- construct a logon manager just for this user's login
        
        CitationLogonManager me = new CitationLogonManager(requestOrNull);
        
        // The manager built here lives only for this call; the returned SessionScopeManager is
        // what the caller keeps. A null request leaves the manager to be looked up from a null
        // HttpSession.
        return me.logonUserAndReturnSession(credential);
    }
    
    /**
     * Returns the same SessionScopeManager whether logonUser committed a new logon or returned
     * early because the same credential was already logged on.
     */
    public SessionScopeManager logonUserAndReturnSession(
            CitationLogonCredential credential)
    
        throws CitationLogonException {
        
        logonUser(credential);
        
        return getSessionScopeManager();
    }
    
    /**
     * The re-logon case, where logonUserNow returns early, is also counted and logged as a
     * successful logon, because success is recorded whenever logonUserNow returns without
     * throwing.
     */
    public void logonUser(CitationLogonCredential credential)
    
        throws CitationLogonException {

        // -- very very early log msg		
        getLog().log(Log.INFO,"BEFORE LOGON: ", credential);
        
        // (creating a formatted msg rather than having function deal w/ creds)
        String logReadyCredential = getLogonCredentialLogMsg(credential);
        
        // -- perform logging on (logic in next function!)
        
        try {
    		// The log message was formatted before this call, so the eyecatcher shows the
    		// credential as submitted even though the portal path may overwrite its name, password
    		// and domain.
    		logonUserNow(credential);
    		
        } catch (CitationLogonException e) {
    		
    		// Only CitationLogonException reaches here, because logonUserNow translates every
    		// other Exception; the failure is recorded under the submitted name and then rethrown
    		// unchanged.
    		KeyUserActionLog.instance().logLogonFailure(credential.getName(), e);
    		
    		logLogonEyecatcher(logReadyCredential, e);
    		
    		throw e;
        }
        
        KeyUserActionLog.instance().logSuccessfulLogon(getSessionScopeManager());
        
        logLogonEyecatcher(logReadyCredential, null);
    }

    /**
     * The order of steps matters: the session context must be set on the credential before pooling
     * and notifySessionManagerOfLogon read it, and the logon is committed before duplicates are
     * removed and the permission check runs on the committed session.
     */
    private void logonUserNow(CitationLogonCredential credential)
        throws CitationLogonException {

        // -- validate the incoming data
        
        credential = validityCheck(credential);
        // validityCheck returns null only when this session is already logged on with an equal
        // credential; that is treated as success with nothing left to do.
        if (credential == null) {
            return;
        }
        
        SessionScopeManager sessionScopeManager = 
            getSessionScopeManager();
        
        // The catch clauses below are tried in order, so each failure gets the code of the first
        // matching type; the final Exception clause turns anything else into SERVER_DOWN.
        try {
            // -- sniff for an internal repository config problems condition
            
            if (RepositoryHealthInfo.fatalReposConfigProblemExists()) {
                
                // This is checked before any platform call, so no session context is created while
                // the repository configuration is flagged as fatally broken.
                throw new CitationLogonException(CitationLogonException.FATAL_REPOSITORY_CONTENT_ERROR, credential);
            }
            
            // -- perform the logon operation
            // (throws CitationLogonException as needed)
            
            SessionContextInterface sessionContext; 
            
            // Remote credentials carrying a remote id reuse the portal's session through
            // getContextFromPortal; all others log on to the platform directly.
            if (credential.isFromRemoteWithARemoteId()) {
                sessionContext = getContextFromPortal(credential);
                
            } else {

                PFSHelperInterface helper = PFSFactory.getHelper();
                // Platform services are initialised on demand here; the portal path does not reach
                // this call.
                helper.initPlatformServicesIfNecessary();
                
                // The flag is cleared by notifySessionManagerOfLogon once the logon is committed;
                // the portal branch does not set it.
                sessionScopeManager.setIsLoggingOn(true);
                
                if (credential.isUseOneTimePassword()) {
                	
                	// A one-time-password logon goes through the session context of the shared
                	// metadata-write session, and only the name and domain are passed; the
                	// credential's password is not used.
                	SessionContextInterface trusted = 
                		MultiSessionManager.instance().getSessionForMetadataWrite().getSessionContext();
                	
                	sessionContext = 
                		helper.logonUsingOneTimePassword(trusted, credential.getName(), credential.getDomain());
                	
                } else {
                	
                	sessionContext = 
                	
                		helper.logon( credential.getName(), credential.getPassword(), credential.getDomain());
                }

            }
            
            // -- inject new context into the credential
            
            credential.setSessionContext(sessionContext);
            
    		// -- put the logged on user in a pool (if client side pooling active)
            
            attemptToPutUserInPool(sessionContext, credential);
            
            // -- 'commit' the logon
            
            notifySessionManagerOfLogon(credential);
            
            // -- optionally remove any duplicate logons
            // (only considered when AllowDuplicateLogons is false)
            
            maybeDestroyDuplicateLogons();
            
            // -- finish off web server sessionContextLevel logon initization
            
            if (credential.isFromRemote()) {
                
                // The previous work request, possibly null, is passed into the new one before the
                // new one replaces it on the session.
                WorkRequest priorWork = sessionScopeManager.getWorkRequestOrNull();
                WorkRequest work = new WorkRequest(sessionScopeManager, credential, priorWork);
                sessionScopeManager.setWorkRequest(work);

                // This log goes through the session manager's log directly rather than through
                // getLog().
                sessionScopeManager.getLog(this).log(Log.INFO,"TRANSFER Logon Succeeded: ", work);
                
                // register the newly transferred remote session
                
                registerRemoteSession(credential);
                
            } else {
                // non-remote logon, upload special images if a config setting requests it

                FileXfer.specialImageUploadIfNeeded(sessionScopeManager);              
            }
            
            // -- validate permission to use WRS

            Capabilities capabilities = sessionScopeManager.getCapabilities();
            // The permission check runs after the commit, so a prohibited user briefly has a live
            // session, which validatePermissionToUseWRS logs off before throwing.
            validatePermissionToUseWRS(sessionScopeManager, capabilities);
            
            // -- special handling for '@SASPW' type names
            
            fixupAtSASPWLogons(credential, sessionScopeManager);
            
            sessionScopeManager.getLog(this).log(Log.DEBUG,"Post logon: ", capabilities);
            
        } catch (CitationLogonException e) {
            // Rethrown as is so that codes chosen by earlier steps are not replaced by the generic
            // mappings below.
            throw e;
            
        } catch (UserInitializationException e) {
            // Platform user-initialisation failures are reported as a public-user denial.
            throw new CitationLogonException(CitationLogonException.PUBLIC_USER_DENIED,
                                             credential,
                                             e);
            
        } catch (CredentialLoginServiceException e) {
            // Credential failures map to AUTHENTICATION_ERROR, while other login-service failures
            // below map to SERVER_DOWN.
            throw new CitationLogonException(CitationLogonException.AUTHENTICATION_ERROR,
                                             credential,
                                             e);
            
        } catch (LoginServiceException e) {
            throw new CitationLogonException(CitationLogonException.SERVER_DOWN,
                                             credential,
                                             e);
        } catch (AccessControlException e) {
            throw new CitationLogonException(CitationLogonException.ACCESS_CONTROL_EXCEPTION,
                                             credential,
                                             e);
        } catch (Exception e) {
            // Only this catch-all logs the cause before translating it, since the typed clauses
            // above already carry a specific code.
            SessionScopeManager mgr = sessionScopeManager;
            mgr.getLog(this).log(Log.WARN, mgr.getL10N().getString("wrs.util.unexpectedLogonError.txt"), e);
            throw new CitationLogonException(CitationLogonException.SERVER_DOWN,
                                             credential,
                                             e);
        }
    }

    /**
     * Special fix up logic for user names that begin w/ "@SASPW": optionally
     * activates password maintenance and optionally switches the user context
     * to local admin mode for the credential's domain (unless it is the trusted
     * authentication domain).
     */
    private void fixupAtSASPWLogons(CitationLogonCredential credential, SessionScopeManager ssm) {
        
        // Nothing happens for ordinary names; each of the two adjustments below is controlled by
        // its own class-level flag.
        if (credential.isAtSASPWLogon()) {
            
            if (ACTIVATE_PW_MAINT_FOR_SASPW_NAMES) {
                ssm.getChallengeHandler().overrideAndActivatePasswordMaintenance();
            }
            
            if (SPECIAL_USER_SERVICE_HANDLING_FOR_SASPW_NAMES) {
                try {
                    String domain = credential.getDomain();
                    
                    // never override to local admin mode for the trusted authentication domain
                    if (domain != null
                        && !domain.equals(WRSExecutionProvider.TRUSTED_AUTHENTICATION_DOMAIN)) {
                        // A null domain is skipped as well, so local admin mode is enabled only
                        // for a named domain other than the trusted one.
                        ssm.getUserContext().enableLocalAdminMode(domain);
                    }
                } catch (Exception e) {
                    // non fatal, but log it in case there is a problem
                    getLog().log(Log.WARN, e);
                }
            }
        }
    }
    
	/**
	 * Registers the credential's remote session id first, then places the remote session in the
	 * HTTP session; both steps go through this session's RemoteSessionManager.
	 */
	private void registerRemoteSession(CitationLogonCredential credential) {

		RemoteSessionManager remoteSessionManager = getSessionScopeManager()
				.getRemoteSessionManager();
		
		remoteSessionManager.registerRemoteSessionId(credential);
		
		remoteSessionManager.placeRemoteSessionInHttpSession();
	}

    private void validatePermissionToUseWRS(SessionScopeManager session, 
                                            Capabilities capabilities)
                                            
        throws CitationLogonException {
        
        // The credential reported is read from the session, which after the commit holds the
        // credential given to noteLogonHasCompleted.
        if (capabilities.isProhibited()) {
            
            CitationLogonCredential credential = session.getLogonCredential();
            
            CitationLogonException e = 
                new CitationLogonException(CitationLogonException.SPECIFIC_USER_DENIED, credential);
            
            String msg = getL10N().processFormat("error.specific.user.not.allowed.log.fmt.txt", credential);

            getLog().log(Log.WARN, msg);

            // nuke this session
            
            session.logoff();

            throw e;
        }
    }
    
    private void attemptToPutUserInPool(SessionContextInterface sessionContext,
                                        CitationLogonCredential credential) {
         
        // Nothing is done unless client-side pooling is active.
        if (!ClientSidePooling.isActive()) {
            return;
        }
        
        Log log = getLog();
        
        // -- ask for the pool key
        // (which may or may not be null)
        
        String clientSidePoolKey = determineMyClientSidePoolKey(credential);
        
        // A null or empty key means the user is not mapped to a pool; errors while setting the
        // attribute are only logged, so pooling problems never stop a logon.
        if (CommonUtils.isNotEmpty(clientSidePoolKey)) {
            
            String effectiveName = credential.getEffectiveName();
            
            log.log(Log.DEBUG,effectiveName,
                      ": mapping to server pool id: ", 
                      clientSidePoolKey);
            
            try {
                sessionContext.setAttribute(CLIENT_SIDE_POOL_USER_KEY_IN_SESSION_CONTEXT, 
                                            clientSidePoolKey);
                
            } catch (Exception e) {
                String msg = getL10N().getString("wrs.util.unexpectedErrorAccessingSession.txt");
                log.log(Log.WARN, msg, e);
            }
            
        } else {
            // not an error if allowing sas encrypted passwords or one time passwords
            if (!credential.isAllowSasEncryptedPw() &&
                !credential.isUseOneTimePassword() ) {
                
                String msg = getL10N().getString("wrs.util.performance.clientPoolingMisconfigured.txt");

                log.log(Log.WARN, msg);
            }
        }  
    }
    
    /**
     * Returns the pooling admin key only for plain password logons; for example, a credential with
     * isUseOneTimePassword true gets null, which attemptToPutUserInPool accepts without a warning.
     */
    private String determineMyClientSidePoolKey(CitationLogonCredential credential) {
        
        String rval;
        
        if (! credential.isAllowSasEncryptedPw() &&
             ! credential.isUseOneTimePassword()) {
            
            rval = ClientSidePooling.instance().getPoolingAdminKey();
            
        } else {
            rval = null;
        }
        return rval;
    }

    /**
     * Commits the logon on the session manager; it is shared by logonUserNow and
     * logonUserFromFacade, so both paths end in the same committed state.
     */
    private void notifySessionManagerOfLogon(CitationLogonCredential credential)

        throws RemoteException {
        
        SessionContextInterface sessionContext = credential.getSessionContext();
        
        // The public flag may be null when the attribute is absent or unreadable; it is passed on
        // as null rather than false.
        Boolean isPublicUser = determinePublicStatus(sessionContext);
        
        SessionScopeManager sessionMgr = getSessionScopeManager();
        sessionMgr.noteLogonHasCompleted(credential, 
                                         new LogHelper(sessionContext),
                                         isPublicUser);

        // Clears the logging-on flag that logonUserNow set before the platform logon.
        sessionMgr.setIsLoggingOn(false);

        // create the capabilities and the challenge handler eagerly at logon
        sessionMgr.getCapabilities();
        sessionMgr.getChallengeHandler();
        
        // The effective name, not the logon name, is queued for the cookie.
        sessionMgr.setIdPendingForCookie(credential.getEffectiveName());
        
        Log log = sessionMgr.getLog(this);
                
        if (_dumpLogonContext) {
            log.log(Log.INFO,
                      "**\n** ", credential.getName(), " JUST LOGGED ON - Debug print requested\n**\n",
                      Formatter.toString(sessionContext),
                      "\n**", Formatter.toString(sessionContext.getUserContext()));
        } else {
            log.log(Log.INFO,"LOGON COMPLETED for ", credential.getName());
        }
        
        // developer visibility support only
        if (DEBUG_EMAIL_POST_LOGON) {
            new MailCarrier(sessionMgr).sendLogonNotice();
        }
    }
    
    /**
     * Any failure reading the attribute, including a value that is not a Boolean and fails the
     * cast, results in null.
     */
    private Boolean determinePublicStatus(SessionContextInterface sessionContext) {
        
        Boolean rval = null;
        try {
            rval = (Boolean)sessionContext.getAttribute("wrs.userIsPublic");
        } catch (Exception e) {}
        
        return rval;
    }
    
    private void maybeDestroyDuplicateLogons() {
        
        // With the default setting (true), duplicates are left alone.
        if (!ALLOW_DUPLICATE_LOGONS) {
            MultiSessionManager.instance().destroyDuplicateLogons(getSessionScopeManager());
        }
    }
    
    // ----------------------------------------------------------------------------
    
    /**
     * Logon as the creds are encoded in the session context.
     * 
     * @param sessionContext
     * @return
     * @throws CitationLogonException
     */
    public SessionScopeManager logonUserFromFacade(SessionContextInterface sessionContext)
    
        throws CitationLogonException {
        
        // Unlike logonUser, this path skips validityCheck, the permission check, duplicate removal
        // and the KeyUserActionLog entries; it only converts the context to a credential, pools
        // the user and commits.
        SessionScopeManager rval;
        
        try {            
            CitationLogonCredential credential = toLogonCredential(sessionContext);
            
            attemptToPutUserInPool(sessionContext, credential);
            
            rval = getSessionScopeManager();
            
            // The same product value is set by logonUserFromDisconnectedFacade, so both facade
            // entry points leave the capabilities in the same state.
            rval.getCapabilities().setProduct(3);
            
            // just like a logonUser case...
            notifySessionManagerOfLogon(credential);
            
        } catch (CitationLogonException e) {
            throw e;
            
        } catch (Exception e) {
            // Exceptions other than CitationLogonException become INTERNAL_ERROR with no
            // credential attached, because the credential may not have been built yet.
            throw new CitationLogonException(CitationLogonException.INTERNAL_ERROR, null, e);
        }
        return rval;
    }
    
    /**
     * Special logon for use after this server was restarted and a user
     * is coming in with a facade still active for them.
     * 
     * @param userName
     * @return
     * @throws CitationLogonException
     */
    public SessionScopeManager logonUserFromDisconnectedFacade(String userName)
        throws CitationLogonException {
        // The name-only credential logs on without a password in the trusted domain, as a
        // scheduled job's owner does, through the full logonUser path, including validityCheck.
        CitationLogonCredential bogus = new CitationLogonCredential(userName, "", WRSExecutionProvider.TRUSTED_AUTHENTICATION_DOMAIN);
        // The trusted flag is what lets the empty password pass validityCheck's empty-password
        // rule.
        bogus.setAllowTrustedLogon(true);
        logonUser(bogus);
        SessionScopeManager rval = getSessionScopeManager(); 
        
        // This is set after logonUser has committed the logon and run the permission check.
        rval.getCapabilities().setProduct(3);
        return rval;
    }
    
    // ----------------------------------------------------------------------------
    
    private CitationLogonCredential toLogonCredential(SessionContextInterface sessionContext)
        throws CitationLogonException, IllegalArgumentException, RemoteException {
    	
        // -- make sure we don't break our contract
        
        if (sessionContext == null) {
            // A null context is rejected here rather than failing later on getUserContext.
            throw new IllegalArgumentException("Unexpected null passed as "
                                               + "sessionContext to CitationLogonManager");
        }
        
        UserContextInterface userContext = sessionContext.getUserContext(); 
        
        List identities = userContext.getIdentities();
        
        // An empty identity list is reported with a null credential, since none has been built
        // yet.
        if (identities.isEmpty()) {
            throw new CitationLogonException(CitationLogonException.AUTHENTICATION_ERROR, null);
        }
        // The willLog guard avoids building the identity string when DEBUG is off.
        if (SessionScopeManager.getLogWOSession(this).willLog(Log.DEBUG) ) {
            SessionScopeManager.getLogWOSession(this).log(Log.DEBUG,"Source session context identities [", 
                      identitiesToStr(identities), "]");
        }
        
        // (assume the first identity is the one that counts) 
        
        UserIdentityInterface ident = (UserIdentityInterface) identities.get(0);

        // The principal and credential objects are converted with toString; only the first
        // identity is used, even when several are present.
        CitationLogonCredential rval = 
            new CitationLogonCredential(ident.getPrincipal().toString(),
                                        ident.getCredential().toString(),
                                        ident.getDomain());
        rval.setSessionContext(sessionContext);

        return rval;
    }
        
    /**
     * Numbers identities from 1 and never includes the credential value. For example, two
     * identities give "\n\t1 name(a), pw(-suppressed-), domain(d)\n\t2 ...".
     */
    private String identitiesToStr(List identities) {
        
        StringBuffer rval = new StringBuffer(200);
        
        int i = 1;
        for (Iterator iter = identities.iterator(); iter.hasNext(); ) {
            
            rval.append("\n\t").append(i).append(" ");

            UserIdentityInterface ident = (UserIdentityInterface) iter.next();
            
            rval.append("name(").append((Object) ident.getPrincipal()).append("), ");
            rval.append("pw(").append("-suppressed-").append("), ");
            rval.append("domain(").append(ident.getDomain()).append(")");
            
            i++;
        }
        return rval.toString();
    }
     
    // --------------------------------------------------------------------------
    
    private SessionContextInterface getContextFromPortal(CitationLogonCredential credential)
        throws CitationLogonException {
        
        SessionContextInterface localSessionContext;
        Log log = SessionScopeManager.getLogWOSession(this);
        
        try {
            // The thread's L10N is used because this can run before a servlet-level session has
            // set one up.
            L10N l10n = L10N.getThreadL10N();  // may have not got to servlet level yet
            String msg = l10n.processFormat("wrs.util.portalXfer.fmt.txt", credential);
            log.log(Log.INFO, msg);

            String remoteBipSessionId = credential.getBipSessionId();
            SessionContextInterface remoteSessionContext = 
                PFSFactory.getHelper().locateSessionByKey(remoteBipSessionId);
            
            // An unknown portal session id fails with PORTAL_BAD_SESSIONID, and that code is kept
            // by the rethrow clause below.
            if (remoteSessionContext == null) {
                CitationLogonException e = 
                    new CitationLogonException(CitationLogonException.PORTAL_BAD_SESSIONID,
                                               credential);
                
                String msg2 = l10n.getString("wrs.util.portalXferBadSessionId.txt");
                log.log(Log.ERROR, msg2, e);
                                 
                throw e;
            }
            credential.setRemoteSessionContext(remoteSessionContext);
            log.log(Log.INFO,"Located remote session context...processing");
    
            // if we are already logged on with the same portal session we can reuse
            // this session, otherwise the credentials clash
            
            if (getSessionScopeManager().isLoggedOn()) {
                
                // An already logged-on session accepts a portal transfer only for the same portal
                // session id; on a clash the remote context is cleared from the credential before
                // the error is thrown.
                CitationLogonCredential oldCredential = getSessionScopeManager().getLogonCredential();
                
                if (!remoteBipSessionId.equals(oldCredential.getBipSessionId())) {
                    
                    credential.setRemoteSessionContext(null);
                    
                    log.log(Log.INFO,
                              "PORTAL USER - Old & New credential clash, Upper Layer should log out & use new credential: OLD (",
                              oldCredential, "), NEW (", credential, ").");
                    
                    throw new CitationLogonException(CitationLogonException.PORTAL_ALREADY_LOGGED_ON_DIFFERERNT_ID,
                                                     credential);
                }
                log.log(Log.INFO,"Portal logon while still logged on...OK");
                localSessionContext = getSessionScopeManager().getSessionContext();
                
                // On reuse, the credential takes the existing name, password and domain so that it
                // matches the session already held.
                credential.setName(oldCredential.getName());
                credential.setPassword(oldCredential.getPassword());
                credential.setDomain(oldCredential.getDomain());
                
            } else {    
                // local logon using the data just obtained from the portal session
                
                // Get the authentication domain of the user that was used to logon to 
                // the portal.
                
                String remoteDomain = 
                    WorkRequest.getDomainPortalUserUsed(remoteSessionContext,
                                                        credential.getBipSessionRequestId());
                // Otherwise a new local session is created from the remote context, in the domain
                // the portal user logged on with.
                SessionHelper helper = 
                    PFSFactory.getHelper().logon(remoteSessionContext, remoteDomain);
                
                localSessionContext = helper.getSessionContext();
                
                // take over the identity that actually succeeded in the logon, if any
                
                UserIdentityInterface successfulIdentity = helper.getSuccessfulCredential();
                
                // If the helper reports no successful identity, the credential keeps its incoming
                // values; an empty name then fails with NO_USER_NAME below.
                if (successfulIdentity != null) {
                    credential.setName(successfulIdentity.getPrincipal().toString());
                    credential.setPassword(successfulIdentity.getCredential().toString());
                    credential.setDomain(successfulIdentity.getDomain());
                    
                }
                log.log(Log.DEBUG,"Our updated credential [", credential, "]");
                
                if (CommonUtils.isEmpty(credential.getName())) {
                    throw new CitationLogonException(CitationLogonException.NO_USER_NAME,
                                                     credential);
                }
            }
            // The portal id is stored on the local context in both branches whenever it is
            // non-empty.
            if (CommonUtils.isNotEmpty(remoteBipSessionId)) {
            	localSessionContext.setAttribute(REMOTE_SESSION_ID, remoteBipSessionId);
            }
        } catch (CitationLogonException e) {
            throw e;
    
        } catch (AccessControlException e) {
	        // AccessControlException keeps its own code; everything else becomes
	        // AUTHENTICATION_ERROR here, whereas logonUserNow maps unexpected failures to
	        // SERVER_DOWN.
	        throw new CitationLogonException(CitationLogonException.ACCESS_CONTROL_EXCEPTION,
	                credential, e);
        } catch (Exception e) {
            throw new CitationLogonException(CitationLogonException.AUTHENTICATION_ERROR,
                                             credential,
                                             e);
        }
        
	        log.log(Log.INFO,"Session located via portal xfer! ", credential);
        
        return localSessionContext;
    }
    
    /**
     * Logs off the current session (if any) and creates a fresh one so that
     * a new logon can proceed from this browser.
     */
    public static void logoutAndCreateEmptySession(HttpServletRequest request) {
        
        // Runs the old session's logoff, then drops the request-scoped manager before asking for a
        // session, so the lookup that follows is made afresh for this request.
        SessionScopeManager oldSession = SessionScopeManager.getSessionScopeManager(request);
        
        if (oldSession != null) {
            oldSession.getLog(CitationLogonManager.class).log(Log.INFO,"Special logoff processing allowing new logon for this browser");
            oldSession.logoff();
        }

        // -- now create a new session

        RequestScopeManager.removeRequestScopeManager(request);
        // getSession(true) creates a session when the request has none, so the lookup below has an
        // HttpSession to bind to.
        request.getSession(true);
        SessionScopeManager newSession =
            SessionScopeManager.getSessionScopeManager(request);
        
        newSession.getLog(CitationLogonManager.class).log(Log.INFO,"Proceeding w/ new logon");
    }  
    
    // --------------------------------------------------------------------------
    private CitationLogonCredential validityCheck(CitationLogonCredential credential)
        throws CitationLogonException {

        // check mult-session limits
        if (! MultiSessionManager.instance().isAnotherLogonAllowed()) {
    		
            // This check comes first, so even a re-logon with the same credential is refused once
            // MultiSessionManager allows no more logons.
            throw new CitationLogonException(8,
                                             credential);
        }
        
        // remote logons without a password are passed through as is
        
        if (credential.isFromRemote() && 
            CommonUtils.isEmpty(credential.getPassword())) {
            // Remote credentials with an empty password skip every check below; remote credentials
            // that carry a password still go through them.
            return credential;
        } 
        
        // While logged on, an equal credential yields null (a no-op for logonUserNow), and any
        // other credential is refused with ALREADY_LOGGED_ON.
        if (getSessionScopeManager().isLoggedOn()) {
            if (credential.equals(getSessionScopeManager().getLogonCredential())) {
                getLog().log(Log.INFO,"Valid user is 're-logging on'...OK");
                return null;
            }
            throw new CitationLogonException(CitationLogonException.ALREADY_LOGGED_ON,
                                             credential);
        }
        
        // reject sas encrypted passwords unless explicitly allowed
        
		if (!credential.isAllowSasEncryptedPw()
				&& CommonUtils.isNotEmpty(credential.getPassword())
				&& credential.getPassword().toLowerCase().trim().startsWith("{sas")) {

            // The test trims and lowercases first, so a password such as " {SAS}x" starts with
            // "{sas" and is refused unless isAllowSasEncryptedPw is true.
            getLog().log(Log.ERROR,getL10N().processFormat("wrs.util.logon.password.security.violation.fmt.txt",
                       credential));
            throw new CitationLogonException(CitationLogonException.AUTHENTICATION_ERROR,
                                             credential);
        }
        
        // if we don't have a password and we are not choosing to allow a trusted logon and
		// did not choose to use a one time password


		if (CommonUtils.isEmpty(credential.getPassword())
				&& !credential.isAllowTrustedLogon()
				&& !credential.isUseOneTimePassword()) {
			// An empty password passes only when a trusted logon or a one-time password is
			// allowed, as with the credential built by logonUserFromDisconnectedFacade.
			throw new CitationLogonException(CitationLogonException.AUTHENTICATION_ERROR,
					credential);
		}
        
        if (credential.isInvalid()) {
            if (! _testingSubstituteDevelCredential) {
            throw new CitationLogonException(CitationLogonException.NO_USER_NAME,
                                             credential);
            } else {
                // The substitution replaces the whole object, so logonUserNow continues with a
                // different credential from the one the caller passed in.
                credential = CitationLogonCredential.getDevelCredential();
            }
        }   
        return credential;
    }
    
    private void logLogonEyecatcher(String logReadyCredential, Exception e) {
        
        // On success the session number is appended when a session manager is available; on
        // failure the exception is logged with the credential message instead.
        if (e == null) {
            SessionScopeManager session = getSessionScopeManager();
            if (session != null) {
                getLog().log(Log.WARN,"vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv\n",
                          logReadyCredential, " (# " + session.getSessionNum() + ")");
            } else {
                getLog().log(Log.WARN,"vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv\n",
                          logReadyCredential);
            }
        } else {
            getLog().log(Log.WARN,"vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv\n",
                      logReadyCredential, e);
        }
    }
    
    private String getLogonCredentialLogMsg(CitationLogonCredential credential) {
        
        // The same instant is passed twice; the format pattern decides how each copy is shown.
        Date now = new Date();
        L10N l10n = L10N.getThreadL10N();
        String msg = l10n.processFormat("wrs.util.initiatingLogon.fmt.txt", credential, now, now);
        return msg;
    }
    
}
