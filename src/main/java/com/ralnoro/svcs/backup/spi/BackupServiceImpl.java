/*
 * Runs backup and recovery operations for a multi-host deployment and serves queries over their
 * history and configuration, wrapping each outcome in a BackupServiceResult taken from a session.
 * Most public entry points first ask the deployment agent for unreachable hosts and throw if any
 * are found. Mutating operations (startBackup, recover, getContentDetails) then take an exclusive
 * session from SessionManager. Read operations instead pair a mock session with the manager's
 * immutable-session flag, and a call clears that flag only if it found it unset. startBackup and
 * recover configure the backup server where missing, write an INPROGRESS record through
 * XMLOperationDAO, release the session lock, start per-source work through
 * BackupSupportServiceProxy as a Future, and poll it when the caller wants a synchronous run. Most
 * failures are added as exceptions to the session's result rather than thrown; the agent check and
 * a few getters throw instead.
 */
package com.ralnoro.svcs.backup.spi;

import com.ralnoro.svcs.authentication.helper.FoundationServicesUserSessionFactory;
import com.ralnoro.svcs.backup.client.BackupConfiguration;
import com.ralnoro.svcs.backup.client.BackupDetails;
import com.ralnoro.svcs.backup.client.BackupOptions;
import com.ralnoro.svcs.backup.client.BackupSchedule;
import com.ralnoro.svcs.backup.client.BackupService;
import com.ralnoro.svcs.backup.client.BackupServiceResult;
import com.ralnoro.svcs.backup.client.BackupServiceSession;
import com.ralnoro.svcs.backup.client.BackupSourceConfig;
import com.ralnoro.svcs.backup.client.BackupSourceDetails;
import com.ralnoro.svcs.backup.client.BackupSourceInstanceDetails;
import com.ralnoro.svcs.backup.client.BackupSourceNode;
import com.ralnoro.svcs.backup.client.DirectoryDetails;
import com.ralnoro.svcs.backup.client.Notifiable;
import com.ralnoro.svcs.backup.client.OperationDetails;
import com.ralnoro.svcs.backup.client.RecoveryDetails;
import com.ralnoro.svcs.backup.client.RecoveryOptions;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorConstants;
import com.ralnoro.svcs.backup.common.definitions.BackupException;
import com.ralnoro.svcs.backup.dao.BackupServerHelperDAO;
import com.ralnoro.svcs.backup.dao.BackupServiceUtils;
import com.ralnoro.svcs.backup.dao.DeploymentAgentClient;
import com.ralnoro.svcs.backup.dao.OMRDeploymentBackupConfiguration;
import com.ralnoro.svcs.backup.dao.XMLOperationDAO;
import com.ralnoro.text.Message;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

/**
 * A SAS archival service implementation for the Backup and Restore utility.
 * 
 */

@Service ("BackupService")
public class BackupServiceImpl implements BackupService {

    @Autowired
    ApplicationContext applicationContext;
    

    // Note: day is 24*60*60*1000 millisecond
    private static final long BACKUP_START_TIMEOUT         = 10 * 60 * 1000;
    // 24*60*60*1000 = 86,400,000 ms. waitForBackupCompletion adds POLL_DELAY to its counter after
    // each sleep and throws once the counter exceeds this value, which is after 172,801 polls of
    // 500 ms.
    private static final long BACKUP_ACTIVE_TIMEOUT        = 24 * 60 * 60 * 1000;
    private static final long RECOVERY_START_TIMEOUT       = 10 * 60 * 1000;
    // Same limit of 86,400,000 ms, applied by waitForRecoveryCompletion to its own counter. Only
    // sleep time is counted, so time spent in isDone and logging makes the real wait somewhat
    // longer than the limit.
    private static final long RECOVERY_ACTIVE_TIMEOUT      = 24 * 60 * 60 * 1000;
    // Sleep between isDone checks in both completion-wait loops. It is also the step added to the
    // wait counters, so changing it changes how many polls fit under each timeout.
    private static final long POLL_DELAY                   = 500L;
    private static final boolean NOTIFICATION_FLAG         = false;

    private final Logger logger = Logger.getLogger(BackupServiceImpl.class);

    // Store for operation history and the saved configuration. It is set through setDao rather
    // than by field injection, so it stays null until Spring calls that setter.
    private XMLOperationDAO xmlOperationDAO;

    
    // Owns the lock shared across operations. Code here treats a null from startSession as another
    // session holding the lock, and uses getMockSession when it only needs a result object to
    // collect errors into.
    @Autowired
    private SessionManager sessionManager;

    // Source of deployment topology: source nodes (possibly repeated), the unique node set, the
    // host list used for the agent check, and whether the backup server is already configured on a
    // node.
    @Autowired
    private OMRDeploymentBackupConfiguration omrDeploymentConf;
    
    @Autowired
    BackupConfigurationService configurationService;
    
    @Autowired
    @Qualifier("BackupServerHelperDAO")
    BackupServerHelperDAO backupServerHelperDAO;
    
    // Performs the per-source work. beginSourceBackups and beginSourceRecovery return Futures, and
    // getContentDetails queries one source synchronously.
    @Autowired
    @Qualifier("BackupSupportServiceProxy")
    BackupSupportServiceProxy supportServiceProxy;
    
    @Autowired
    private FoundationServicesUserSessionFactory userSessionFactory;
    
     // Updates the real schedule; setBackupSchedule only persists the schedule in configuration
     // when this service reports success.
     @Autowired
    @Qualifier ("BackupSchedulingService")
    BackupSchedulingServiceImpl backupSchedulingService;

    // Setter injection with a qualifier selects the bean registered as XMLOperationDAO.
    @Autowired
    public void setDao(@Qualifier("XMLOperationDAO") XMLOperationDAO xmlDAO){
    	xmlOperationDAO = xmlDAO;
    }
    
    // Returns the content details of one source of a recorded operation. The operation is looked
    // up by name (identifier "Name") and its configured sources are scanned for an enum name equal
    // to sourceType. With hostName null the first matching source is queried and the loop stops.
    // With a hostName every matching source on that host is queried and the last answer wins.
    // Example: sources [DB@h1, DB@h2] with sourceType "DB" query h1 when hostName is null, and h2
    // when hostName is "h2".
    public BackupServiceResult<Map<String, List<String>>> getContentDetails(String operationName,
            String operationType, String hostName, String sourceType) throws BackupException {
    	
    	Map<String, List<String>> srcContentDetails = null;
    	BackupServiceSession<Map<String, List<String>>> session = null;
    	BackupDetails backupDetails= null;
    	Set<BackupSourceNode> uniqBackupSourceNodes = null;
        boolean anotherSessionRunning = false;
        //Check if agent is up on all hosts. Fail if not.
    	List<String> unreachablehosts = getUnreachableHosts();
    	// An empty list from the agent check means every deployment host answered; any unreachable
    	// host sends control to the else branch, which throws.
    	if (BackupServiceUtils.isEmpty(unreachablehosts)){
			uniqBackupSourceNodes = omrDeploymentConf.getUniquesSourceNodes();
			try {
				session = sessionManager.startSession(uniqBackupSourceNodes,
						"GetContentDetails");
				// A null session means the lock is held elsewhere. A mock session stands in so
				// errors still have a result to go to, and the flag keeps the finally block from
				// ending a session this call never opened.
				if (session == null) {
					anotherSessionRunning = true;
					session = sessionManager.getMockSession("GetContentDetails");
				}
				// Calls the four-argument getDetails directly, which reads the DAO without another
				// agent check or immutable-session guard.
				OperationDetails details = getDetails(operationName,
						operationType, "Name", session);
				BackupConfiguration config = details.getConfig();
				List<BackupSourceConfig> sourceConfigs = config.getSources();

				uniqBackupSourceNodes = BackupServiceUtils
						.getUniqueSourceNodes(config);
				if (sourceConfigs != null) {
					for (BackupSourceConfig sourceConfig : sourceConfigs) {
						BackupSourceConfig.BackupSource bkupSourceType = sourceConfig
								.getSourceType();
						BackupSourceNode sourceNode = sourceConfig
								.getBackupSourceNode();
						String sourceHostName = sourceNode.getHostName();
						// Matches on the enum constant's exact name, case-sensitive, unlike the
						// exclusion filters below, which compare toString values ignoring case.
						if (bkupSourceType.name().equals(sourceType)) {
							if (hostName == null) {
								srcContentDetails = supportServiceProxy
										.getContentDetails(sourceConfig,
												operationName, session);
								break;
							} else if (sourceHostName.equals(hostName)) {
								srcContentDetails = supportServiceProxy
										.getContentDetails(sourceConfig,
												operationName, session);
							}
						}							
					}
				}
			} catch (BackupException e) {
				// Errors are recorded on the session result instead of propagating, so callers
				// must inspect the result's exceptions; the actual result stays null.
				logger.error(e.getMessage(), e);
				if (session != null) {
					session.getResult().addException(e);
				}
			} catch (Throwable t) {
				logger.error(t.getMessage(), t);
				// Any other throwable is wrapped with the content-details failure code so the
				// result carries one exception type.
				BackupException be = new BackupException(
						"Fatal error encountered while trying to get content details for operation "
								+ operationName,
						t,
						BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_CONTENT_DETAILS_FAILED
								.getErrorCode());
				if (session != null) {
					session.getResult().addException(be);
				}
			} finally {
				// End the session.
				if (!anotherSessionRunning) {
					// Ends only a session that startSession actually returned to this call.
					sessionManager
							.endSession(session, "GetContentDetails", false);
				}
			}
			// The actual result is null when no source matched or a lookup failed.
			session.getResult().setActualResult(srcContentDetails);
			return session == null ? null : session.getResult();
    	}
    	else{
    		// Failure path of the agent check: the message lists the unreachable hosts and the
    		// exception carries the agent-communication error code, thrown straight to the caller
    		// rather than placed in a result.
    		String message = "Some of the hosts in current deployment are not reachable using SAS Deployment Agent. Can't proceed with backup. Unreachable host(s): " + unreachablehosts;
    		logger.error(message);
    		backupDetails = new BackupDetails(null);
    		backupDetails.setErrorMessage(message);
			BackupException e = new BackupException(
					message,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_DEPLOYMENT_AGENT_COMMUNICATION_FAILURE
							.getErrorCode());
			throw e;
		}
    }

    // Makes sure the backup server is configured on every deployment source node before an
    // operation continues. Each node not yet configured gets its own ConfigureforDR session over
    // the unique node set, which is ended in a finally block even when configuration throws. A
    // false return from configureBackupServer raises the server-configuration error naming that
    // host and stops the loop, so later nodes are not attempted.
    private void configureServer() 
    	throws BackupException	{
    	logger.info("in configureServer()");		
		logger.debug("DEBUG: in configureserve()");
		List<BackupSourceNode> lstBackupSourceNodes = omrDeploymentConf.getSourceNodes();
		boolean isBackupServerConfigured = true;
		boolean isFreshConfig = false;
		// A HashSet drops repeated nodes, so a source list of [h1, h1, h2] produces a two-node set
		// for session scope while the loop still walks all three entries.
		Set <BackupSourceNode> uniqueSourceNodes = new HashSet<BackupSourceNode>();
		uniqueSourceNodes.addAll(lstBackupSourceNodes);		
		if (!BackupServiceUtils.isEmpty(lstBackupSourceNodes)) {
			logger.debug("DEBUG: lstBackupSourceNodeList not empty");
			for (BackupSourceNode sourceNode : lstBackupSourceNodes) {
				// Already-configured nodes skip configuration and keep the flag from the previous
				// iteration. Because a false result throws at once, the flag is always true when
				// such a node reaches the check below.
				if (!omrDeploymentConf.isBackupServerAlreadyConfigured (sourceNode)){
					logger.info("Configuring backup server on " + sourceNode);
					BackupServiceSession<BackupDetails> session = sessionManager
						.startSession(uniqueSourceNodes, "ConfigureforDR", false);
					try {
						isBackupServerConfigured = configurationService.configureBackupServer(sourceNode, session);
					} finally {
						if (session != null)
							sessionManager.endSession(session, "ConfigureforDR", false);
					}
					isFreshConfig = true;
				}else {
					logger.debug("Backup Server already configured on " + sourceNode);
				}
				if (!isBackupServerConfigured) {
					logger.error("Failed to configure backup server on host: "
						+ sourceNode);
					BackupException e = new BackupException(
						"Failed to configure backup server on host: "
							+ sourceNode,
						BackupErrorConstants.ErrorCodes.ERROR_CODE_BACKUP_SERVER_CONFIGURATION_FAILURE
								.getErrorCode());
					throw e;
				}
			}
		}
	}

    
    /**
     * Starts a backup operation and returns the details of the backup process.
     * 
     * @return BackupDetails status of the start backup operation.
     * @throws com.ralnoro.svcs.backup.common.definitions.BackupException
     */
    @Override
    @Notifiable
    public BackupServiceResult<BackupDetails> startBackup(
            BackupConfiguration config, BackupOptions backupOptions)
            throws BackupException {

        // Orders the backup steps: agent check, server configuration (which may open the Backup
        // session), session start if still needed, configuration load, exclusion filter, rejection
        // if the latest recorded backup is still INPROGRESS, an INPROGRESS history record, lock
        // release, source backups, and an optional synchronous wait. Errors flow into the session
        // result, except "already running" errors, which go into a fresh mock session so the
        // running backup's session is not touched.
        logger.info(RB.getStringResource("BackupServiceImpl.starting.deployment.backup.txt"));

        BackupDetails backupDetails = null;
        BackupServiceSession<BackupDetails> session = null;
        String sessionId = null;

        Set<BackupSourceNode> uniqueSourceNode = new HashSet<BackupSourceNode>();
        // Set only on the log-in-new-session error path; it then stops the finally block from
        // ending a session when this call never got one.
        boolean anotherSessionRunning = false;
	
	        try {
	        	//Check if agent is up on all hosts. Fail if not.
	        	List<String> unreachablehosts = getUnreachableHosts();
	        	if (BackupServiceUtils.isEmpty(unreachablehosts)) {
				// Configure the backup server on each host where it is not configured yet.
	        	List<BackupSourceNode> lstBackupSourceNodes = omrDeploymentConf
						.getSourceNodes();
				boolean isBackupServerConfigured = true;
				boolean isFreshConfig = false;
				// Repeated source nodes collapse here, so the session covers each host once.
				uniqueSourceNode.addAll(lstBackupSourceNodes);
	
				if (!BackupServiceUtils.isEmpty(lstBackupSourceNodes)) {
					for (BackupSourceNode sourceNode : lstBackupSourceNodes) {
						if (!omrDeploymentConf
								.isBackupServerAlreadyConfigured(sourceNode)) {
							logger.info("Configuring backup server on "
									+ sourceNode);
							// The Backup session is opened lazily on the first node that needs
							// configuring and reused for later nodes and for the backup itself, so
							// configuration and backup run under one lock.
							if (session == null)
								session = sessionManager.startSession(
										uniqueSourceNode, "Backup", false);
							// A lock refusal during configuration is reported as a plain
							// session-start failure, without the already-running check made below.
							if (session == null) {
								throw new BackupException(
										"Could not start session for backup",
										BackupErrorConstants.ErrorCodes.ERROR_CODE_SESSION_START_FAILED
												.getErrorCode());
							}
							isBackupServerConfigured = configurationService
									.configureBackupServer(sourceNode, session);
							isFreshConfig = true;
						} else {
							logger.debug("Backup Server already configured on "
									+ sourceNode);
						}
						if (!isBackupServerConfigured) {
							logger.error("Failed to configure backup server on host: "
									+ sourceNode);
							BackupException e = new BackupException(
									"Failed to configure backup server on host: "
											+ sourceNode,
									BackupErrorConstants.ErrorCodes.ERROR_CODE_BACKUP_SERVER_CONFIGURATION_FAILURE
											.getErrorCode());
							throw e;
						}
					}
				}
				// Start the session.
				if (!isFreshConfig)
					session = sessionManager.startSession(uniqueSourceNode,
							"Backup");
				// Reached with a session already open when configuration ran. Otherwise
				// startSession has just been called. A null here means the lock is held: if the
				// holder is a Backup session the error is marked to be logged in a new session so
				// the catch block leaves that session alone; any other holder gives a
				// session-start failure.
				if (session == null) {
					// getSession returns the current lock holder so its operation name and id can
					// go into the message.
					BackupServiceSession<?> session1 = sessionManager
							.getSession();
					if (session1 != null
							&& "Backup".equalsIgnoreCase(session1
									.getOperationName())) {
						logger.info(Message
								.format(RB
										.getStringResource("BackupServiceImpl.backup.already.running.fmt"),
										session1.getSessionId()));
						BackupException e = new BackupException(
								Message.format(
										RB.getStringResource("BackupServiceImpl.backup.already.running.fmt"),
										session1.getSessionId()),
								BackupErrorConstants.ErrorCodes.ERROR_CODE_BACKUP_ALREADY_RUNNING
										.getErrorCode());
						e.setLogInNewSession(true);
						throw e;
					} else {
						throw new BackupException(
								"Could not start session for backup",
								BackupErrorConstants.ErrorCodes.ERROR_CODE_SESSION_START_FAILED
										.getErrorCode());
					}
				}
	
				// Load configuration
				if (config == null)
					config = configurationService.getConfiguration(session);
	
				// See if we loaded configuration.
				if (config != null) {
					if (session != null) {
						// The session id becomes the backup's name below, which ties history
						// entries to the session that produced them.
						sessionId = session.getSessionId();
	
						// Filter out any sources the user has chosen to exclude.
						filterBackupSources(backupOptions, config);
	
						// See if backup exists.
						BackupDetails previousBackup = getMostRecentBackup(session);
						if (previousBackup != null) {
							// Re-reads the most recent backup and throws if it is INPROGRESS,
							// which blocks a second concurrent backup; otherwise it returns that
							// record and startBackup continues.
							previousBackup = waitForNewBackup(previousBackup,
									session);
						}
	
						// Create backup details
						backupDetails = new BackupDetails(config);
						backupDetails.setName(sessionId);
	
						if (backupOptions != null) {
							// Comment is copied only when options are supplied.
							backupDetails.setComment(backupOptions.getComment());
						}
	
						// backupOptions is dereferenced here without a check. Passing null options
						// is only handled in the comment step above and in the finally block.
						if (backupOptions.isScheduled()) {
							backupDetails.setScheduled(true);
							// A scheduled run that configuration forbids returns a FAIL result
							// built outside the session. No history record is written, because
							// initBackupDetails has not run yet; the finally block still ends the
							// session.
							if (!config.isScheduledBackupsAllowed()) {
								
								logger.error(RB.getStringResource("BackupServiceImpl.schedules.backup.not.allowed.txt"));																						
								backupDetails
										.setStatus(OperationDetails.OperationStatus.FAIL);
								BackupServiceResult<BackupDetails> backupserviceResult = new BackupServiceResult<BackupDetails>();
								backupserviceResult.setActualResult(backupDetails);
								return backupserviceResult;
							}
						}
						// getBackupSlugName() must return non-null here; an empty string leaves
						// the slug unset, and any other value becomes the slug.
						if (!backupOptions.getBackupSlugName().equals(""))
							backupDetails.setSlug(backupOptions
									.getBackupSlugName());
	
						// Add info to backup details
						initBackupDetails(backupDetails);
	
						// End session to let others which will wait for us
						// continue their work
						sessionManager.endSession(session, "Backup", true);
	
						// Call each source to start backup on it
						Future<BackupDetails> future = supportServiceProxy
								.beginSourceBackups(backupDetails, backupOptions,
										session);
	
						// Only synchronous runs block here; asynchronous runs return while the
						// Future is still running, so their status stays INPROGRESS.
						if (!backupOptions.isAsynchronous()) {
							backupDetails = waitForBackupCompletion(future);
							// Check if there are any errors, and change status
							// accordingly
							if (backupDetails != null
									&& backupDetails.getStatus() == OperationDetails.OperationStatus.SUCCESS) {
								// Exceptions collected on the session while sources ran downgrade
								// SUCCESS to WARN. Example: status SUCCESS with one recorded
								// source exception is returned as WARN; with no exceptions it
								// stays SUCCESS.
								boolean errorsEncountered = !BackupServiceUtils
										.isEmpty(session.getResult()
												.getExceptions());
								if (errorsEncountered)
									backupDetails
											.setStatus(OperationDetails.OperationStatus.WARN);
							}
						}
	
						// Log branch: INPROGRESS means an asynchronous start, SUCCESS or WARN
						// means completed, and anything else, including null details, is logged as
						// failure.
						if (backupDetails != null
								&& backupDetails.getStatus() == OperationDetails.OperationStatus.INPROGRESS) {
							logger.info(RB
									.getStringResource("BackupServiceImpl.backup.started.txt"));
						} else if (backupDetails != null
								&& (backupDetails.getStatus() == OperationDetails.OperationStatus.SUCCESS || backupDetails
										.getStatus() == OperationDetails.OperationStatus.WARN)) {
							logger.info(RB
									.getStringResource("BackupServiceImpl.backup.complete.txt"));
						} else {
							logger.error(RB.getStringResource("BackupServiceImpl.backup.failed.txt"));
						}
	
					}
	
					// A temp directory that cannot be deleted is logged at trace level only and
					// does not affect the result.
					if (!BackupServiceUtils.deleteTempDir()) {
						logger.trace(RB.getStringResource("BackupServiceImpl.unable.to.delete.temp.directory.txt"));
					}
				} else {
					// No configuration passed in and none loaded: this becomes the configuration
					// error, handled by the catch block below.
					logger.error(RB.getStringResource("BackupServiceImpl.could.not.load.configuration.txt"));
					throw new BackupException(
							RB.getStringResource("BackupServiceImpl.could.not.load.configuration.txt"),
							BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_CONFIG_ERROR
									.getErrorCode());
				}
	        	} else {
					// Same agent-check failure as elsewhere, with a longer message; it is thrown
					// inside the try, so the catch block records it on a mock Backup session
					// instead of propagating it.
					String message = "Some of the hosts in current deployment are not reachable using SAS Deployment Agent. Please make sure that the agent is running on these hosts. Please refer the \"Starting and Stopping the SAS Deployment Agent\" chapter of the \"System Administration Guide\". Unreachable host(s): "
										+ unreachablehosts;
		    		logger.error(message);
		    		backupDetails = new BackupDetails(null);
		    		backupDetails.setErrorMessage(message);
					BackupException e = new BackupException(
							message,
							BackupErrorConstants.ErrorCodes.ERROR_CODE_DEPLOYMENT_AGENT_COMMUNICATION_FAILURE
									.getErrorCode());
					throw e;
	        	}
	
			} catch (BackupException e) {
				// Turns a BackupException into a recorded result. The caller gets a result holding
				// the exception, not a thrown error, except where the inner try itself fails.
				logger.error(RB
						.getStringResource("BackupServiceImpl.backup.failed.txt"),
						e);
	
				// Add exception to response
				try {
					// Ordinary errors belong to this call's session, or to a mock Backup session
					// when none was opened, so the result always has a place to hold the
					// exception.
					if (!e.isLogInNewSession()) {
						if (session == null) {
							session = sessionManager.getMockSession("Backup");
						}
						// The operation type is added only if an inner layer has not already
						// tagged the exception, so more specific tags such as gethistory survive.
						if (e.getErrorInfo("operationType") == null) {
							e.setErrorInfo("operationType", "backup");
						}
						session.getResult().addException(e);
						if (backupDetails == null)
							backupDetails = new BackupDetails(null);
						// A history entry is marked FAIL only when the details' status is not
						// NOT_STARTED. The config is then saved back through the DAO whenever it
						// is non-null.
						if (backupDetails != null
								&& backupDetails.getStatus() != OperationDetails.OperationStatus.NOT_STARTED) {
							backupDetails
									.setStatus(OperationDetails.OperationStatus.FAIL);
							xmlOperationDAO.addOperationToHistory(backupDetails);
						}
						if (config != null) {
							xmlOperationDAO.setConfig(config);
						}
					} else {
						logger.info("Logging error in new session.");
						// This keeps the finally block from ending a session only when this call
						// started none. A session started here is still ended.
						anotherSessionRunning = (session == null);
						// Already-running errors are returned in a separate mock session, so the
						// running operation's session result gets no foreign exception; the
						// finally block still runs before this return completes.
						BackupServiceSession<BackupDetails> newsession = sessionManager
								.getMockSession("NewBackup");
						if (e.getErrorInfo("operationType") == null) {
							e.setErrorInfo("operationType", "backup");
						}
						newsession.getResult().addException(e);
						if (backupDetails == null)
							backupDetails = new BackupDetails(null);
						newsession.getResult().setActualResult(backupDetails);
						return newsession.getResult();
					}
				} catch (Exception e2) {
	
				}
	
			} catch (Throwable t) {
				logger.error(RB
						.getStringResource("BackupServiceImpl.backup.failed.txt"),
						t);
	
				try {
					// Unexpected throwables get the unknown error code and then follow the same
					// recording and history steps as a BackupException.
					BackupException e = new BackupException(RB
							.getStringResource("BackupServiceImpl.backup.failed.txt"),
							t,
							BackupErrorConstants.ErrorCodes.ERROR_CODE_UNKNOWN
									.getErrorCode());
					if (session == null) {
						session = sessionManager.getMockSession("Backup");
					}
					if (e.getErrorInfo("operationType") == null) {
						e.setErrorInfo("operationType", "backup");
					}
					session.getResult().addException(e);
	
					if (backupDetails == null)
						backupDetails = new BackupDetails(null);
	
					// Update history of the file.
					if (backupDetails != null
							&& backupDetails.getStatus() != OperationDetails.OperationStatus.NOT_STARTED) {
						backupDetails
								.setStatus(OperationDetails.OperationStatus.FAIL);
						xmlOperationDAO.addOperationToHistory(backupDetails);
					}
	
					// Put back configuration.
					if (config != null) {
						xmlOperationDAO.setConfig(config);
					}
				} catch (Exception e2) {
	
				}
	
			} finally {
	
				try {
	
					// Re-applies the scheduled flag on every exit path, so failed scheduled runs
					// are also reported as scheduled.
					if (backupOptions != null && backupOptions.isScheduled() && backupDetails != null) {
						backupDetails.setScheduled(true);
					}
	
					// End the session.
					if (session != null && !anotherSessionRunning) {
						// Asynchronous runs end the session with the third argument true and
						// synchronous runs with false; what that flag changes is handled inside
						// SessionManager.
						boolean onlyServersync = false;
						if (backupOptions != null && backupOptions.isAsynchronous())
							onlyServersync = true;
						logger.info("Ending the session ....");
						sessionManager.endSession(session, "Backup", onlyServersync);
					}
	
				} catch (BackupException e) {
					// Failures while ending the session are added to the result rather than
					// thrown, so they cannot hide the main outcome.
					if (session != null)
						session.getResult().addException(e);
				} catch (Throwable t) {
					if (session != null)
						session.getResult().addException(
								new BackupException(
										t,
										BackupErrorConstants.ErrorCodes.ERROR_CODE_UNKNOWN
												.getErrorCode()));
	
				}
			}
	
			// The backup details are attached to whichever session was used, real or mock; null is
			// returned only when no session was obtained at all.
			if (session != null && session.getResult() != null) {
				session.getResult().setActualResult(backupDetails);
				return session.getResult();
			}
	
			return null;
	}
    
    // Removes, in place, each configured source whose type matches an excluded type, comparing
    // toString values and ignoring case. Example: excludes [X] and sources [X@h1, Y@h1, X@h2]
    // leave [Y@h1]. Iterator.remove is used so removal during the scan avoids a
    // ConcurrentModificationException.
    private void filterBackupSources(BackupOptions backupOptions, BackupConfiguration config) {
        List<BackupSourceConfig.BackupSource> excludeFilter = backupOptions.getExcludeFilter();
        List<BackupSourceConfig> sourceConfigs = config.getSources();
        
        // An empty filter or an empty source list leaves the configuration untouched.
        if (BackupServiceUtils.isEmpty(excludeFilter) || BackupServiceUtils.isEmpty(sourceConfigs))return;
        
        for (BackupSourceConfig.BackupSource excludedType: excludeFilter){
            for (Iterator itr = sourceConfigs.iterator();itr.hasNext();){
                BackupSourceConfig sourceConfig = (BackupSourceConfig)itr.next();
                BackupSourceConfig.BackupSource sourceType = sourceConfig.getSourceType();    
                if (excludedType.toString().equalsIgnoreCase(sourceType.toString())){
                   logger.info(Message.format(RB.getStringResource("BackupServiceImpl.excluding.sourcetype.fmt"),sourceType));
                   itr.remove();
                }
            }
        }
    }

    // Stamps a new backup with the local user's name, or UNKNOWN, marks it not recovered and
    // INPROGRESS, then appends it to history and saves its configuration.
    private void initBackupDetails(BackupDetails backupDetails)
            throws BackupException {

        String userName = null;
        if (userSessionFactory != null) {
            try {
                // Only RemoteException is caught here; any other failure from the user lookup
                // propagates to startBackup's catch blocks.
                userName = userSessionFactory.getLocalUser().getName();
            } catch (RemoteException e) {
                logger.warn("Unable to find user name.");
            }
        }

        backupDetails.setRunBy(userName != null ? userName : "UNKNOWN");
        backupDetails.setRecovered(false);
        backupDetails.setStatus(OperationDetails.OperationStatus.INPROGRESS);

        xmlOperationDAO.addOperationToHistory(backupDetails);
        xmlOperationDAO.setConfig(backupDetails.getConfig());
    }

    // Despite the name there is no loop or sleep: it reads the most recent backup once, throws an
    // already-running error marked for a new session if it is INPROGRESS, and otherwise returns
    // it, possibly null. The message names the argument's backup, or "None".
    private BackupDetails waitForNewBackup(BackupDetails previousBackup,
            BackupServiceSession<?> session) throws BackupException {

        String previousBackupName = "None";
        if (previousBackup != null)
            previousBackupName = previousBackup.getName();

        boolean alreadyRunning = false;
        BackupDetails backup = getMostRecentBackup(session);
        alreadyRunning = backup != null
                && backup.getStatus() == OperationDetails.OperationStatus.INPROGRESS;

        // See if backup is already running.
        if (alreadyRunning) {
            logger.info(Message.format(
                    RB.getStringResource("BackupServiceImpl.backup.already.running.fmt"),
                    previousBackupName));
            BackupException e = new BackupException(
                    Message.format(
                            RB.getStringResource("BackupServiceImpl.backup.already.running.fmt"),
                            previousBackupName),
                    BackupErrorConstants.ErrorCodes.ERROR_CODE_BACKUP_ALREADY_RUNNING
                            .getErrorCode());
            e.setLogInNewSession(true);
            throw e;
        }

        return backup;

    }

    // Recovery counterpart of waitForNewBackup: a single read of the most recent recovery, with an
    // already-running error marked for a new session when that recovery is INPROGRESS.
    private RecoveryDetails waitForNewRecovery(RecoveryDetails previousRecovery,
            BackupServiceSession<?> session) throws BackupException {

        String previousRecoveryName = "None";
        if (previousRecovery != null)
            previousRecoveryName = previousRecovery.getName();

        boolean alreadyRunning = false;
        RecoveryDetails recovery = getMostRecentRecovery(session);
        alreadyRunning = recovery != null
                && recovery.getStatus() == OperationDetails.OperationStatus.INPROGRESS;

        // See if recovery is already running.
        if (alreadyRunning) {
            logger.info(Message.format(
                    RB.getStringResource("BackupServiceImpl.recovery.already.running.fmt"),
                    previousRecoveryName));
            BackupException e = new BackupException(
                    Message.format(
                            RB.getStringResource("BackupServiceImpl.recovery.already.running.fmt"),
                            previousRecoveryName),
                    BackupErrorConstants.ErrorCodes.ERROR_CODE_RECOVERY_ALREADY_RUNNING
                            .getErrorCode());
            e.setLogInNewSession(true);
            throw e;
        }

        return recovery;

    }

    // Polls the Future every POLL_DELAY until it is done or the accumulated sleep passes
    // BACKUP_ACTIVE_TIMEOUT, then takes its value. A timeout throws while the Future may still be
    // running.
    private BackupDetails waitForBackupCompletion(Future<BackupDetails> future)
            throws BackupException {

        long totalWait = 0;
        BackupDetails backupDetails = null;

        while (!future.isDone()) {
            logger.trace(RB
                    .getStringResource("BackupServiceImpl.backup.in.propgress.txt"));

            // Sleep for a bit.
            try {
                // An interrupt during the sleep is absorbed and polling continues; only the
                // counter or completion ends the loop.
                Thread.sleep(POLL_DELAY);
            } catch (InterruptedException e) {
            }
            totalWait += POLL_DELAY;
            if (totalWait > BACKUP_ACTIVE_TIMEOUT) {
                throw new BackupException(
                        RB.getStringResource("BackupService.BackupFinishTimeout.log"),
                        BackupErrorConstants.ErrorCodes.ERROR_CODE_OPERATION_TIMEOUT
                                .getErrorCode());
            }
        }

        // Get backup description from thread running backup.
        try {
            // get() does not block here because isDone is already true; it returns the value or
            // rethrows the task's failure.
            backupDetails = future.get();
            return backupDetails;

        } catch (InterruptedException e) {
            if (e.getCause() instanceof BackupException)
                throw (BackupException) e.getCause();
            else
                throw new BackupException(
                        "Unable to get details of backup running thread.",
                        e,
                        BackupErrorConstants.ErrorCodes.ERROR_CODE_UNKNOWN
                                .getErrorCode());
        } catch (ExecutionException e) {
            // A BackupException thrown by the task comes out as the ExecutionException's cause and
            // is rethrown unwrapped so its code survives; other causes are wrapped with the
            // unknown code.
            if (e.getCause() instanceof BackupException)
                throw (BackupException) e.getCause();
            else
                throw new BackupException(
                        "Unable to get details of backup running thread.",
                        e,
                        BackupErrorConstants.ErrorCodes.ERROR_CODE_UNKNOWN
                                .getErrorCode());
        } catch (Throwable t) {
            // A BackupException reaching this branch is rethrown as is; anything else is wrapped.
            if (t instanceof BackupException)
                throw (BackupException) t;
            else
                throw new BackupException(
                        "Unable to get details of backup running thread.",
                        t,
                        BackupErrorConstants.ErrorCodes.ERROR_CODE_UNKNOWN
                                .getErrorCode());
        }

    }

    // Same polling and unwrapping as waitForBackupCompletion, bounded by RECOVERY_ACTIVE_TIMEOUT
    // and reusing the same timeout message key.
    private RecoveryDetails waitForRecoveryCompletion(
            Future<RecoveryDetails> future) throws BackupException {

        long totalWait = 0;
        RecoveryDetails recovery = null;

        while (!future.isDone()) {
            logger.trace(RB
                    .getStringResource("BackupServiceImpl.recovery.in.propgress.txt"));

            // Sleep for a bit.
            try {
                Thread.sleep(POLL_DELAY);
            } catch (InterruptedException e) {
            }
            totalWait += POLL_DELAY;
            if (totalWait > RECOVERY_ACTIVE_TIMEOUT) {
                throw new BackupException(
                        RB.getStringResource("BackupService.BackupFinishTimeout.log"),
                        BackupErrorConstants.ErrorCodes.ERROR_CODE_OPERATION_TIMEOUT
                                .getErrorCode());
            }
        }

        // Get recovery description from thread running recovery.
        try {
            recovery = future.get();
            return recovery;

        } catch (InterruptedException e) {
            if (e.getCause() instanceof BackupException)
                throw (BackupException) e.getCause();
            else
                throw new BackupException(
                        "Unable to get details of recovery running thread.",
                        e,
                        BackupErrorConstants.ErrorCodes.ERROR_CODE_UNKNOWN
                                .getErrorCode());
        } catch (ExecutionException e) {
            if (e.getCause() instanceof BackupException)
                throw (BackupException) e.getCause();
            else
                throw new BackupException(
                        "Unable to get details of recovery running thread.",
                        e,
                        BackupErrorConstants.ErrorCodes.ERROR_CODE_UNKNOWN
                                .getErrorCode());
        } catch (Throwable t) {
            if (t instanceof BackupException)
                throw (BackupException) t;
            else
                throw new BackupException(
                        "Unable to get details of recovery running thread.",
                        t,
                        BackupErrorConstants.ErrorCodes.ERROR_CODE_UNKNOWN
                                .getErrorCode());
        }

    }

    // Returns the full operation history. A mock session holds the result and the
    // immutable-session flag guards the DAO read. If startImmutableSession returns false, no read
    // happens and the result is null with no exception.
    public BackupServiceResult<List<OperationDetails>> getAllHistory()
            throws BackupException {

    	List<OperationDetails> history = null;
        BackupServiceSession<List<OperationDetails>> session = null;
        BackupDetails backupDetails = null;
        ///Check if agent is up on all hosts. Fail if not.
        List<String> unreachablehosts = getUnreachableHosts();
        if (BackupServiceUtils.isEmpty(unreachablehosts)){

    	// Start up mock session for history data
    	session = sessionManager.getMockSession("getAllHistory");
    	// Captured before starting, so a nested call does not clear an outer caller's immutable
    	// session in its finally block.
    	boolean immutableSessionAlreadyRunning = sessionManager.isImmutableSessionStarted();
    	try{
            Set<BackupSourceNode> uniqueSourceNodes = omrDeploymentConf.getUniquesSourceNodes();	
            if (sessionManager.startImmutableSession(uniqueSourceNodes, "getAllHistory")) {
    		    history = getAllHistory(session);
            }
    	}catch (BackupException e) {
                    if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "gethistory");
    		logger.error(e.getMessage(), e);
    		if (session != null)
    			session.getResult().addException(e);
			} catch (Throwable t) {
				logger.error(t.getMessage(), t);
				BackupException be = new BackupException(
						"Fatal error encountered while trying to get  all history information.",
						t,
						BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_HISTORY_ERROR
								.getErrorCode());
                                if (session != null)
					session.getResult().addException(be);
			} finally {
				// End the session.
				if (!immutableSessionAlreadyRunning) {
					sessionManager.resetImmutableSession();
				}
			}

    		session.getResult().setActualResult(history);
    		return session == null ? null : session.getResult();
		}
		else{
    		String message = "Some of the hosts in current deployment are not reachable using SAS Deployment Agent. Can't proceed with backup. Unreachable host(s): " + unreachablehosts;
    		logger.error(message);
    		backupDetails = new BackupDetails(null);
    		backupDetails.setErrorMessage(message);
			BackupException e = new BackupException(
					message,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_DEPLOYMENT_AGENT_COMMUNICATION_FAILURE
							.getErrorCode());
			throw e;
		}
    }
    
    // Reads history from the DAO, tagging failures as gethistory if untagged; public callers add
    // the agent check and session guard around it.
    private List<OperationDetails> getAllHistory(BackupServiceSession<?> session) 
            throws BackupException {

        List<OperationDetails> history = new ArrayList<OperationDetails>();

        // Get history.
        try {
            logger.info(RB.getStringResource("BackupServiceImpl.reading.history.txt"));
            history = xmlOperationDAO.getHistory();
            return history;
        }  catch (BackupException e) {
            if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "gethistory");
            throw e;
            }       
        
    }

    // Reads history from the DAO under the same agent check, mock session and immutable-session
    // guard as getAllHistory.
    public BackupServiceResult<List<OperationDetails>> getRecentHistory(int count)
                throws BackupException {
    	
		List<OperationDetails> history = null;
		BackupServiceSession<List<OperationDetails>> session = null;
		BackupDetails backupDetails = null;
		///Check if agent is up on all hosts. Fail if not.
    	List<String> unreachablehosts = getUnreachableHosts();
    	if (BackupServiceUtils.isEmpty(unreachablehosts)){
    	
		// Start up mock session for history data
		session = sessionManager.getMockSession("getRecentHistory");
		boolean immutableSessionAlreadyRunning = sessionManager.isImmutableSessionStarted();
		try {
            Set<BackupSourceNode> uniqueSourceNodes = omrDeploymentConf.getUniquesSourceNodes();
            if (sessionManager.startImmutableSession(uniqueSourceNodes, "getRecentHistory")) {
				history = xmlOperationDAO.getHistory();
            }
		} catch (BackupException e) {
                    if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "gethistory");
			logger.error(e.getMessage(), e);
			if (session != null)
				session.getResult().addException(e);
		} catch (Throwable t) {
			logger.error(t.getMessage(), t);
			BackupException be = new BackupException(
					"Fatal error encountered while trying to get  recent history information.",
					t,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_HISTORY_ERROR
							.getErrorCode());
            // The wrapped exception is new, so this check always finds no tag and sets gethistory.
            if (be.getErrorInfo("operationType")==null)be.setErrorInfo("operationType", "gethistory");
                if (session != null)
				session.getResult().addException(be);
		} finally {
			// End the session.
			if (!immutableSessionAlreadyRunning) {
				sessionManager.resetImmutableSession();
			}
		}

		// Add the list to the results we return.
		session.getResult().setActualResult(history);
		return session == null ? null : session.getResult();
    }
    	else{
    		String message = "Some of the hosts in current deployment are not reachable using SAS Deployment Agent. Can't proceed with backup. Unreachable host(s): " + unreachablehosts;
    		logger.error(message);
    		backupDetails = new BackupDetails(null);
    		backupDetails.setErrorMessage(message);
			BackupException e = new BackupException(
					message,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_DEPLOYMENT_AGENT_COMMUNICATION_FAILURE
							.getErrorCode());
			throw e;
		}
    }

    // Looks up one recorded operation by name and type through the four-argument overload, within
    // a mock session and the immutable-session guard.
    public BackupServiceResult<OperationDetails> getDetails(String name, String type,
            String identifier)
            throws BackupException {
       
        // Get details
    	OperationDetails details = null;
    	BackupDetails backupDetails = null;
            BackupServiceSession<OperationDetails> session = null;
		///Check if agent is up on all hosts. Fail if not.
    	List<String> unreachablehosts = getUnreachableHosts();
    	if (BackupServiceUtils.isEmpty(unreachablehosts)){
    		
            // Start up mock session for history data
            session = sessionManager.getMockSession("getDetails");
            boolean immutableSessionAlreadyRunning = sessionManager.isImmutableSessionStarted();
            try {
                Set<BackupSourceNode> uniqueSourceNodes = omrDeploymentConf.getUniquesSourceNodes();
                if (sessionManager.startImmutableSession(uniqueSourceNodes, "getDetails")) {
                    details = getDetails(name, type, identifier, session);
                }
            } catch (BackupException e) {
                if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "gethistory");
                logger.error(e.getMessage(), e);
                if (session != null)
                    session.getResult().addException(e);
            } catch (Throwable t) {
                logger.error(t.getMessage(), t);
                BackupException be = new BackupException(
                        "Fatal error encountered while trying to retrieve details of: " + name + " " + type,
                        t,
                        BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_HISTORY_ERROR
                                .getErrorCode());
                if (be.getErrorInfo("operationType")==null)be.setErrorInfo("operationType", "gethistory");
                if (session != null)
                    session.getResult().addException(be);
            } finally {
                // End the session.
                if (!immutableSessionAlreadyRunning) {
                    sessionManager.resetImmutableSession();
                }
            }
            session.getResult().setActualResult(details);
            return session == null ? null : session.getResult();
		}
		else{
    		String message = "Some of the hosts in current deployment are not reachable using SAS Deployment Agent. Can't proceed with backup. Unreachable host(s): " + unreachablehosts;
    		logger.error(message);
    		backupDetails = new BackupDetails(null);
    		backupDetails.setErrorMessage(message);
			BackupException e = new BackupException(
					message,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_DEPLOYMENT_AGENT_COMMUNICATION_FAILURE
							.getErrorCode());
			throw e;
		}
            
    }
    
    // Reads directly from the DAO with no agent check and no session guard, so callers that
    // already hold a session, such as getContentDetails, can use it.
    public OperationDetails getDetails(String name, String type,
            String identifier, BackupServiceSession<?> session)
            throws BackupException {
        
        // Get details.
    	OperationDetails details = xmlOperationDAO.getDetails(name, type, identifier);
        return details;
    }

    // Same lookup as getDetails, returning only the status; a missing operation gives a null
    // status with no exception.
    public BackupServiceResult<OperationDetails.OperationStatus> getStatus(String name, String type,
            String identifier)
            throws BackupException{

    	// Get details
    	OperationDetails details = null;
        OperationDetails.OperationStatus status= null;
    	BackupServiceSession<OperationDetails.OperationStatus> session = null;
        BackupDetails backupDetails= null;

		///Check if agent is up on all hosts. Fail if not.
    	List<String> unreachablehosts = getUnreachableHosts();
    	if (BackupServiceUtils.isEmpty(unreachablehosts)){
    		
    	// Start up mock session for history data
		session = sessionManager.getMockSession("getStatus");
		boolean immutableSessionAlreadyRunning = sessionManager.isImmutableSessionStarted();
		try {
            Set<BackupSourceNode> uniqueSourceNodes = omrDeploymentConf.getUniquesSourceNodes();
            if (sessionManager.startImmutableSession(uniqueSourceNodes, "getStatus")) {
					details = xmlOperationDAO.getDetails(name, type,
                        identifier);
				if (details != null) {
                                status=details != null ? details.getStatus() : null;
				}
				
            }
		} catch (BackupException e) {
                    if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "gethistory");
			logger.error(e.getMessage(), e);
			if (session != null)
				session.getResult().addException(e);
		} catch (Throwable t) {
			logger.error(t.getMessage(), t);
			BackupException be = new BackupException(
					"Fatal error encountered while trying to retrieve status of " + name + " " + type,
					t,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_HISTORY_ERROR
							.getErrorCode());
                        if (be.getErrorInfo("operationType")==null)be.setErrorInfo("operationType", "gethistory");
                        if (session != null)
				session.getResult().addException(be);
		} finally {
			// End the session.
			if (!immutableSessionAlreadyRunning) {
				sessionManager.resetImmutableSession();
			}
		}

		// Add the status to the results we return.
        		session.getResult().setActualResult(status);
        		return session == null ? null : session.getResult();

    	}		
		else{
    		String message = "Some of the hosts in current deployment are not reachable using SAS Deployment Agent. Can't proceed with backup. Unreachable host(s): " + unreachablehosts;
    		logger.error(message);
    		backupDetails = new BackupDetails(null);
    		backupDetails.setErrorMessage(message);
			BackupException e = new BackupException(
					message,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_DEPLOYMENT_AGENT_COMMUNICATION_FAILURE
							.getErrorCode());
			throw e;
		}
    }


    // Reads configuration through the configuration service within a mock session. There is no
    // immutable-session guard here, so there is no finally block to reset one.
    public BackupServiceResult<BackupConfiguration> getBackupConfiguration() 
            throws BackupException{
    	
		BackupConfiguration config = null;
		BackupDetails backupDetails = null;
		BackupServiceSession<BackupConfiguration> session = null;
		///Check if agent is up on all hosts. Fail if not.
    	List<String> unreachablehosts = getUnreachableHosts();
    	if (BackupServiceUtils.isEmpty(unreachablehosts)){
    		
		// Start up mock session for configuration data
		session = sessionManager.getMockSession("getBackupConfiguration");
		try {
                        config = getBackupConfiguration(session);
		} catch (BackupException e) {
                    if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "getconfig");
			logger.error(e.getMessage(), e);
			if (session != null)
				session.getResult().addException(e);
		} catch (Throwable t) {
			logger.error(t.getMessage(), t);
			BackupException be = new BackupException(
					"Fatal error encountered while trying to retrieve configuration information.",
					t,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_CONFIG_ERROR
							.getErrorCode());
                        if (be.getErrorInfo("operationType")==null)be.setErrorInfo("operationType", "getconfig");
                        if (session != null)
				session.getResult().addException(be);
		}

                        session.getResult().setActualResult(config);
		return session == null ? null : session.getResult();
    }
    	else{
    		String message = "Some of the hosts in current deployment are not reachable using SAS Deployment Agent. Can't proceed with backup. Unreachable host(s): " + unreachablehosts;
    		logger.error(message);
    		backupDetails = new BackupDetails(null);
    		backupDetails.setErrorMessage(message);
			BackupException e = new BackupException(
					message,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_DEPLOYMENT_AGENT_COMMUNICATION_FAILURE
							.getErrorCode());
			throw e;
		}
    }

    // Delegates to the configuration service; the session is passed on for its use.
    public BackupConfiguration getBackupConfiguration(
            BackupServiceSession<?> session) throws BackupException {
        

        // Get config
        return configurationService.getConfiguration(session);
    }
    
    // Saves configuration directly, or, when a vault location is given, reconfigures the backup
    // server on each already-configured unique node with the new vault directory plus the current
    // workspace property, saving configuration after each node. A node that fails reconfiguration
    // throws and stops the loop.
    public BackupServiceResult<BackupConfiguration> setBackupConfiguration(BackupConfiguration backupConfiguration)
                                                                                                    throws BackupException {
    	
    	BackupDetails backupDetails= null;
		BackupServiceSession<BackupConfiguration> session = null;

		///Check if agent is up on all hosts. Fail if not.
    	List<String> unreachablehosts = getUnreachableHosts();
    	if (BackupServiceUtils.isEmpty(unreachablehosts)){
        // Start up session for setting configuration
		session = sessionManager.getMockSession("setBackupConfiguration");
        
        // Errors inside this try are recorded on the result; the configuration re-read after it
        // sits outside the try, so a failure there is thrown to the caller.
        try {
            if (backupConfiguration != null) {
               
               //Check to see if we've been given a new vault location to change
               String sharedVaultLocation = backupConfiguration.getVaultLocation();
               //Get the current Properties.
               Map<String,String> backupServerProperties = omrDeploymentConf.getConfigurationProperties();
               Map<String, String> updatedBackupServerProperties = new HashMap<String, String>();
                //If a new vault location was specified, save it for re-configuration, else just store the configuration
                if((sharedVaultLocation != null) && (!sharedVaultLocation.equals(""))){
                     // With a vault location the configuration is not saved yet; it is saved
                     // inside the reconfiguration loop below.
                     updatedBackupServerProperties.put("svrbakupevm.shared.vault.dir", sharedVaultLocation);
                 }else{
                     configurationService.setConfiguration(backupConfiguration);
                 }
                
                // The map gains an entry only in the vault-location case above; an empty map is
                // the plain-save case, which already stored the configuration.
                if(!BackupServiceUtils.isEmpty(updatedBackupServerProperties.size())){
                    // Re-configure the backup server on each host where it is configured.
                    Set<BackupSourceNode> uniqueSourceNode = new HashSet<BackupSourceNode>();
                    List<BackupSourceNode> lstBackupSourceNodes = omrDeploymentConf.getSourceNodes();
                    boolean isBackupServerReConfigured = true;

                    uniqueSourceNode.addAll(lstBackupSourceNodes);
                    if (!BackupServiceUtils.isEmpty(uniqueSourceNode)) {
                            for (BackupSourceNode sourceNode : uniqueSourceNode) {
                                if (omrDeploymentConf
                                                .isBackupServerAlreadyConfigured(sourceNode)) {
                                    
                                    // Copies the current workspace property into the update map so
                                    // reconfiguration keeps it; the value comes from properties
                                    // read once before the loop, so it is the same for every node.
                                    String backupWorkspace = backupServerProperties.get("svrbakupevm.backup.workspace.legal.dir.name");
                                    
                                    if(backupWorkspace != null){
                                        updatedBackupServerProperties.put("svrbakupevm.backup.workspace.legal.dir.name",backupWorkspace);
                                    }
                                    
                                    logger.info("Re-configuring backup server on "
                                                    + sourceNode);
                                    isBackupServerReConfigured = configurationService
                                                             .reConfigureBackupServer(sourceNode, session,updatedBackupServerProperties);
                                } else {
                                    logger.debug("Backup Server can not be reconfigured on "
                                                    + sourceNode + " because its never been configured there.");
                                }
                                // Nodes never configured keep the previous flag value, which is
                                // true because a false result throws, so they pass this check.
                                if (!isBackupServerReConfigured) {
                                    logger.error("Failed to re-configure backup server on host: "
                                                    + sourceNode);
                                    BackupException e = new BackupException(
                                                    "Failed to re-configure backup server on host: "
                                                                    + sourceNode,
                                                    BackupErrorConstants.ErrorCodes.ERROR_CODE_BACKUP_SERVER_RECONFIGURATION_FAILURE
                                                                    .getErrorCode());
                                    throw e;
                                }
                                // Runs once per node in the loop, including nodes skipped above,
                                // so the configuration can be saved several times in one call.
                                configurationService.setConfiguration(backupConfiguration);
                                logger.info("Backup server re-configured on "
                                                + sourceNode);
                            }
                    }
               }
            }
        } catch (BackupException e) {
            if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "setconfig");
            logger.error(e.getMessage(), e);
            if (session != null)
                    session.getResult().addException(e);
        } catch (Throwable t) {
            logger.error(
                            RB.getStringResource("BackupServiceImpl.error.setting.new.config.txt"),
                            t);
            BackupException be = new BackupException(
                            "Fatal error encountered while trying to set configuration information.",
                            t,
                            BackupErrorConstants.ErrorCodes.ERROR_CODE_SET_CONFIG_ERROR
                                            .getErrorCode());
            if (be.getErrorInfo("operationType")==null)be.setErrorInfo("operationType", "setconfig");
            if (session != null)
                    session.getResult().addException(be);
        }
        
                //now before returning lets do a getBackupConfiguration to return a configuration 
                //we update the session result with the final result
                session.getResult().setActualResult(getBackupConfiguration(session));
        return session == null ? null : session.getResult();
    
    	}
		else{
    		String message = "Some of the hosts in current deployment are not reachable using SAS Deployment Agent. Can't proceed with backup. Unreachable host(s): " + unreachablehosts;
    		logger.error(message);
    		backupDetails = new BackupDetails(null);
    		backupDetails.setErrorMessage(message);
			BackupException e = new BackupException(
					message,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_DEPLOYMENT_AGENT_COMMUNICATION_FAILURE
							.getErrorCode());
			throw e;
		}
    }


        
        
        // Unlike most getters, this one records an error on the result and also rethrows it, so
        // callers get an exception rather than a result. The finally block still resets the
        // immutable session.
        public BackupServiceResult<BackupDetails> getMostRecentBackup() throws BackupException{
        
		logger.info("Fetching most recent backup");
		BackupServiceSession<BackupDetails> session = null;
		BackupDetails details = null;
		///Check if agent is up on all hosts. Fail if not.
    	List<String> unreachablehosts = getUnreachableHosts();
    	if (BackupServiceUtils.isEmpty(unreachablehosts)){
    		boolean immutableSessionAlreadyRunning = sessionManager.isImmutableSessionStarted();

    		session = sessionManager.getMockSession("getMostRecentRecovery");
    		try {
                Set<BackupSourceNode> uniqueSourceNodes = omrDeploymentConf.getUniquesSourceNodes();
                if (sessionManager.startImmutableSession(uniqueSourceNodes, "getMostRecentRecovery")) {
    			details = getMostRecentBackup(session);
    		}
    		} catch (BackupException e) {
                        if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "gethistory");
    			logger.error(e.getMessage(), e);
    			if (session != null)
    				session.getResult().addException(e);
    				// Resurface issue to caller.
    	    			throw e;
    			} catch (Throwable t) {
    				logger.error(t.getMessage(), t);
    				BackupException e = new BackupException(
    						"Fatal error encountered while trying to retrieve most recent backup.",
    						t,
    						BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_HISTORY_ERROR
    								.getErrorCode());
                            if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "gethistory");
                            if (session != null)
    					session.getResult().addException(e);
    				// Resurface issue to caller.
    		    			throw e;
    			} finally {
    				// End the session.
    				if (!immutableSessionAlreadyRunning) {
    					sessionManager.resetImmutableSession();
    				}
    			}

    		// Add the details to the results we return.
    session.getResult().setActualResult(details);
    logger.info("Finished with fetching most recent backup");
            return session == null ? null : session.getResult();
    		
    	}else{
    		String message = "Some of the hosts in current deployment are not reachable using SAS Deployment Agent. Can't proceed with backup. Unreachable host(s): " + unreachablehosts;
    		logger.error(message);
    		details = new BackupDetails(null);
    		details.setErrorMessage(message);
			BackupException e = new BackupException(
					message,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_DEPLOYMENT_AGENT_COMMUNICATION_FAILURE
							.getErrorCode());
			throw e;

    	}		
        }

    // Reads the latest backup from the DAO and tags failures as gethistory; startBackup and
    // waitForNewBackup use it for the already-running check.
    private BackupDetails getMostRecentBackup(BackupServiceSession<?> session)
            throws BackupException {
        
        try {
            return xmlOperationDAO.getMostRecentBackup();
       } catch (BackupException e) {
            if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "gethistory");
            throw e;
            }       
        
    }

    // Looks up a backup by slug with no agent check; errors are recorded, not thrown.
    public BackupServiceResult<BackupDetails> getBackupBySlugName(String slug) throws BackupException {
		BackupDetails details = null;
		boolean immutableSessionAlreadyRunning = sessionManager.isImmutableSessionStarted();
		BackupServiceSession<BackupDetails> session = sessionManager
				.getMockSession("getBackupBySlugName");
		try {
            Set<BackupSourceNode> uniqueSourceNode = omrDeploymentConf.getUniquesSourceNodes();        
            if (sessionManager.startImmutableSession(uniqueSourceNode, "getBackupSlugByName")) {

				details = xmlOperationDAO.getBackupBySlugName(slug);
            }
		} catch (BackupException e) {
                    if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "gethistory");
			logger.error(e.getMessage(), e);
			if (session != null)
				session.getResult().addException(e);
		} catch (Throwable t) {
			logger.error(t.getMessage(), t);
			BackupException e = new BackupException(
					"Fatal error encountered while trying to retrieve backup details for given name: " + slug,
					t,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_HISTORY_ERROR
							.getErrorCode());
            if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "gethistory");
			if (session != null)
				session.getResult().addException(e);
		} finally {
			// End the session.
			if (!immutableSessionAlreadyRunning) {
				sessionManager.resetImmutableSession();
			}
		}

		// Add the details to the results we return.
		session.getResult().setActualResult(details);
		return session == null ? null : session.getResult();
    }
    
    // The only history getter that runs configureServer first, so reading a backup by name can
    // configure backup servers on hosts. Errors from that step are thrown directly because it runs
    // outside the try.
    public BackupServiceResult<BackupDetails> getBackupByName(String name) throws BackupException {
        
        BackupDetails details = null;
        ///Check if agent is up on all hosts. Fail if not.
    	List<String> unreachablehosts = getUnreachableHosts();
    	if (BackupServiceUtils.isEmpty(unreachablehosts)){
    		// Configure Server.
    		configureServer();
    		boolean immutableSessionAlreadyRunning = sessionManager.isImmutableSessionStarted();
    		BackupServiceSession<BackupDetails> session = sessionManager
    				.getMockSession("getBackupByName");
    		try {
    			
    			Set<BackupSourceNode> uniqueSourceNode = omrDeploymentConf.getUniquesSourceNodes();        
                            if (sessionManager.startImmutableSession(uniqueSourceNode, "getBackupByName")) {

    			details = xmlOperationDAO.getBackupByName(name);
                            }
    	} catch (BackupException e) {
                    if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "gethistory");
    		logger.error(e.getMessage(), e);
    		if (session != null)
    			session.getResult().addException(e);
    	} catch (Throwable t) {
    		logger.error(t.getMessage(), t);
    			BackupException e = new BackupException(
    					"Fatal error encountered while trying to retrieve backup details for given name: " + name,
    					t,
    					BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_HISTORY_ERROR
    							.getErrorCode());
                        if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "gethistory");
                        if (session != null)
    			session.getResult().addException(e);
    	} finally {
    		// End the session.
    		if (!immutableSessionAlreadyRunning) {
    			sessionManager.resetImmutableSession();
    		}
    	}

    	// Add the details to the results we return.
    	session.getResult().setActualResult(details);
    	return session == null ? null : session.getResult();
    	}else{
    		String message = "Some of the hosts in current deployment are not reachable using SAS Deployment Agent. Can't proceed with backup. Unreachable host(s): " + unreachablehosts;
    		logger.error(message);
    		details = new BackupDetails(null);
    		details.setErrorMessage(message);
    		BackupException e = new BackupException(
					message,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_DEPLOYMENT_AGENT_COMMUNICATION_FAILURE
							.getErrorCode());
			throw e;

    	}		    
    	}
    
    // Re-reads a backup by its name under the agent check and immutable-session guard, returning
    // the stored copy.
    public BackupServiceResult<BackupDetails> refreshBackup(BackupDetails backup) throws BackupException {
    	BackupDetails details = null;
    	BackupServiceSession<BackupDetails> session = null;
		///Check if agent is up on all hosts. Fail if not.
    	List<String> unreachablehosts = getUnreachableHosts();
    	if (BackupServiceUtils.isEmpty(unreachablehosts)){
	    	boolean immutableSessionAlreadyRunning = sessionManager.isImmutableSessionStarted();
			session = sessionManager.getMockSession("refreshBackup");
	    	try {
                        Set<BackupSourceNode> uniqueSourceNode = omrDeploymentConf.getUniquesSourceNodes();     
                        if (sessionManager.startImmutableSession(uniqueSourceNode, "refreshBackup")) {

	    			details = refreshBackup(backup, session);
	            }
	    	} catch (BackupException e) {
                    if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "gethistory");
	    		logger.error(e.getMessage(), e);
	    		if (session != null)
	    			session.getResult().addException(e);
	    	} catch (Throwable t) {
	    		logger.error(t.getMessage(), t);
	    		logger.error(t.getMessage(), t);
	    			BackupException e = new BackupException(
	    					"Fatal error encountered while trying to refresh backup details.",
	    					t,
	    					BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_HISTORY_ERROR
	    							.getErrorCode());
                            if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "gethistory");
                            if (session != null)
	    			session.getResult().addException(e);
	    	} finally {
	    		// End the session.
	    		if (!immutableSessionAlreadyRunning) {
	    			sessionManager.resetImmutableSession();
	    		}
	    	}

    	session.getResult().setActualResult(details);
    	return session == null ? null : session.getResult();
    	}
		else{
    		String message = "Some of the hosts in current deployment are not reachable using SAS Deployment Agent. Can't proceed with backup. Unreachable host(s): " + unreachablehosts;
    		logger.error(message);
    		details = new BackupDetails(null);
    		details.setErrorMessage(message);
			BackupException e = new BackupException(
					message,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_DEPLOYMENT_AGENT_COMMUNICATION_FAILURE
							.getErrorCode());
			throw e;
		}
    }

    // Returns the stored record whose name matches the given backup. A null backup raises a
    // NullPointerException that the Throwable branch wraps with the history error code.
    private BackupDetails refreshBackup(BackupDetails backup, BackupServiceSession<?> session)
            throws BackupException {                
            
		
    	try {
    		return xmlOperationDAO.getBackupByName(backup.getName());
    	} catch (BackupException e) {
                if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "gethistory");
    		logger.error(e.getMessage(), e);
    		throw e;
    	} catch (Throwable t) {
		       logger.error(t.getMessage(), t);
               BackupException e = new BackupException(
                       "Fatal error encountered while trying to refresh backup details.",
                       t,
                       BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_HISTORY_ERROR
                               .getErrorCode());
               if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "gethistory");
               throw e;
    	}

    }
    
    // Lists backups from history that are not offline, skipping non-backup records. Example:
    // history [backup A online, recovery R, backup B offline] yields [A]. Errors are rethrown
    // after tagging, not recorded.
    @Override
    public List<BackupDetails> getAvailableBackups(BackupServiceSession<?> session)
            throws BackupException {
        
        List<BackupDetails> backups = new LinkedList<BackupDetails>();
        boolean immutableSessionAlreadyRunning = sessionManager.isImmutableSessionStarted();
		try {
            Set<BackupSourceNode> uniqueSourceNodes = omrDeploymentConf.getUniquesSourceNodes();
            if (sessionManager.startImmutableSession(uniqueSourceNodes, "getAvailableBackups")) {

				List<OperationDetails> results = getAllHistory(session);
            	for (OperationDetails result:results){
            		if (!(result instanceof BackupDetails)) continue;
            	    BackupDetails backup = (BackupDetails)result;
            	    if (!backup.isOffline())backups.add(backup);
            	}
            	
            }
		} catch (BackupException e) {
                    if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "gethistory");
			logger.error(e.getMessage(), e);
            throw e;
		} catch (Throwable t) {
			logger.error(t.getMessage(), t);
                    BackupException be = new BackupException(
                            "Fatal error encountered while trying to retrieve available backups.",
                            t,
                            BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_HISTORY_ERROR
                                    .getErrorCode());
            if (be.getErrorInfo("operationType")==null)be.setErrorInfo("operationType", "gethistory");
			throw be;
		} finally {
			// End the session.
			if (!immutableSessionAlreadyRunning) {
				sessionManager.resetImmutableSession();
			}
		}
		
		return backups;
    }

    // Appends one record through the DAO, tagging failures as sethistory and wrapping
    // non-BackupException failures with the history-update error code.
    @Override
    public void addToHistory(BackupDetails backup) throws BackupException {
        
        try {
        	xmlOperationDAO.addOperationToHistory(backup);
        } catch (BackupException e) {
                if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "sethistory");
                logger.error(e.getMessage(), e);
                throw e;
        } catch (Throwable t) {
                logger.error(t.getMessage(), t);
                        BackupException e = new BackupException(
                                        "Fatal error encountered while trying to add backup details to hisory file.",
                                        t,
                                        BackupErrorConstants.ErrorCodes.ERROR_CODE_UPDATE_HISTORY_ERROR
                                                        .getErrorCode());
                if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "sethistory");
                        throw e;
              }
    }


       // Recovers a backup: agent check, server configuration, exclusive Recover session,
       // validation of the backup, rejection if the latest recovery is still INPROGRESS, source
       // filtering, an INPROGRESS history record, lock release, configuration reload, source
       // recovery, and an optional synchronous wait. The final status is written to history again.
       @Notifiable
    public BackupServiceResult<RecoveryDetails> recover(BackupDetails backup, RecoveryOptions recoveryOptions) throws BackupException{
       RecoveryDetails recovery=null;
       	logger.info("Starting recover operation...");
		String errorLogRecovery = null;
		BackupServiceSession<RecoveryDetails> session=null;
        boolean anotherSessionRunning = false;

		try {

			//Check if agent is up on all hosts. Fail if not.
			List<String> unreachablehosts = getUnreachableHosts();
			if (BackupServiceUtils.isEmpty(unreachablehosts)) {

				// Runs before the Recover session is taken; each node it configures uses its own
				// ConfigureforDR session.
				configureServer();

				Set<BackupSourceNode> uniqueSourceNodes = omrDeploymentConf
						.getUniquesSourceNodes();

				session = sessionManager.startSession(uniqueSourceNodes,
						"Recover");
				// Same lock-refusal handling as startBackup: a held Recover session gives an
				// already-running error logged in a new session; any other holder gives a
				// session-start failure.
				if (session == null) {
					BackupServiceSession<?> session1 = sessionManager
							.getSession();
					if (session1 != null
							&& "Recover".equalsIgnoreCase(session1
									.getOperationName())) {
						logger.info(Message
								.format(RB
										.getStringResource("BackupServiceImpl.recovery.already.running.fmt"),
										session1.getSessionId()));
						BackupException e = new BackupException(
								Message.format(
										RB.getStringResource("BackupServiceImpl.recovery.already.running.fmt"),
										session1.getSessionId()),
								BackupErrorConstants.ErrorCodes.ERROR_CODE_RECOVERY_ALREADY_RUNNING
										.getErrorCode());
						e.setLogInNewSession(true);
						throw e;
					} else {
						throw new BackupException(
								"Could not start session for recovery.",
								BackupErrorConstants.ErrorCodes.ERROR_CODE_SESSION_START_FAILED
										.getErrorCode());
					}
				}
				// Validation happens after the session is taken, so a missing backup or name still
				// ends the session in the finally block.
				if (backup == null) {
					logger.error(RB
							.getStringResource("BackupServiceImpl.no.backup.specified.txt"));
					throw new BackupException(
							RB.getStringResource("BackupServiceImpl.no.backup.specified.txt"),
							BackupErrorConstants.ErrorCodes.ERROR_CODE_GENERAL_RECOVERY_FAILURE
									.getErrorCode());
				}
				if (backup.getName() == null) {
					logger.error(RB
							.getStringResource("BackupServiceImpl.invalid.backupid.for.recovery.txt"));
					throw new BackupException(
							RB.getStringResource("BackupServiceImpl.invalid.backupid.for.recovery.txt"),
							BackupErrorConstants.ErrorCodes.ERROR_CODE_GENERAL_RECOVERY_FAILURE
									.getErrorCode());
				}

				logger.debug(Message
						.format(RB
								.getStringResource("BackupServiceImpl.recovery.started.fmt"),
								backup.getName()));

				// Get the backup details.
				if (backup.getName() != null && !"".equals(backup.getName())) {
					// Replaces the caller's object with the record read from history, so status,
					// offline flag and source details come from the store. An empty name skips
					// this, and the caller's object is used as given.
					backup = refreshBackup(backup, session);

					// Offline backups are refused with an error message in a fresh result, which
					// is also set on the session; no history record is written.
					if (backup.isOffline()) {
						logger.error(RB
								.getStringResource("BackupService.UnableToRecoverOfflineBackup.log"));

						recovery = new RecoveryDetails(backup);
						recovery.setErrorMessage(RB
								.getStringResource("BackupService.UnableToRecoverOfflineBackup.log"));
						BackupServiceResult<RecoveryDetails> result = new BackupServiceResult<RecoveryDetails>();
						result.setActualResult(recovery);
                                        session.setResult(result);
                                        return result;
					}
				}

				// Throw exception if we are attempting a failed recovery. (not
				// allowed for integrity purposes)
				if (!(OperationDetails.OperationStatus.SUCCESS.equals(backup.getStatus()) || OperationDetails.OperationStatus.WARN.equals(backup.getStatus()))) {
					// Only SUCCESS or WARN backups may be recovered; for example, a FAIL or
					// INPROGRESS backup ends here and is recorded as a failed recovery.
					throw new BackupException(
							"Recovery of failed backup is not allowed to maintain system integrity.",
							BackupErrorConstants.ErrorCodes.ERROR_CODE_GENERAL_RECOVERY_FAILURE
									.getErrorCode());
				}

				// See if recovery exists.
				RecoveryDetails previousRecovery = getMostRecentRecovery(session);
				// Throws if the latest recovery is still INPROGRESS, so two recoveries cannot
				// overlap.
				if (previousRecovery != null) {
					previousRecovery = waitForNewRecovery(previousRecovery,
							session);
				}
				// Filter out any sources the user has chosen to exclude.
				if(recoveryOptions!=null)
					filterRecoverySources(recoveryOptions,backup);
				// Create recovery details
				recovery = new RecoveryDetails(backup);
				if (recoveryOptions != null) {

					recovery.setComment(recoveryOptions.getComment());
					recovery.setPauseComments(recoveryOptions.getPauseComment());
					if (recoveryOptions.getRecvoerySlugName() != null
							&& !recoveryOptions.getRecvoerySlugName().equals(""))
						recovery.setSlug(recoveryOptions.getRecvoerySlugName());
				}

				// The session id becomes the recovery's name, matching how backups are named.
				recovery.setName(session.getSessionId());

				// Init
				initRecoveryDetails(recovery);

				// Release lock so others can continue.
				sessionManager.endSession(session, "Recover", true);
				// Removes excluded types from the recovery's configuration and reloads it into the
				// configuration service before any source recovery starts.
				reloadConfiguration(recoveryOptions, recovery);
                                // If filtering removed every source, the recovery is recorded as
                                // FAIL with an explanatory comment and returned without starting
                                // source work. For example, excluding every configured type leaves
                                // an empty list.
                                if (BackupServiceUtils.isEmpty(backup.getSourceDetails())) {
                                    recovery.setStatus(OperationDetails.OperationStatus.FAIL);
                                    recovery.setComment("Need to select atleast one source.");
                                    xmlOperationDAO.addOperationToHistory(recovery);
                                    session.getResult().setActualResult(recovery);
                                    return session.getResult();
                                }
				Future<RecoveryDetails> futureRecovery = supportServiceProxy
						.beginSourceRecovery(recovery, recoveryOptions, session);
				// Synchronous runs wait for the Future; asynchronous runs continue with the
				// INPROGRESS details.
				if (!recoveryOptions.isAsynchronous()) {
					recovery = waitForRecoveryCompletion(futureRecovery);
				}

				// Any status other than INPROGRESS or SUCCESS, WARN included, goes to the failure
				// log line.
				if (recovery.getStatus() == OperationDetails.OperationStatus.INPROGRESS) {
					logger.info(RB
							.getStringResource("BackupServiceImpl.recovery.started.txt"));
				} else if (recovery.getStatus() == OperationDetails.OperationStatus.SUCCESS) {
					logger.info(RB
							.getStringResource("BackupServiceImpl.recovery.complete.txt"));
				} else {
					logger.error(RB
							.getStringResource("BackupServiceImpl.recovery.failed.txt"));
				}
				// Writes the recovery record again with its current status, final for synchronous
				// runs and INPROGRESS for asynchronous ones.
				xmlOperationDAO.addOperationToHistory(recovery);

			} else {
				String message = "Some of the hosts in current deployment are not reachable using SAS Deployment Agent. Can't proceed with recovery. Unreachable host(s): "
						+ unreachablehosts;
				logger.error(message);
				recovery = new RecoveryDetails(backup);
				recovery.setErrorMessage(message);
				BackupException e = new BackupException(
						message,
						BackupErrorConstants.ErrorCodes.ERROR_CODE_DEPLOYMENT_AGENT_COMMUNICATION_FAILURE
								.getErrorCode());
				throw e;
			}
		} catch (BackupException e) {
			logger.error(
					RB.getStringResource("BackupServiceImpl.recovery.failed.txt"),
					e);

			// Add exception to response
			try {
				// Unlike startBackup, every recorded failure writes a FAIL history entry, with no
				// NOT_STARTED check; the recovery may be built from a null backup.
				if (!e.isLogInNewSession()) {
					if (session == null)
						session = sessionManager.getMockSession("Recover");
					if (e.getErrorInfo("operationType") == null) {
						e.setErrorInfo("operationType", "recover");
					}

					session.getResult().addException(e);
					if (recovery == null)
						recovery = new RecoveryDetails(backup);
					if (recovery != null) {
						recovery.setStatus(OperationDetails.OperationStatus.FAIL);
						xmlOperationDAO.addOperationToHistory(recovery);
					}

					errorLogRecovery = e.getMessage();
				} else {
					logger.info("Logging error in new session.");
					// Only a call that never got a session skips ending one in the finally block.
					anotherSessionRunning = (session == null);
					BackupServiceSession<RecoveryDetails> newsession = sessionManager
							.getMockSession("NewRecover");
					if (e.getErrorInfo("operationType") == null) {
						e.setErrorInfo("operationType", "recover");
					}
					newsession.getResult().addException(e);
					if (recovery == null)
						recovery = new RecoveryDetails(backup);
					newsession.getResult().setActualResult(recovery);
					return newsession.getResult();
				}
			} catch (Exception e2) {
				// Not much we can and resurface to caller.
			}
		} catch (Throwable t) {
			logger.error(
					RB.getStringResource("BackupServiceImpl.recovery.failed.txt"),
					t);

			try {
				// Unexpected throwables become an unknown-code BackupException recorded on the
				// session, plus a FAIL history entry.
				BackupException e = new BackupException(
						RB.getStringResource("BackupServiceImpl.recovery.failed.txt"),
						t,
						BackupErrorConstants.ErrorCodes.ERROR_CODE_UNKNOWN
								.getErrorCode());
				if (session == null)
					session = sessionManager.getMockSession("Recover");
				if (e.getErrorInfo("operationType") == null) {
					e.setErrorInfo("operationType", "recover");
				}
				session.getResult().addException(e);
				if (recovery == null)
					recovery = new RecoveryDetails(backup);

				// Update history of the file.
				if (recovery != null) {
					recovery.setStatus(OperationDetails.OperationStatus.FAIL);
					xmlOperationDAO.addOperationToHistory(recovery);
				}

				errorLogRecovery = t.getMessage();
			} catch (Exception e2) {
				// Not much we can do and resurface to caller.
			}
		} finally {
			try {
				// End the session.
				if (session != null && !anotherSessionRunning) {
					logger.info("Ending the session ....");
					sessionManager.endSession(session, "Recover", false);
				}
			} catch (Throwable t) {
			}
		}
		session.getResult().setActualResult(recovery);
		return session.getResult();
	}
    
    // Removes excluded source types from the recovery's configuration in place, using the same
    // case-insensitive toString match as filterBackupSources, then reloads the result into the
    // configuration service. recoverOptions must be non-null here because its filter is read
    // unconditionally.
    private void reloadConfiguration(RecoveryOptions recoverOptions, RecoveryDetails recovery) throws BackupException{
        BackupConfiguration config = recovery.getConfig();
        List<BackupSourceConfig> sourceConfigs = config.getSources();
        List<BackupSourceConfig.BackupSource> excludeFilter = recoverOptions.getExcludeFilter();
        
        if (!BackupServiceUtils.isEmpty(excludeFilter) && !BackupServiceUtils.isEmpty(sourceConfigs)) {
            for (BackupSourceConfig.BackupSource excludedType: excludeFilter){
                for (Iterator itr = sourceConfigs.iterator();itr.hasNext();){
                    BackupSourceConfig sourceConfig = (BackupSourceConfig)itr.next();
                    BackupSourceConfig.BackupSource sourceType = sourceConfig.getSourceType();    
                    if (excludedType.toString().equalsIgnoreCase(sourceType.toString())){
                       logger.info(Message.format(RB.getStringResource("BackupServiceImpl.excluded.recovery.fmt"),sourceType));
                       itr.remove();
                    }
                }
            }
        }
        
        // Reload configuration for server's configuration service.
        configurationService.reloadConfiguration(config);
    }

    // Filters a backup's source details in two passes. The first drops sources of excluded types.
    // The second narrows each source's instances to names listed in getInstanceName, separated by
    // ",,". Example: instances {k1: "A", k2: "B"} with "B,,C" keep {k2}; with "Z" nothing matches,
    // so the original map is kept. A null instance name keeps every instance.
    private void filterRecoverySources(RecoveryOptions recoverOptions,
            BackupDetails backup) {
        List<BackupSourceDetails> sourceDetails = backup.getSourceDetails();
        List<BackupSourceConfig.BackupSource> excludeFilter = recoverOptions.getExcludeFilter();
        if(!BackupServiceUtils.isEmpty(excludeFilter)){
                for (BackupSourceConfig.BackupSource excludedType: excludeFilter){
                    for (Iterator<BackupSourceDetails> itr = sourceDetails.iterator();itr.hasNext();){
                        BackupSourceDetails spurceDetail = itr.next();
                        BackupSourceConfig sourceConfig = spurceDetail.getSourceConfig();
                        BackupSourceConfig.BackupSource sourceType = sourceConfig.getSourceType();    
                        if (excludedType.toString().equalsIgnoreCase(sourceType.toString())){
                           logger.info(Message.format(RB.getStringResource("BackupServiceImpl.excluded.recovery.fmt"),sourceType));
                           itr.remove();
                        }
                    }
                }
        }        
        if(!BackupServiceUtils.isEmpty(sourceDetails)){
            for (Iterator<BackupSourceDetails> itr = sourceDetails.iterator();itr.hasNext();){
                BackupSourceDetails spurceDetail = itr.next();
                Map<String,BackupSourceInstanceDetails> backupInstanceDetails = spurceDetail.getSourceInstances();
                if(backupInstanceDetails != null){
                    // Removal happens on a copy while the original's key set is iterated, which
                    // avoids a ConcurrentModificationException.
                    Map<String, BackupSourceInstanceDetails> filteredBackupInstanceDetails =
                                                  new HashMap<String, BackupSourceInstanceDetails>();
                    filteredBackupInstanceDetails.putAll(backupInstanceDetails);
                    Set<String> keys = backupInstanceDetails.keySet();
                    for(String instanceKey : keys){
                        BackupSourceInstanceDetails instanceDetail = backupInstanceDetails.get(instanceKey);
                        String instanceToInclude = recoverOptions.getInstanceName();
                        if(instanceToInclude != null){
                            String[] instances = instanceToInclude.split(",,") ;
                            boolean found = false;
                            for(String instance : instances) {
                                if(instanceDetail.getInstanceName().equals(instance)){
                                    found = true;
                                    break;
                                }
                            }
                            if(!found)
                                filteredBackupInstanceDetails.remove(instanceKey);
                        }
                    }
                    // An empty filtered map falls back to the full instance map, so an instance
                    // list that matches nothing never leaves a source without instances.
                    if(filteredBackupInstanceDetails.isEmpty()){
                        spurceDetail.setSourceInstances(backupInstanceDetails);
                    }
                    else{
                        spurceDetail.setSourceInstances(filteredBackupInstanceDetails);
                    }
                }
            }
        }
    }

    // Stamps the run-by user, or UNKNOWN, sets INPROGRESS and appends the record to history. Any
    // failure of the user lookup is only logged, and, unlike initBackupDetails, no configuration
    // is saved here.
    private void initRecoveryDetails(RecoveryDetails recoveryDetails)
                                                                                  throws BackupException {

    	String userName = null;
        if (userSessionFactory != null) {
                    try {
                        userName = userSessionFactory.getLocalUser().getName();
                        recoveryDetails.setRunBy(userName);
                    } catch (Throwable e) {
                        logger.warn(e.getMessage(), e);
                    }
        }
        recoveryDetails.setRunBy(userName != null ? userName : "UNKNOWN");
        recoveryDetails.setStatus(OperationDetails.OperationStatus.INPROGRESS);
        xmlOperationDAO.addOperationToHistory(recoveryDetails);
    }
    
    
    // Returns the latest recovery under the agent check and immutable-session guard; errors are
    // recorded on the result, not thrown.
    public BackupServiceResult<RecoveryDetails> getMostRecentRecovery() throws BackupException{
        RecoveryDetails details = null;
		///Check if agent is up on all hosts. Fail if not.
    	List<String> unreachablehosts = getUnreachableHosts();
    	BackupServiceSession<RecoveryDetails> session = null;
    	if (BackupServiceUtils.isEmpty(unreachablehosts)){
    		boolean immutableSessionAlreadyRunning = sessionManager.isImmutableSessionStarted();

    	session = sessionManager.getMockSession("getMostRecentRecovery");
    	try {
            Set<BackupSourceNode> uniqueSourceNodes = omrDeploymentConf.getUniquesSourceNodes();
            if (sessionManager.startImmutableSession(uniqueSourceNodes, "getMostRecentRecovery")) {
				details = getMostRecentRecovery(session);
			}
    	} catch (BackupException e) {
                    if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "gethistory");
    		logger.error(e.getMessage(), e);
    		if (session != null)
    			session.getResult().addException(e);
    	} catch (Throwable t) {
    		logger.error(t.getMessage(), t);
    		BackupException e = new BackupException(
    				"Fatal error encountered while trying to retrieve most recent recovery.",
    				t,
    				BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_HISTORY_ERROR
    						.getErrorCode());
                if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "gethistory");
                if (session != null)
    			session.getResult().addException(e);
    	} finally {
    		// End the session.
    		if (!immutableSessionAlreadyRunning) {
    			sessionManager.resetImmutableSession();
    		}
    	}

    	// Add the details to the results we return.
    	session.getResult().setActualResult(details);
    	return session == null ? null : session.getResult();
    	}
		else{
    		String message = "Some of the hosts in current deployment are not reachable using SAS Deployment Agent. Can't proceed with recovery. Unreachable host(s): " + unreachablehosts;
    		logger.error(message);
    		details = new RecoveryDetails(null);
    		details.setErrorMessage(message);
			BackupException e = new BackupException(
					message,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_DEPLOYMENT_AGENT_COMMUNICATION_FAILURE
							.getErrorCode());
			throw e;

		}
    }    
    
    // Reads the latest recovery from the DAO, tagging failures as gethistory; recover uses it for
    // its already-running check.
    private RecoveryDetails getMostRecentRecovery(BackupServiceSession<?> session)
            throws BackupException {         
        
        try {
            return xmlOperationDAO.getMostRecentRecovery();
            } catch (BackupException e) {
                if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "gethistory");
                throw e;
                }       
            
    }

    // Looks up a recovery by slug with no agent check; errors are recorded on the result.
    public BackupServiceResult<RecoveryDetails> getRecoveryBySlugName(String slug) throws BackupException {
		RecoveryDetails details = null;
        boolean immutableSessionAlreadyRunning = sessionManager.isImmutableSessionStarted();
        BackupServiceSession<RecoveryDetails> session = sessionManager
                .getMockSession("getRecoveryBySlugName");
        try {
            Set<BackupSourceNode> uniqueSourceNode = omrDeploymentConf.getUniquesSourceNodes();    
            logger.info("starting session after configuration");
            if (sessionManager.startImmutableSession(uniqueSourceNode, "getRecoveryBySlugName")) {

                details = xmlOperationDAO.getRecoveryBySlugName(slug);
            }
        } catch (BackupException e) {
                if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "gethistory");
            logger.error(e.getMessage(), e);
            if (session != null)
                session.getResult().addException(e);
        } catch (Throwable t) {
            logger.error(t.getMessage(), t);
            BackupException e = new BackupException(
                    "Fatal error encountered while trying to retrieve recovery details for given slug name " + slug,
                    t,
                    BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_HISTORY_ERROR
                            .getErrorCode());
            if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "gethistory");
            if (session != null)
                session.getResult().addException(e);
        } finally {
            // End the session.
            if (!immutableSessionAlreadyRunning) {
                sessionManager.resetImmutableSession();
            }
        }

        // Add the details to the results we return.
        session.getResult().setActualResult(details);
        return session == null ? null : session.getResult();
    }
    
    // Looks up a recovery by name under the agent check and immutable-session guard.
    public BackupServiceResult<RecoveryDetails> getRecoveryByName(String name) throws BackupException {
        RecoveryDetails details = null;

		///Check if agent is up on all hosts. Fail if not.
    	List<String> unreachablehosts = getUnreachableHosts();
    	BackupServiceSession<RecoveryDetails> session = null;
    	if (BackupServiceUtils.isEmpty(unreachablehosts)){
    		boolean immutableSessionAlreadyRunning = sessionManager.isImmutableSessionStarted();
			session = sessionManager.getMockSession("getRecoveryByName");
			// Start up session.
    		try {
                        Set<BackupSourceNode> uniqueSourceNode = omrDeploymentConf.getUniquesSourceNodes();    
                        logger.info("starting session after configuration");
                        if (sessionManager.startImmutableSession(uniqueSourceNode, "getRecoveryByName")) {

    			details = xmlOperationDAO.getRecoveryByName(name);
                        }
    	} catch (BackupException e) {
                if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "gethistory");
    		logger.error(e.getMessage(), e);
    		if (session != null)
    			session.getResult().addException(e);
    	} catch (Throwable t) {
    		logger.error(t.getMessage(), t);
    		BackupException e = new BackupException(
    				"Fatal error encountered while trying to retrieve recovery details for given name " + name,
    				t,
    				BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_HISTORY_ERROR
    						.getErrorCode());
                if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "gethistory");
                if (session != null)
    			session.getResult().addException(e);
    	} finally {
    		// End the session.
    		if (!immutableSessionAlreadyRunning) {
    			sessionManager.resetImmutableSession();
    		}
    	}

    	// Add the details to the results we return.
    	session.getResult().setActualResult(details);
    	return session == null ? null : session.getResult();
		}
		else{
    		String message = "Some of the hosts in current deployment are not reachable using SAS Deployment Agent. Can't proceed with recovery. Unreachable host(s): " + unreachablehosts;
    		logger.error(message);
    		details = new RecoveryDetails(null);
    		details.setErrorMessage(message);
			BackupException e = new BackupException(
					message,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_DEPLOYMENT_AGENT_COMMUNICATION_FAILURE
							.getErrorCode());
			throw e;
		}
    }

    
    // Re-reads a recovery by its name; a null argument raises a NullPointerException that the
    // Throwable branch records with the history error code.
    public BackupServiceResult<RecoveryDetails> refreshRecovery(RecoveryDetails recovery) throws BackupException {
        	RecoveryDetails details = null;

    		///Check if agent is up on all hosts. Fail if not.
        	List<String> unreachablehosts = getUnreachableHosts();
        	BackupServiceSession<RecoveryDetails> session = null;
        	if (BackupServiceUtils.isEmpty(unreachablehosts)){
    
        		boolean immutableSessionAlreadyRunning = sessionManager.isImmutableSessionStarted();
        		session = sessionManager.getMockSession("refreshRecovery");
	    	try {
                        Set<BackupSourceNode> uniqueSourceNode = omrDeploymentConf.getUniquesSourceNodes();    
                        if (sessionManager.startImmutableSession(uniqueSourceNode, "refreshRecovery")) {

	    			details = xmlOperationDAO.getRecoveryByName(recovery.getName());
	            }
	    	} catch (BackupException e) {
                    if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "gethistory");
	    		logger.error(e.getMessage(), e);
	    		if (session != null)
	    			session.getResult().addException(e);
	    	} catch (Throwable t) {
	    		logger.error(t.getMessage(), t);
	    		BackupException e = new BackupException(
	    				"Fatal error encountered while trying to refresh recovery details.",
	    				t,
	    				BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_HISTORY_ERROR
	    						.getErrorCode());
                            if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "gethistory");
                            if (session != null)
	    			session.getResult().addException(e);
	    	} finally {
	    		// End the session.
	    		if (!immutableSessionAlreadyRunning) {
	    			sessionManager.resetImmutableSession();
	    		}
	    	}

    	// Add the details to the results we return.
	    session.getResult().setActualResult(details);
	    return session == null ? null : session.getResult();
      }
	   else{
		  String message = "Some of the hosts in current deployment are not reachable using SAS Deployment Agent. Can't proceed with recovery. Unreachable host(s): " + unreachablehosts;
		  logger.error(message);
		  details = new RecoveryDetails(null);
		  details.setErrorMessage(message);
		  BackupException e = new BackupException(
				  message,
		   BackupErrorConstants.ErrorCodes.ERROR_CODE_DEPLOYMENT_AGENT_COMMUNICATION_FAILURE
		    .getErrorCode());
		  throw e;
	   }
	  }

    // Reports whether the given recovery has the same name as the latest recorded one. A null
    // recovery or an empty history gives false. Errors are recorded and also rethrown.
    public BackupServiceResult<Boolean> isMostRecentRecovery(RecoveryDetails recovery) throws BackupException {
		boolean result = false;
		RecoveryDetails details = null;

		///Check if agent is up on all hosts. Fail if not.
    	List<String> unreachablehosts = getUnreachableHosts();
    	BackupServiceSession<Boolean> session = null;
    	if (BackupServiceUtils.isEmpty(unreachablehosts)){
    		boolean immutableSessionAlreadyRunning = sessionManager.isImmutableSessionStarted();
    		session = sessionManager.getMockSession("isMostRecentRecovery");
    	
    		try {
                Set<BackupSourceNode> uniqueSourceNodes = omrDeploymentConf.getUniquesSourceNodes();
                if (sessionManager.startImmutableSession(uniqueSourceNodes, "isMostRecentRecovery")) {
    			
	            	if (recovery != null) {
	                	RecoveryDetails latestRecovery = getMostRecentRecovery(session);
	                	if (latestRecovery != null && recovery.getName().equals(latestRecovery.getName()))
								result = true;
	            	} 
                }
	            	
	    	} catch (BackupException e) {
                    if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "gethistory");
	    		logger.error(e.getMessage(), e);
	    		if (session != null)
	    			session.getResult().addException(e);
				// Resurface issue to caller.
	    			throw e;
			} catch (Throwable t) {
				logger.error(t.getMessage(), t);
					BackupException e = new BackupException(
							"Fatal error encountered while trying to retrieve most recent recovery.",
							t,
							BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_HISTORY_ERROR
									.getErrorCode());
                            if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "gethistory");
                            if (session != null)
					session.getResult().addException(e);
				// Resurface issue to caller.
		    			throw e;
			} finally {
				// End the session.
				if (!immutableSessionAlreadyRunning) {
					sessionManager.resetImmutableSession();
				}
			}

		// Add the result to the results we return.
	session.getResult().setActualResult(result);
	return session == null ? null : session.getResult();
	}
		else{
    		String message = "Some of the hosts in current deployment are not reachable using SAS Deployment Agent. Can't proceed with recovery. Unreachable host(s): " + unreachablehosts;
    		logger.error(message);
    		details = new RecoveryDetails(null);
    		details.setErrorMessage(message);
			BackupException e = new BackupException(
					message,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_DEPLOYMENT_AGENT_COMMUNICATION_FAILURE
							.getErrorCode());
			throw e;

    	}		
    }
    
    // Reads custom directories per host from the configuration service, with the agent check but
    // no session guard.
    public BackupServiceResult<Map<String, List<DirectoryDetails>>> getCustomDirs() throws BackupException {
		Map<String,List<DirectoryDetails>> customdirs = null;
		BackupDetails details= null;
		BackupServiceSession<Map<String,List<DirectoryDetails>>> session = null;
		///Check if agent is up on all hosts. Fail if not.
    	List<String> unreachablehosts = getUnreachableHosts();
    	if (BackupServiceUtils.isEmpty(unreachablehosts)){
			session = sessionManager.getMockSession("getCustomDirs");
			
			try {
	        	customdirs = configurationService.getCustomDirs();
			} catch (BackupException e) {
                if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "getconfig");
				logger.error(e.getMessage(), e);
				if (session != null)
					session.getResult().addException(e);
			} catch (Throwable t) {
				logger.error(t.getMessage(), t);
				BackupException be = new BackupException(
						"Fatal error encountered while trying to retrieve information for customer specified directory(ies).",
						t,
						BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_CONFIG_ERROR
								.getErrorCode());
                    if (be.getErrorInfo("operationType")==null)be.setErrorInfo("operationType", "getconfig");
                    if (session != null)
					session.getResult().addException(be);
			}

                        session.getResult().setActualResult(customdirs);
                        return session == null ? null : session.getResult();
    	}
        else{
    		String message = "Some of the hosts in current deployment are not reachable using SAS Deployment Agent. Can't proceed with recovery. Unreachable host(s): " + unreachablehosts;
    		logger.error(message);
    		details = new BackupDetails(null);
    		details.setErrorMessage(message);
    		BackupException e = new BackupException(
					message,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_DEPLOYMENT_AGENT_COMMUNICATION_FAILURE
							.getErrorCode());
			throw e;
		}
    	}

    // Reads schedules with no agent check or session guard; errors are recorded on the result.
    @Override
    public BackupServiceResult<List<BackupSchedule>> getBackupSchedule()
                                    throws BackupException {
		List<BackupSchedule> schedules = null;
		BackupServiceSession<List<BackupSchedule>> session = sessionManager
						.getMockSession("getBackupSchedule");
		try {
			schedules = configurationService.getBackupSchedules();
		} catch (BackupException e) {
                    if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "getconfig");
			logger.error(e.getMessage(), e);
			if (session != null)
				session.getResult().addException(e);
		} catch (Throwable e) {
			logger.error(
							RB.getStringResource("BackupServiceImpl.cannot.read.scheduling.info.txt"),
							e);
			BackupException be = new BackupException(
							"Fatal error encountered while trying  to retrieve information for backup schedule.",
							e,
							BackupErrorConstants.ErrorCodes.ERROR_CODE_GET_CONFIG_ERROR
											.getErrorCode());
                if (be.getErrorInfo("operationType")==null)be.setErrorInfo("operationType", "getconfig");
                if (session != null)
				session.getResult().addException(be);
		}
                session.getResult().setActualResult(schedules);
		return session == null ? null : session.getResult();	
    }

    // Applies the schedule to the scheduler first and stores it in configuration only when that
    // returns true. For example, a false return leaves configuration unchanged and the result
    // false.
    @Override
    public BackupServiceResult<Boolean> setBackupSchedule(List<BackupSchedule> schedule) throws BackupException{
		BackupServiceSession<Boolean> session = sessionManager
				.getMockSession("setBackupSchedule");
		boolean result = false;
		try {
			result = backupSchedulingService.updateBackupSchedule(schedule);
			if (result)	configurationService.setBackupSchedules(schedule);

		} catch (BackupException e) {
                    if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "setconfig");
			logger.error(e.getMessage(), e);
			if (session != null)
				session.getResult().addException(e);
		} catch (Throwable t) {
			logger.error(t.getMessage(), t);
			BackupException be = new BackupException(
					"Fatal error encountered while trying  to set backup schedule.",
					t,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_SET_CONFIG_ERROR
							.getErrorCode());
                        if (be.getErrorInfo("operationType")==null)be.setErrorInfo("operationType", "setconfig");
                        if (session != null)
				session.getResult().addException(be);
		}
		session.getResult().setActualResult(result);
		return session == null ? null : session.getResult();

    }

    
    
    // Passes the per-host directory map to the configuration service's setCustomDirs and returns
    // its boolean; errors are recorded on the result.
    public BackupServiceResult<Boolean> setCustomDirs(Map<String,List<DirectoryDetails>> customDirsWithHostNames) throws BackupException {
		boolean addedCustomDirs = false;
		BackupDetails details = null;
		///Check if agent is up on all hosts. Fail if not.
    	List<String> unreachablehosts = getUnreachableHosts();
    	BackupServiceSession<Boolean> session = null;
    	if (BackupServiceUtils.isEmpty(unreachablehosts)){
			
			session = sessionManager.getMockSession("setCustomDirs");
			try {
	        	addedCustomDirs = configurationService.setCustomDirs(customDirsWithHostNames);
			} catch (BackupException e) {
                if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "setconfig");
				logger.error(e.getMessage(), e);
				if (session != null)
					session.getResult().addException(e);
			} catch (Throwable t) {
				logger.error(t.getMessage(), t);
				BackupException be = new BackupException(
						"Fatal error encountered while trying  to set customer directories.",
						t,
						BackupErrorConstants.ErrorCodes.ERROR_CODE_SET_CONFIG_ERROR
								.getErrorCode());
                    if (be.getErrorInfo("operationType")==null)be.setErrorInfo("operationType", "setconfig");
                    if (session != null)
					session.getResult().addException(be);
			}
                        session.getResult().setActualResult(addedCustomDirs);
                        return session == null ? null : session.getResult();
    	}
        else{
    		String message = "Some of the hosts in current deployment are not reachable using SAS Deployment Agent. Can't proceed with recovery. Unreachable host(s): " + unreachablehosts;
    		logger.error(message);
    		details = new BackupDetails(null);
    		details.setErrorMessage(message);
    		BackupException e = new BackupException(
					message,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_DEPLOYMENT_AGENT_COMMUNICATION_FAILURE
							.getErrorCode());
			throw e;
		}
    	}
    
    
    // Same pattern as setCustomDirs, delegating to the configuration service's addCustomDirs.
    public BackupServiceResult<Boolean> addCustomDirs(Map<String,List<DirectoryDetails>> customDirsWithHostNames) throws BackupException {
		boolean addedCustomDirs = false;
		BackupDetails details = null;
		///Check if agent is up on all hosts. Fail if not.
    	List<String> unreachablehosts = getUnreachableHosts();
    	BackupServiceSession<Boolean> session = null;
    	if (BackupServiceUtils.isEmpty(unreachablehosts)){
			
			session = sessionManager.getMockSession("addCustomDirs");
			try {
	        	addedCustomDirs = configurationService.addCustomDirs(customDirsWithHostNames);
			} catch (BackupException e) {
                if (e.getErrorInfo("operationType")==null)e.setErrorInfo("operationType", "setconfig");
				logger.error(e.getMessage(), e);
				if (session != null)
					session.getResult().addException(e);
			} catch (Throwable t) {
				logger.error(t.getMessage(), t);
				BackupException be = new BackupException(
						"Fatal error encountered while trying  to add customer directories.",
						t,
						BackupErrorConstants.ErrorCodes.ERROR_CODE_SET_CONFIG_ERROR
								.getErrorCode());
                    if (be.getErrorInfo("operationType")==null)be.setErrorInfo("operationType", "setconfig");
                    if (session != null)
					session.getResult().addException(be);
			}
                        session.getResult().setActualResult(addedCustomDirs);
                        return session == null ? null : session.getResult();
    }
	    else{
    		String message = "Some of the hosts in current deployment are not reachable using SAS Deployment Agent. Can't proceed with recovery. Unreachable host(s): " + unreachablehosts;
    		logger.error(message);
    		details = new BackupDetails(null);
    		details.setErrorMessage(message);
    		BackupException e = new BackupException(
					message,
					BackupErrorConstants.ErrorCodes.ERROR_CODE_DEPLOYMENT_AGENT_COMMUNICATION_FAILURE
							.getErrorCode());
			throw e;
		}
    	}
     
    // To check agent is up on all hosts
    public List<String> getUnreachableHosts () throws BackupException {
        // Takes the deployment's host list and asks DeploymentAgentClient which hosts do not
        // answer; callers proceed only on an empty list. Non-BackupException failures are wrapped
        // with the agent-communication error code, so a failed check reads as an agent failure.
        try {
        	List<String> allHosts = omrDeploymentConf.getHostsInDeployment();
        	return DeploymentAgentClient.getUnreachableHosts(allHosts);
		}catch (BackupException e) {
            logger.error(e.getMessage(), e);
			throw e;
		} catch (Throwable t) {
			logger.error(t.getMessage(), t);
				throw new BackupException(
						"Fatal error encountered while trying check deployment agent communications.",
						t,
						BackupErrorConstants.ErrorCodes.ERROR_CODE_DEPLOYMENT_AGENT_COMMUNICATION_FAILURE
								.getErrorCode());
		}
    }

}
