package com.ralnoro.apps.citation.model.pfs;

import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.security.CredentialLoginServiceException;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserIdentityInterface;
import com.ralnoro.services.user.UserInitializationException;
import com.ralnoro.services.user.UserServiceInterface;

import java.rmi.RemoteException;
import java.security.AccessControlException;
import java.util.List;
import java.util.Locale;

public class SessionHelper {
	/** key to session context for "user is public" property */
	public static final String KEY_PUBLIC_USER = "wrs.userIsPublic";
	
	/* Property that activates the surrogate business logic.
	 * When this is active any "publicUser" is remapped into a surrogate user of arbitrary name (as stored in metadata)
	 */
	private static final String PROP_SURROGATE_ACTIVATE = "wrs.pfs.publicUserSurrogate.activate";
	
	/* 
	 * User ID of the surrogate user for public users
	 */
	private static final String PROP_SURROGATE_UID = "wrs.pfs.publicUserSurrogate.uid";
	
	/*
	 * Password of the surrogate user for public users
	 */
	private static final String PROP_SURROGATE_PW = "wrs.pfs.publicUserSurrogate.pw";
	
	/*
	 * Domain of the surrogate user for public users logon
	 */
	private static final String PROP_SURROGATE_DOMAIN = "wrs.pfs.publicUserSurrogate.domain";
	
	/** 
	 * Public User Surrogate property (if true, enable surrogate feature)
	 */
	public static final boolean PUBLIC_USER_SURROGATE_ACTIVE = PropertyHelper.getPropertyAsBool(PROP_SURROGATE_ACTIVATE, false);
	
	/** 
	 * Public User Surrogate UID property
	 */
	public static final String PUBLIC_USER_SURROGATE_UID = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(PROP_SURROGATE_UID);

	/** 
	 * Public User Surrogate PW property
	 */
	public static final String PUBLIC_USER_SURROGATE_PW  = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(PROP_SURROGATE_PW);
	
	/** 
	 * Public User Surrogate Domain property
	 */
	public static final String PUBLIC_USER_SURROGATE_DOMAIN = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(PROP_SURROGATE_DOMAIN);
	
	
	
	
	
	
	/** name of deployment property which disables (or enables) public users */
	private static final String PROP_WIP_ALLOW_PUBLIC_USERS = "App.PublicIdAllowed";
	
	/** name of property which disables (or enables) public users */
	private static final String PROP_ALLOW_PUBLIC_USERS = "App.PublicIdAllowed";

	/** true if public users are allowed */
	private static final boolean ALLOW_PUBLIC_USERS = PropertyHelper.getPropertyAsBool(PROP_ALLOW_PUBLIC_USERS, true);

	
	private static final boolean USE_42_LOGON_TECHNIQUE = PropertyHelper.getPropertyAsBool("wrs.pfs.use42LogonTechnique", true);
	// says to use the "4.2 logon technique" 
	
	private static boolean _needToLogPublicUserStatus = true;

	private UserIdentityInterface _successfulCredential = null;
	private SessionContextInterface _sessionContext = null;
	
	
	private static boolean SURROGATE_CREDENTIALS_VALIDATED = false;


	SessionHelper() {
	}
	
	public UserIdentityInterface getSuccessfulCredential() {
		return _successfulCredential;
	}

	public SessionContextInterface getSessionContext() {
		return this._sessionContext;
	}

	void setSessionContext(SessionContextInterface session) {

		this._sessionContext = session;
	}



	/** processes logon dialog using supplied credential.
	 * @throws com.ralnoro.services.ServiceException

	 */
	SessionContextInterface newSession(String userid, String password, String domain, UserServiceInterface userService, SessionServiceInterface sessionService) throws UserInitializationException, CitationLogonException, RemoteException, ServiceException {

		// create the session context and make it available for other parts of the code  
		
		boolean isPublicUser = false;
		UserContextInterface userContext;
		Log log = getLog();
		
		// A UserInitializationException means the user authenticated but has no metadata; this is
		// treated as the public-user case, not as a failed logon.
		try {
			userContext = lowLevelLogonFromCredentials(userid, password, domain, userService);
		} catch (UserInitializationException e) {
			isPublicUser = true;
			userContext = handlePublicUserLogon(userid, log, e, userService);
		}

		log.log(Log.INFO, "  debug  - 1 - have userContext: ", userContext);

		// now get the session context, this is the normal way within PFS
		SessionContextInterface sessionContext = sessionService.newSessionContext(userContext);
		// The public-user flag is stored on the session so that callers such as
		// logonUsingOneTimePassword can reject such sessions.
		if (isPublicUser) {
			setPublicUserStatusInSession(sessionContext);
		}

		log.log(Log.INFO, "  debug  - 2 - sessionContext: ", sessionContext);

		
		// Stash the session context, this is a convenience to callers
		setSessionContext(sessionContext);
		
		return sessionContext;
	}

	private UserContextInterface lowLevelLogonFromCredentials(String userid, String password, String domain, UserServiceInterface userService)
			throws RemoteException, ServiceException, UserInitializationException {
		
		return userService.newUser(userid, password, domain, null, "WRS");
	}

	
	/** attempts to logon to another user context as a "guest" using a One Time Password. */
	SessionContextInterface logonUsingOneTimePassword(
			UserContextInterface trustedSession, 
			String targetUserId,
			String domain, 
			UserServiceInterface userService, 
			SessionServiceInterface sessionService) throws UserInitializationException, CitationLogonException, RemoteException, ServiceException {
		
		ServerInterface trustedUsersServer = trustedSession.getAuthServer();
		UserIdentityInterface targetIdent = trustedUsersServer.generatePassword(targetUserId);	
		
		String targetUserIdOneTime = (String)targetIdent.getPrincipal();
		String oneTimePW = (String)targetIdent.getCredential();
		
		// The one-time password is used through the normal logon path, so a target without
		// metadata can come back as a public-user session.
		SessionContextInterface rval = newSession(targetUserIdOneTime, oneTimePW, domain, userService, sessionService);
		
		// check for public user status - if it happens we have to decline the operation
		Boolean isPublicUser = (Boolean)rval.getAttribute(KEY_PUBLIC_USER);
		// A public session is destroyed before the exception is thrown, so no session is left open
		// when the request is declined.
		if (isPublicUser != null && isPublicUser.booleanValue()) {
			rval.destroy();
			// public user cannot be accepted for this type of operation
			throw new CitationLogonException(CitationLogonException.PUBLIC_USER_DENIED, null);
		}
		
		return rval;
	}

	private void checkAndHandlePublicUserStatus(SessionContextInterface session) {
		try {
			String userName = session.getUserContext().getName();
			boolean isPublic = "unknown".equals(userName);
			
			if (isPublic) {
				setPublicUserStatusInSession(session);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// and carry on...
		}
	}

	private void setPublicUserStatusInSession(SessionContextInterface sessionContext) throws RemoteException {
		sessionContext.setAttribute(KEY_PUBLIC_USER, Boolean.TRUE);
	}

	private UserContextInterface handlePublicUserLogon(String userid, Log log, UserInitializationException publicUserException, UserServiceInterface userService)
			throws UserInitializationException, RemoteException, ServiceException, CitationLogonException {
		// take some action for this "forgivable" case
		
		UserContextInterface userContext = publicUserException.getUser();
		doOneTimePublicUserNotificationLogging(log);
		
		// When public users are not allowed, the context is destroyed and nulled, and the original
		// exception is thrown below.
		if (ALLOW_PUBLIC_USERS) {	// public users are allowed, though... this log message should be interesting to admin
			log.log(Log.INFO, "Received 'recoverable' logon exception - user (", userid, ") DID authenticate, but has no metadata.  This is the 'PUBLIC USER' case, continuing.");
			// The surrogate replaces the public context; the repositories check then applies to
			// the surrogate's context instead.
			if (PUBLIC_USER_SURROGATE_ACTIVE) {
				userContext = substituteSurrogateMetadataUserForPublicUser(userid, userContext, userService);
			}
			List repositories = userContext.getRepositories();
			
			// A public user with no repositories cannot be used, so the context is destroyed and
			// the original logon exception is thrown.
			if (repositories == null || repositories.isEmpty()) {
				String format = getL10N().processFormat("wrs.model.pfs.failedToRecoverPublicUser.fmt.txt", publicUserException);
				log.log(Log.WARN, format);

				destroy(userContext);
				throw publicUserException;
			}
			
		} else {	// Public Users are not allowed
			log.log(Log.WARN, getL10N().processFormat("wrs.model.pfs.publicUsersDenied.fmt.txt", userid));
			
			destroy(userContext);
			userContext = null;
		}
		
		if (userContext == null) {
			throw publicUserException;
		}
		return userContext;
	}

	/**
	 * Errors from destroy are ignored so cleanup never hides the exception the caller is about to
	 * throw.
	 */
	private void destroy(UserContextInterface userContext) {
		try {
			userContext.destroy();
		} catch (Exception e) {
			// nothing to do..;
		}
	}

	private UserContextInterface substituteSurrogateMetadataUserForPublicUser(String userid, UserContextInterface origUserContext, UserServiceInterface userService) 
				throws UserInitializationException, RemoteException, ServiceException, CitationLogonException {
		
		// Detroy the "public" context object to be replaced
		destroy(origUserContext);
		
		// The original context is already destroyed, so every path below either returns the
		// surrogate context or throws.
		if (validateSurrogateCredentails()) {
			UserContextInterface rval;
			
			try {
				rval = lowLevelLogonFromCredentials(PUBLIC_USER_SURROGATE_UID, PUBLIC_USER_SURROGATE_PW, PUBLIC_USER_SURROGATE_DOMAIN, userService);
			} catch (Exception e) {	// THis logging is really important despite catching and re-throwing.
									// Trying to "surrogate" the public user resulted in logon exception.
				logBadSurrogateCredentials();
				// chain the exception
				throw new CitationLogonException(CitationLogonException.PUBLIC_USER_DENIED, null, e);
			}
			
			// have surrogate user, log that the transfer happened
			getLog().log(Log.INFO, "'PUBLIC USER' (", userid, ") accepted and transferred to surrogate guest user (", PUBLIC_USER_SURROGATE_UID, ")");

			return rval;
		} else {
			// Don't set this up unless it is valid, and it is not as of this control check.
			throw new CitationLogonException(CitationLogonException.PUBLIC_USER_DENIED, null);
		}

	}
	
	/**
	 * A true result is cached in a static field, so the check runs once per JVM after it succeeds;
	 * a failed check is repeated and logged on every call.
	 */
	private boolean validateSurrogateCredentails() {
		
		/* Validate to make sure the credentials are set and not just Empty string or Undef */
		
		if (SURROGATE_CREDENTIALS_VALIDATED) {
			return true;
		}
		SURROGATE_CREDENTIALS_VALIDATED = CommonUtils.isNotEmpty(PUBLIC_USER_SURROGATE_UID) 
				&& CommonUtils.isNotEmpty(PUBLIC_USER_SURROGATE_PW) 
				&& CommonUtils.isNotEmpty(PUBLIC_USER_SURROGATE_DOMAIN);
		
		if (!SURROGATE_CREDENTIALS_VALIDATED) {
			logBadSurrogateCredentials();
		}
		
		return SURROGATE_CREDENTIALS_VALIDATED;
	}

	/**
	 * Logs the public-user notice at most once per JVM; the flag is reset only in this method.
	 */
	private void doOneTimePublicUserNotificationLogging(Log log) {
		if (_needToLogPublicUserStatus) {
			_needToLogPublicUserStatus = false;
										// ^there is a race condition on this variable, multi-threading is the issue.
								        // The risk is that possibly the message will be logged twice, which is acceptable.
			
			if (ALLOW_PUBLIC_USERS) {
				//Expected message only if ALLOW_PUBLIC_USERS is true
				String msg = getL10N().getString("wrs.model.pfs.publicUsersAllowed.txt");
				log.log(Log.WARN, msg);
			}
		}
	}

	private void logBadSurrogateCredentials() {
		String msg = getL10N().processFormat("wrs.model.pfs.publicUserFailureBadSurrogate.fmt.txt", PROP_SURROGATE_UID, PROP_SURROGATE_PW, PROP_SURROGATE_DOMAIN);
		getLog().log(Log.WARN, msg);
	}


	
	/** overload using an already-populated remote session (MT use case)
	 * @throws com.ralnoro.services.ServiceException
	 */ 	
	SessionContextInterface newSession(	
			SessionContextInterface remoteSession, 
			String remoteDomain, 
			UserServiceInterface userService, 
			SessionServiceInterface sessionService) throws ServiceException, RemoteException, AccessControlException {
		
		SessionContextInterface rval = null;
		
		ServiceException cachedException = null;	// rethrown later if no logon succeeds
		Log log = getLog();
		log.log(Log.INFO, "Application transfer logon in process, this is the typical logon path in WRS 4.2");
		
		if (USE_42_LOGON_TECHNIQUE) {
		
			try {
				// get the remote session's user context so that we have new user context that knows about the same identities.
				UserContextInterface remoteUser = remoteSession.getUserContext();

				// Recreate the user context locally from its byte-array form
				UserContextInterface userContext = userService.fromByteArray(remoteUser.toByteArray());

				rval = sessionService.newSessionContext(userContext);

				// Stash the session context, this is a convenience to callers
				setSessionContext(rval);
				
				// The credential recorded is the one matching remoteDomain, or the first identity
				// if none matches.
				_successfulCredential = getIdentity(rval, remoteDomain);

			} catch (ServiceException e) {
				cachedException = e;
				log.log(Log.INFO, "UNEXPECTED: the normal remote-to-local logon technique failed, attempting backup technique", e);
			}
		} 

		// rval is still null when the 4.2 technique is turned off or failed, so the fallback
		// borrows a stored credential instead.
		if (rval == null) {	// this will not be used after a good call of the 4.2 technique
			try {
				rval = legacyLogonByBorrowingCredential(remoteSession, remoteDomain, userService, sessionService);
			} catch (ServiceException e) {
				log.log(Log.DEBUG, "Exception while attempting inter-application logon.", e);
				// The first failure is kept, so the error from the 4.2 technique is reported
				// rather than the one from the fallback.
				if (cachedException == null) {
					cachedException = e;
				}
			}
		}
		if (rval == null) {	// still
			// This always throws, so checkAndHandlePublicUserStatus below only runs with a
			// non-null session.
			throwCachedOrNewServiceException(cachedException);
		}
		
		// A transferred session whose user name is "unknown" is marked public, the same way a
		// direct logon is marked in newSession.
		checkAndHandlePublicUserStatus(rval);
		
		return rval;
	}


	/** logs on by reusing the credential of the source session's identity
	 * @throws RemoteException 
	 * @throws ServiceException 
	 */
	private SessionContextInterface legacyLogonByBorrowingCredential(SessionContextInterface sourceSession, String remoteDomain, UserServiceInterface userService, SessionServiceInterface sessionService) throws RemoteException, ServiceException {
		UserIdentityInterface identityByDomain = getIdentity(sourceSession, remoteDomain);
		
		String userId   = (String)identityByDomain.getPrincipal();
		String password = (String)identityByDomain.getCredential();

		SessionContextInterface rval = newSessionContextFromCredential(userId, password, remoteDomain, userService, sessionService);
		
		_successfulCredential = identityByDomain;
		
		return rval;
	}

	private UserIdentityInterface getIdentity(SessionContextInterface sourceSession, String remoteDomain) throws RemoteException {
		UserContextInterface sourceUser = sourceSession.getUserContext();
		// get a user context from an existing session
		
		List identities = sourceUser.getIdentities();
		if (identities == null || identities.isEmpty()) {
			IllegalArgumentException iae = 
					new IllegalArgumentException("Source session to 'copy' is invalid, it has no 'identities'");
			throw iae;
		}
		
		UserIdentityInterface identityByDomain	 = null;
		
		try {
			// Prefer an identity in the proper domain if at all possible.
			identityByDomain = sourceUser.getIdentityByDomain(remoteDomain);
		} catch(RemoteException e) {
			// nothing else to do
		}
		
		// Falls back to the first identity when the domain lookup returns null or fails remotely;
		// the emptiness check above makes index 0 safe.
		if (identityByDomain == null) {
			// No match - use the first identity
			identityByDomain = (UserIdentityInterface)identities.get(0);
		}
		return identityByDomain;
	}

	private SessionContextInterface newSessionContextFromCredential(String userid, String password, String domain, UserServiceInterface userService, SessionServiceInterface sessionService) throws ServiceException, RemoteException {
		UserContextInterface userContext = null;
		
		try {
			userContext = lowLevelLogonFromCredentials(userid, password, domain, userService);
		} catch (UserInitializationException uie) {
			userContext = uie.getUser();
		}

		SessionContextInterface sessionContext;
		sessionContext = sessionService.newSessionContext(userContext);

		setSessionContext(sessionContext);
		
		return sessionContext;
	}


	/**
	 * The cached exception is rethrown as is; a new CredentialLoginServiceException is created
	 * only when no attempt produced one, and the failure is logged either way.
	 */
	private void throwCachedOrNewServiceException(ServiceException cachedException) throws ServiceException {
		
		ServiceException e = cachedException;
		
		L10N l10n = getL10N();
		if (e == null) {
			e = new CredentialLoginServiceException(l10n.getString("wrs.model.pfs.interapplicationXferNoLogonCredential.txt"));
		}

		getLog().log(Log.WARN, l10n.getString("wrs.model.pfs.interapplicationLogonFailed.txt"), e);
		
		throw e;
	}

	/** ensures the user context refers back to its session and has a name
	 * @throws java.rmi.RemoteException 
	 */
	static void fixupSessionAndUserContext(SessionContextInterface sessionContext, String userid) throws RemoteException {
		if (sessionContext == null) {
			return;
		}
		UserContextInterface userContext = sessionContext.getUserContext();

		// Links the user context back to its session only when no link exists yet.
		if (userContext.getSessionContext() == null) {
			userContext.setSessionContext(sessionContext);
		}

		// An empty name is replaced by the given userid, so later code that reads the name has a
		// value.
		if (CommonUtils.isEmpty(userContext.getName())) {
			userContext.setName(userid);
			getLog().log(Log.DEBUG, "NOTE: userContext did not have a 'name' - corrected.");	// get the symptom out
		} 

	}


	private static Log getLog() {
		return LogHelper.getLogWOSession(SessionHelper.class);
	}

	private static L10N getL10N() {	// just forward call
		return L10N.getL10N((Locale) null);
	}
	
}
