/*
 * Connects a session to the session service and its user: each constructor rejects a missing
 * session, calls checkServices to find the session service and the root session context, then
 * setUserContext reads the user context and its repository list. The session comes either from an
 * id, resolved through the session service, or from a given session context, whose entity key then
 * becomes the id. verifyRepository and getUserName read the stored user context, and the checks
 * that search for the user as a Person run only while the debug flag is true. All logging goes
 * through setMessage, which picks the log4j level from the first letter of the type string.
 */
package com.ralnoro.report.repository;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.discovery.DiscoveryService;
import com.ralnoro.services.discovery.DiscoveryServiceInterface;
import com.ralnoro.services.discovery.ServiceNotAvailableException;
import com.ralnoro.services.discovery.ServiceTemplate;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterComponent;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionService;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Provides the session context, user context and logging used by the
 * repository classes
 * 
 * 
 */
class PFServices {
	private static final String PGM = "PFServices";

	private SessionServiceInterface mySessionService = null;

	private SessionContextInterface mySessionContext;

	private UserContextInterface myUserContext;

	private static final Logger log = Logger.getLogger(PFServices.class);

	private SessionContextInterface myRoot;

	private DiscoveryServiceInterface myDiscoveryService;

	private String mySessionId;

	private List myUserRepoDef;

	/**
	 * Starts false, so the debug-only user searches and "D" messages are skipped until it is true.
	 */
	private boolean myDebugEnabledFlag;

	/**
	 * Constructor
	 */
	public PFServices(String sessionId) throws RepositoryException,
			RemoteException {
		log.debug("Entering PFSServices: SessionId" + sessionId);
		mySessionContext = null;
		myRoot = null;
		// A null or empty id is rejected before any service lookup is attempted.
		if (sessionId == null || sessionId.length() == 0) {
			String msg = RBUtil.getStringResource("PFServicesnoSessionId.txt");
			throw new RepositoryException(msg);
		}
		mySessionId = sessionId;

		// make sure services are available
		checkServices();

		// retrieve SessionContext from session Id.
		mySessionContext = mySessionService.getSessionContext(sessionId);
		// An invalid or expired session id is rejected below.
		if (mySessionContext != null) {
			// setUserContext dereferences mySessionContext, so it is called only on the non-null
			// branch.
			setUserContext();

		} else {
			String msg = RBUtil
					.getStringResource("PFServicesnoSessionContext.txt");
			throw new RepositoryException(msg);
		}
	}

	/**
	 * Constructor
	 */
	public PFServices(SessionContextInterface sessionContext)
			throws RepositoryException, RemoteException {
		log.debug("Entering PFSServices: SessionId"
				+ sessionContext);

		myRoot = null;
		// Assigned before the null check; a null context still ends in an exception, so no
		// instance is returned with it.
		mySessionContext = sessionContext;
		if (sessionContext == null) {
			String msg = RBUtil.getStringResource("PFServicesnoSessionId.txt");
			throw new RepositoryException(msg);
		}

		// make sure services are available
		checkServices();

		// retrieve the user context from the session context.
		setUserContext();

		// Taken after setUserContext succeeds, so a failed user lookup throws before the id is
		// stored.
		mySessionId = sessionContext.getEntityKey();

	}

	/**
	 * Method getLogger.
	 * 
	 * @return Logger
	 */
	public Logger getLogger() {
		return log;
	}

	/**
	 * Same as the three-argument form with no exception attached.
	 */
	public void setLogMessage(String type, String theMessage) {
		setMessage(type, theMessage, null);
	}

	public SessionContextInterface getSessionContext() {
		return mySessionContext;
	}

	public String getSessionId() {
		return mySessionId;
	}

	public UserContextInterface getUserContext() {
		return myUserContext;
	}

	public boolean isDebugEnabled() {
		return myDebugEnabledFlag;
	}

	/**
	 * Method setUserContext.
	 * 
	 * @throws RepositoryException
	 * @throws RemoteException
	 */
	private void setUserContext() throws RepositoryException, RemoteException {
		try {
			// An IllegalStateException from the session context is logged and rethrown as a
			// RepositoryException carrying the same message.
			myUserContext = mySessionContext.getUserContext();
		} catch (IllegalStateException exc) {
			setLogMessage("E", RBUtil
					.getStringResource("PFServicesillegalContext.txt"));
			setLogMessage("E", exc.getMessage());
			throw new RepositoryException(exc, exc.getMessage());
		}
		if (myUserContext == null) {
			String msg = RBUtil.getStringResource("userContextNull.txt");
			setLogMessage("E", msg);
			throw new RepositoryException(msg);
		}

		if (isDebugEnabled()) {
			setLogMessage("I", RBUtil
					.getStringResource("PFServicesgoodUserID.txt"));
		}
		// in debug mode, check that the user exists on the repositories
		myUserRepoDef = myUserContext.getRepositories();
		// Outside debug mode, the per-repository user search below is skipped entirely.
		if (!isDebugEnabled())
			return;

		String _nameOfUser = getUserName();
		// One filter is built for the user name and reused for every repository; only its
		// repository setting is overwritten on each pass.
		Filter filter = new Filter();

		FilterComponent _f1 = new FilterComponent("Name",
				0, _nameOfUser);
		filter.setFilterComponent(_f1);

		filter.setType("Person"); // just a person
		filter.setOMRFlags(8192);
		// now make sure this user is defined at all repositories of the user
		// context
		Iterator reposIter = myUserRepoDef.iterator();
		while (reposIter.hasNext()) {
			Object item = reposIter.next();
			// List items that are not OMIRepositoryInterface are skipped without logging.
			if (item instanceof OMIRepositoryInterface) {
				OMIRepositoryInterface reposDef = (OMIRepositoryInterface) item;
				boolean _checkForUser = true;
				RepositoryInterface ri = null;
				String _name = null;

				// If the default name cannot be read, _name stays null and this repository is
				// skipped after the error is logged.
				try {
					_name = reposDef.getDefaultRepositoryName();
				} catch (RemoteException e) {
					setLogMessage("E", RBUtil
							.getStringResource("PFServicesillegalBaseNameFilter.txt"));
					e.printStackTrace();
					_name = null;
				}

				if (_name != null) {
					// When either lookup throws, ri stays null, so control reaches the null check
					// below and moves on to the next repository.
					try {
						ri = myUserContext.getRepository(_name);
						filter.setOMRRepository(_name);
					} catch (RemoteException e) {
						setLogMessage("E", RBUtil
								.getStringResource("PFServicesremoteErrorFilter.txt"));
						e.printStackTrace();
						System.out.println(filter.getFilterString());
						_checkForUser = false;

					} catch (ServiceException e) {
						setLogMessage("E", RBUtil
								.getStringResource("PFServicesserviceErrorFilter.txt"));
						e.printStackTrace();
						System.out.println(filter.getFilterString());
						_checkForUser = false;

					}

					// A repository that cannot be resolved is logged and skipped, and the loop
					// continues.
					if (ri == null) {
						setLogMessage("E", RBUtil
								.getStringResource("PFServicesnullRepositoryFilter.txt"));
						setLogMessage("E", filter.getFilterString());
						_checkForUser = false;
						continue; // can't use this repository, go on with the
									// next one
					}

					// no null repository
					List results = null;
					try {
						results = ri.search(filter);
					} catch (RemoteException e) {
						setLogMessage("E", RBUtil
								.getStringResource("PFServicesremoteErrFilter.txt"));
						setLogMessage("E", filter.getFilterString());
						_checkForUser = false;
					} catch (ServiceException e) {
						setLogMessage("E", RBUtil
								.getStringResource("PFServicesserviceErrFilter.txt"));
						setLogMessage("E", filter.getFilterString());
						_checkForUser = false;

					}

					// A null result, which is also what a failed search leaves, ends the whole
					// loop, so later repositories are not searched.
					if (results == null) {
						setLogMessage("E", RBUtil
								.getStringResource("PFServicesnullFilter.txt"));
						setLogMessage("E", filter.getFilterString());
						break;
					}

					Iterator resultsOfFilter = results.iterator();

					// Finding no match only logs at info level; the constructor still succeeds.
					if (_checkForUser && resultsOfFilter.hasNext() == false) {

						setLogMessage("I", RBUtil
								.getStringResource(
										"PFServicesnameNotInRepos.txt",
										_nameOfUser, _name));
					}

				}
			}
		}

	}

	/**
	 * verify a particular repository is defined for this user
	 * 
	 * @param repositoryName
	 * @throws RepositoryException
	 */
	public void verifyRepository(String repositoryName)
			throws RepositoryException {
		if (myUserContext == null) {
			String msg = RBUtil
					.getStringResource("PFServicesuserContextNull.txt");
			setLogMessage("E", msg);
			throw new RepositoryException(msg);

		}

		ServerInterface si = null;
		OMIRepositoryInterface ri = null;

		try {
			// A server registered under the name takes precedence; its foundation repository is
			// used. Only when no server matches is the name looked up as a repository.
			si = myUserContext.getServer(repositoryName);
			if (si == null) {
				ri = (OMIRepositoryInterface) myUserContext
						.getRepository(repositoryName);
				if (ri == null) {
					String msg = RBUtil
							.getStringResource(
									"PFServicesinfoServicesReposNotFound.txt",
									repositoryName);
					setLogMessage("E", msg);
					throw new RepositoryException(msg);
				}
			} else {
				ri = (OMIRepositoryInterface) si.getFoundationRepository();
			}
		} catch (RemoteException e) {
			String msg = RBUtil
					.getStringResource("PFServicesremoteErrorFilter.txt");
			setLogMessage("E", msg);
			throw new RepositoryException(e, msg);

		} catch (ServiceException e) {
			String msg = RBUtil
					.getStringResource("PFServicesserviceErrorFilter.txt");
			setLogMessage("E", msg);
			throw new RepositoryException(e, msg);

		}

		String _nameOfUser = null;
		try {
			// Called in both modes, so a user context with no readable name fails verification
			// even when debug is off.
			_nameOfUser = getUserName();
		} catch (RepositoryException e) {
			String msg = RBUtil
					.getStringResource("PFServicescannotGetUser.txt");
			setLogMessage("E", msg);
			throw new RepositoryException(e, msg);
		}

		// if not in debug just return... we assume this since we got this
		// far...
		if (!isDebugEnabled())
			return;

		Filter filter = new Filter();

		FilterComponent _f1 = new FilterComponent("Name",
				0, _nameOfUser);
		filter.setFilterComponent(_f1);

		filter.setType("Person"); // just a person
		filter.setOMRFlags(8192);

		// now make sure the user is defined in the repository
		List results = null;
		try {
			// Unlike setUserContext, which filters on the default repository name, this filters on
			// the repository's default id.
			filter.setOMRRepository(ri.getDefaultRepositoryId());

			// no null repository
			results = ri.search(filter);
		} catch (RemoteException e) {
			String msg = RBUtil
					.getStringResource("PFServicesremoteErrFilter.txt");

			setLogMessage("E", msg);
			throw new RepositoryException(e, msg);

		} catch (ServiceException e) {
			String msg = RBUtil
					.getStringResource("PFServicesserviceErrFilter.txt");
			setLogMessage("E", msg);
			throw new RepositoryException(e, msg);
		}

		if (results == null) {
			String msg = RBUtil.getStringResource("PFServicesnullFilter.txt");
			setLogMessage("E", msg);
			throw new RepositoryException(msg);

		}

		Iterator resultsOfFilter = results.iterator();

		// An empty result only logs a warning; the method returns normally and does not throw.
		if (resultsOfFilter.hasNext() == false) {

			String msg = RepositoryResource
					.getMessageString("PFServicesrepositoryInvalidUser.txt",
							new String[] { _nameOfUser });

			setLogMessage("W", msg);

		}

	}

	/**
	 * Method getUserContextRepositories.
	 * 
	 * @return List
	 * @throws RepositoryException
	 * @throws RemoteException
	 */
	public List getUserContextRepositories() throws RepositoryException,
			RemoteException {
		// Returns the list read in setUserContext; it is not refreshed afterwards.
		return myUserRepoDef;
	}

	/**
	 * Method getUserName.
	 * 
	 * @return String
	 * @throws RepositoryException
	 */
	public String getUserName() throws SecurityException, RepositoryException {
		String _userName = null;
		// Throws an unchecked SecurityException with no message, separate from the
		// RepositoryException cases below.
		if (myUserContext == null) {
			// remember this got set in the constructor
			// if it is null, it is particularly bad
			String msg = RBUtil
					.getStringResource("PFServicesuserNamenoUserContext.txt");
			setLogMessage("E", msg);

			throw new SecurityException();
		}

		try {
			_userName = myUserContext.getName();

		} catch (RemoteException e) {
			String msg = RBUtil
					.getStringResource("PFServicesnoBaseUser.txt");
			setLogMessage("E", msg);

			throw new RepositoryException(e, msg);
		}

		// A null name is treated as an error, so callers always get a non-null name or an
		// exception.
		if (_userName == null) {
			// a user context without a name is treated as an error
			String msg = RBUtil
					.getStringResource("PFServicesuserNameNull.txt");
			setLogMessage("E", msg);
			throw new RepositoryException(msg);
		}

		return _userName;
	}

	/**
	 * Method getSessionLogger.
	 * 
	 * @return Logger
	 */

	public Logger getSessionLogger() {
		// Returns the same static class logger as getLogger.
		return log;

	}

	/**
	 * Method setLogMessage.
	 * 
	 * @param type
	 * @param theMessage
	 * @param exception
	 */
	public void setLogMessage(String type, String theMessage,
			Throwable exception) {
		setMessage(type, theMessage, exception);

	}

	/**
	 * Check for the services that we depend on.
	 * 
	 * @throws RemoteException
	 * @throws RepositoryException
	 */
	private void checkServices() throws RepositoryException, RemoteException {

		// The session service is located by capability: the template asks for any service
		// implementing SessionServiceInterface.
		myDiscoveryService = DiscoveryService.defaultInstance();
		Class desiredServiceCapabilities[] = { SessionServiceInterface.class };
		try {
			mySessionService = (SessionServiceInterface) myDiscoveryService
					.findService(new ServiceTemplate(desiredServiceCapabilities));
		} catch (ServiceNotAvailableException e) {
			// Stack traces are printed only in debug mode; both failures are wrapped as
			// RepositoryException carrying the original message.
			if (myDebugEnabledFlag)
				e.printStackTrace();
			throw new RepositoryException(e, e.getMessage());
		} catch (ServiceException e) {
			if (myDebugEnabledFlag)
				e.printStackTrace();
			throw new RepositoryException(e, e.getMessage());
		}

		// A lookup that returns null without throwing is still treated as an unavailable service.
		if (mySessionService == null) {
			String msg = RBUtil.getStringResource("PFServicesserviceNull.txt");
			throw new RepositoryException(msg);
		}
		// retrieve the root session context as a privileged action
		PrivilegedExceptionAction action = new PrivilegedExceptionAction() {
			public Object run() throws Exception {
				return SessionService.getRootSessionContext();
			}
		};
		try {
			myRoot = (SessionContextInterface) AccessController
					.doPrivileged(action);
		} catch (PrivilegedActionException pae) {
			pae.printStackTrace();
			throw new RepositoryException(pae, pae.getMessage());
		}

	}

	/**
	 * Method setMessage.
	 * 
	 * @param type
	 * @param theMessage
	 * @param exception
	 */
	private void setMessage(String type, String theMessage, Throwable exception) {

		// Only the first letter of the uppercased type is used; for example "warn" becomes "WARN"
		// and goes to log.warn. A type starting with any other letter drops the message, and type
		// must not be null.
		String _upType = type.toUpperCase();

		if (log == null) {
			System.out.println(theMessage);
		} else if (_upType.startsWith("E")) {
			if (exception == null)
				log.error(theMessage);
			else
				log.error(theMessage, exception);
		} else if (_upType.startsWith("W")) {
			if (exception == null)
				log.warn(theMessage);
			else
				log.warn(theMessage, exception);
		} else if (_upType.startsWith("D")) {
			// "D" messages need both this flag and the log4j debug level before they are written.
			if (myDebugEnabledFlag) {
				if (exception == null)
					log.debug(theMessage);
				else
					log.debug(theMessage, exception);
			}
		} else if (_upType.startsWith("I")) {
			if (exception == null)
				log.info(theMessage);
			else
				log.info(theMessage, exception);
		} else if (_upType.startsWith("F")) {
			if (exception == null)
				log.fatal(theMessage);
			else
				log.fatal(theMessage, exception);
		}

	}

}
