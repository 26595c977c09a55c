/*
 * Keeps one backup service session for the process and coordinates it with the backup server
 * nodes. startSession creates a session with a timestamp id and notifies each configured node
 * through the helper DAO. For the primary node it also pulls BackupHistory.xml and
 * BackupConfiguration.xml from that node's drop zone into the app home through the deployment
 * agent. endSession pushes those files back to the primary and notifies the nodes that the session
 * ended. startImmutableSession only pulls the files and sets a flag instead of creating a session.
 * resetSession clears both the session field and the flag after start failures and at every
 * session end.
 */
package com.ralnoro.svcs.backup.spi;

import com.ralnoro.solstice.platform.core.access.IResults;
import com.ralnoro.svcs.backup.client.BackupServiceSession;
import com.ralnoro.svcs.backup.client.BackupSourceNode;
import com.ralnoro.svcs.backup.common.definitions.BackupErrorConstants;
import com.ralnoro.svcs.backup.common.definitions.BackupException;
import com.ralnoro.svcs.backup.dao.BackupServerContext;
import com.ralnoro.svcs.backup.dao.BackupServerHelperDAO;
import com.ralnoro.svcs.backup.dao.DeploymentAgentClient;
import com.ralnoro.svcs.backup.dao.DeploymentBackupConfiguration;
import com.ralnoro.svcs.backup.dao.OMRDeploymentBackupConfiguration;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class SessionManager {

	@Autowired
	private BackupServerHelperDAO helperDAO;

	private Logger logger = Logger.getLogger(SessionManager.class);


	/**
	 * The start and end sync methods cast this to OMRDeploymentBackupConfiguration, so a bean of
	 * another type fails there with ClassCastException. In startSession and startImmutableSession
	 * that exception is wrapped into a BackupException.
	 */
	@Autowired
	@Qualifier("DeploymentBackupConfiguration")
	private DeploymentBackupConfiguration configuration;
	/**
	 * Set only from the result of the history pull in startImmutableSession, and cleared by
	 * resetImmutableSession.
	 */
	private boolean immutableSessionStarted = false;


	/**
	 * The single current session, or null when there is none. startSession replaces it and
	 * resetSession clears it.
	 */
	BackupServiceSession session=null;
	
	public BackupServiceSession<?>  getSession()
	{
		return session;
	}

	/**
	 * Delegates with pullHistory set to true, so the primary node's files are always pulled.
	 */
	public <T> BackupServiceSession<T> startSession(
			Set<BackupSourceNode> backupServerNodes, String operation) throws BackupException {
		return startSession(backupServerNodes, operation, true);
	}

	
	public synchronized boolean startImmutableSession(
			Set<BackupSourceNode> backupServerNodes, String operation) throws BackupException {

		// Passes when there is neither an immutable flag nor a RUNNING session. A stored session
		// in any other state does not block this branch.
		if(!isImmutableSessionStarted()) {
			logger.info("Starting a backup service session for operation : "
					+ operation + " with immutable session." );

			try
			{
				String appHomeHistoryFile = configuration.getAppHomePath()+File.separator+"BackupHistory.xml";
				String appHomeConfigFile = configuration.getAppHomePath()+File.separator+"BackupConfiguration.xml";
				String dropZoneFile = null;
				if ((backupServerNodes != null)) {

					BackupServerContext context = null;
					String hostName = null;
					if (backupServerNodes != null ) {
						for (BackupSourceNode node : backupServerNodes) {
							if (configuration.isBackupServerAlreadyConfigured(node))
							{
								hostName = node.getHostName();
								context = BackupServerContext.getInstance((OMRDeploymentBackupConfiguration)configuration, node);
								if(node.isPrimary())
								{
									dropZoneFile = context.getBackupDropZone()+"/"+"BackupHistory.xml";
									logger.info("Pulling history file from : " + node.getHostName() + " : "	+ dropZoneFile );
									// The flag follows only the history pull, and the
									// configuration pull result is ignored. If no configured node
									// is primary, the flag stays false and the method returns
									// false.
									immutableSessionStarted = callDAtoMoveFile(dropZoneFile,appHomeHistoryFile,hostName,"pullFile");
									dropZoneFile = context.getBackupDropZone()+File.separator+"BackupConfiguration.xml";
									logger.info("Pulling configuration file from : " + node.getHostName() + " : "	+ dropZoneFile );
									callDAtoMoveFile(dropZoneFile,appHomeConfigFile,hostName,"pullFile");

								}
							}
						}
					}


				}

			}
			catch(BackupException e)
			{
				logger.error("Error while starting the immutable service session ");
				// Also drops the stored session. This branch runs only when no session is RUNNING,
				// so only a non-running session can be lost here.
				resetSession();
				throw e;
			}
			catch (Exception exception) {
				logger.error("Error while starting the immutable service session ");
				resetSession();
				throw new BackupException("Failed to start immutable session.",exception, BackupErrorConstants.ErrorCodes.ERROR_CODE_SESSION_START_FAILED.getErrorCode());
			}

		} else {
			if (immutableSessionStarted)
			{
				logger.info("An immutable session already started.");
			}
			else
			{
				// Reached only when the flag is false but a session is RUNNING, so session is
				// non-null here.
				logger.info("Session already running with id: " +session.getSessionId());
			}
		}
		return isImmutableSessionStarted();
	}
	
	
	public void resetSession() {
		resetImmutableSession();
		logger.info("resetting the session");
		session=null;
	}
	public void resetImmutableSession() {
		logger.info("resetting the immutable session ");
		immutableSessionStarted = false;
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> BackupServiceSession<T> startSession(
			Set<BackupSourceNode> backupServerNodes, String operation, boolean pullHistory) throws BackupException {

		// Captured before the check so the already-running branch can log the existing id.
		String sessionId= session==null?null: session.getSessionId();
		boolean sessionStarted = false;
		if (!isSessionAlreadyRunning()) {
			sessionId = createSessionId();
			// The new session replaces any stored non-running session before any node is
			// contacted.
			session = new BackupServiceSession<T>(sessionId,operation);
			session.setActiveNodes(backupServerNodes);
			logger.info("Starting a session for operation : "
					+ operation + " with session id " + sessionId);

				try
				{
					if (backupServerNodes != null) {


						if (backupServerNodes != null ) {
							for (BackupSourceNode node : backupServerNodes) {
								if (configuration.isBackupServerAlreadyConfigured(node))
								{
									logger.info("Sending session start event to backup server node : " + node.getHostName() );
									helperDAO.initSessionStart(node, operation, session);
									// RUNNING is set only if at least one node was configured.
									// With null or no configured nodes, the session is returned in
									// its initial state, so isSessionAlreadyRunning stays false
									// and the next call replaces it.
									sessionStarted = true;
									// sync it
									if(node.isPrimary() && pullHistory)
									{
										// Runs after initSessionStart for the same node. Its
										// boolean result is not checked, so only a thrown
										// exception aborts the start.
										syncBackupServerForStartSession(node,session,operation);
									}
								}
							}
						}
						if (sessionStarted) {
							session.setState(BackupServiceSession.State.RUNNING);
						}
					}
				}
				catch(BackupException e)
				{
					// The state is marked on the object before resetSession drops the manager's
					// reference to it.
					session.setState(BackupServiceSession.State.FAILED_TO_START);
					logger.error("Error while starting the session : " + sessionId);
					resetSession();
					throw e;
				}
				catch (Exception exception) {
					session.setState(BackupServiceSession.State.FAILED_TO_START);
					logger.error("Error while starting the session : " + sessionId);
					resetSession();
					throw new BackupException(exception, BackupErrorConstants.ErrorCodes.ERROR_CODE_SESSION_START_FAILED.getErrorCode());
				}
				return session;

		} else {
			logger.info("Session already running with id: " +sessionId);
		}
		// Null tells the caller that a session was already RUNNING and none was created.
		return null;
	}

	/**
	 * Ids have one-second resolution and use underscores instead of colons in the time part, so
	 * two starts within the same second get equal ids.
	 */
	public  static String createSessionId() {
		Date currentDate = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH_mm_ss");
		return formatter.format(currentDate);

	}

	/**
	 * Only the RUNNING state counts. FAILED_TO_START, ENDED or an initial state all give false.
	 */
	public  boolean isSessionAlreadyRunning() {
		boolean result = false;
		if(session != null)
			result = BackupServiceSession.State.RUNNING.equals(session.getState());
		return result;
	}

	private boolean syncBackupServerForStartSession(BackupSourceNode node,BackupServiceSession<?> session,String operationName) throws BackupException
	{
		boolean syncBackSurverSuccessful = true;
		String appHomeHistoryFile = configuration.getAppHomePath()+File.separator+"BackupHistory.xml";
		String appHomeConfigFile = configuration.getAppHomePath()+File.separator+"BackupConfiguration.xml";
		String dropZoneFile = null;
		BackupServerContext context = null;
		String hostName = null;
		hostName = node.getHostName();
		context = BackupServerContext.getInstance((OMRDeploymentBackupConfiguration)configuration, node);
		dropZoneFile = context.getBackupDropZone()+"/"+"BackupHistory.xml";
		logger.info("Pulling history file from : " + node.getHostName() + " : "	+ dropZoneFile );
		// This result is overwritten by the configuration pull below, so the method returns the
		// configuration pull result. startSession does not use the returned value.
		syncBackSurverSuccessful = callDAtoMoveFile(dropZoneFile,appHomeHistoryFile,hostName,"pullFile");
		
		dropZoneFile = context.getBackupDropZone()+File.separator+"BackupConfiguration.xml";
		logger.info("Pulling configuration file from : " + node.getHostName() + " : "	+ dropZoneFile );
		syncBackSurverSuccessful = callDAtoMoveFile(dropZoneFile,appHomeConfigFile,hostName,"pullFile");

		return syncBackSurverSuccessful;


	}

	/**
	 * This is the reverse of the start sync. Local app-home copies are pushed to the node's drop
	 * zone with copyFile. Returns false if the copy of a file that exists locally fails; a file
	 * that is absent locally (nothing written yet) has nothing to push.
	 */
	private boolean syncBackupServerForEndSession(BackupSourceNode node,BackupServiceSession<?> session,String operationName) throws BackupException
	{
		boolean syncBackSurverSuccessful = true;
		String appHomeHistoryFile = configuration.getAppHomePath()+File.separator+"BackupHistory.xml";
		String appHomeConfigFile = configuration.getAppHomePath()+File.separator+"BackupConfiguration.xml";
		String dropZoneFile = null;
		BackupServerContext context = null;
		String hostName = null;
		hostName = node.getHostName();
			context = BackupServerContext.getInstance((OMRDeploymentBackupConfiguration)configuration, node);
			{
				dropZoneFile = context.getBackupDropZone()+"/"+"BackupHistory.xml";
				// Worked case: if the copy fails but no local history file exists, false || true
				// gives true. The copy is attempted before the existence check.
				syncBackSurverSuccessful = callDAtoMoveFile(appHomeHistoryFile,dropZoneFile,hostName,"copyFile") || !new File(appHomeHistoryFile).exists();
			}
			dropZoneFile = context.getBackupDropZone()+File.separator+"BackupConfiguration.xml";
			// The &= combines the history result with this one. Example: history true and
			// configuration copy failed with the file present gives true & false, which is false.
			syncBackSurverSuccessful &= callDAtoMoveFile(appHomeConfigFile,dropZoneFile,hostName,"copyFile") || !new File(appHomeConfigFile).exists();
		


		return syncBackSurverSuccessful;


	}

	private boolean callDAtoMoveFile(String source,String dest,String host, String operation)
	{
		// operation is the deployment agent command, e.g. "copyFile" or "pullFile"
		String[] paramsGetResult = new String[4];
		paramsGetResult[0] = operation;
		paramsGetResult[1] = host;
		paramsGetResult[2] = source;
		paramsGetResult[3] = dest;
		logger.debug("Trying to copy "+source +"at location "+dest);
		// The same four-element array of operation, host, source and destination is passed as both
		// arguments.
		IResults copyResult=DeploymentAgentClient.handleArgLine(paramsGetResult, paramsGetResult);
		// Status 0 means success, and any other status counts as failure.
		boolean syncBackSurverSuccessful = copyResult.getStatus()==0?true:false;
		if(!syncBackSurverSuccessful)
		{
			logger.error("An error occurred while copying the file "+source);
		}
		else
		{
			logger.debug(source+" copied at "+dest);

		}
		return syncBackSurverSuccessful;
	}
	/**
	 * The session ends only when operationName matches, case-insensitively, the operation that
	 * started it. Failures are reported by exception, never by the return value.
	 */
	public boolean endSession(BackupServiceSession<?> session,String operationName, boolean onlySync) throws BackupException {

		if(session!=null)
		{
			String operation = session.getOperationName();
			if(operationName!=null && operationName.equalsIgnoreCase(operation))
			{
				logger.info("Ending session which was started by operation " +operation);
				try
				{


					Set<BackupSourceNode> sourceNodes = session.getActiveNodes();
					boolean syncedBack = true;
					if (sourceNodes != null) {

						if (sourceNodes != null ) {
							for (BackupSourceNode node : sourceNodes) {
								if (configuration.isBackupServerAlreadyConfigured(node))
								{
									if(node.isPrimary())
									{
										// Only the push result of a primary node is kept.
										// initSessionEnd on the next line still runs when the push
										// fails, so every configured node is notified before the
										// failure is raised.
										syncedBack = syncBackupServerForEndSession(node,session,operationName);
									}
									helperDAO.initSessionEnd(node, operation, session, onlySync);
								}
							}
						}
					}
					if (!syncedBack) {
						// Caught by the generic handler below and rethrown as a BackupException
						// with the session-end-failed code.
						throw new IllegalStateException("Failed to copy history or configuration to the primary node.");
					}
					session.setState(BackupServiceSession.State.ENDED);
				}
				catch(BackupException e)
				{
					session.setState(BackupServiceSession.State.FAILED_TO_END);
					throw e;
				} catch (Exception exception) {
					session.setState(BackupServiceSession.State.FAILED_TO_END);
					throw new BackupException(exception, BackupErrorConstants.ErrorCodes.ERROR_CODE_SESSION_END_FAILED.getErrorCode());
				}
				finally
				{
					// Runs on success and on failure alike. It clears the manager's stored session
					// and immutable flag even when the passed session is a different object.
					resetSession();
				}
			}
			else
			{
				// A mismatched or null operationName leaves all state untouched and still returns
				// true.
				logger.warn("Unable to end session "+session+" because it was started by another operation which is "+operation +
						" and session end requested by "+operationName);

			}
		}
		return true;
	}

	/**
	 * @return true if an immutable session was started or a session is running
	 */
	public boolean isImmutableSessionStarted() {
		return immutableSessionStarted || isSessionAlreadyRunning();
	}

	
	
	/**
	 * The session is neither stored in the session field nor announced to any node. Its state is
	 * whatever the constructor sets, so it never counts as running.
	 */
	public <T> BackupServiceSession<T> getMockSession(String operationName) {
		String sessionId = SessionManager.createSessionId();
		logger.info("Creating a mock session for operation : "
				+ operationName + " with session id " + sessionId);

		return new BackupServiceSession<T>(sessionId,operationName);
	}
}
