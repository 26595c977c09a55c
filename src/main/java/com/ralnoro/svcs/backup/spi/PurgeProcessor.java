/*
 * Deletes backups older than the configured retention period, one purge run per purge() call. A
 * run first tries the optional lock without waiting and returns at once if it cannot get it. It
 * then sets the current thread's authentication from the configured username and password, opens a
 * session over the deployment's unique source nodes, and lists the available backups. Each backup
 * started before the current time minus the retention days is purged on its own source nodes; a
 * successful purge stamps the backup expired and records it in history. Failures are logged and
 * not propagated, and the finally block tries to end the session and releases the lock taken by
 * this run.
 */
package com.ralnoro.svcs.backup.spi;

import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserServiceInterface;
import com.ralnoro.svcs.backup.client.BackupDetails;
import com.ralnoro.svcs.backup.client.BackupService;
import com.ralnoro.svcs.backup.client.BackupServiceConstants;
import com.ralnoro.svcs.backup.client.BackupServiceSession;
import com.ralnoro.svcs.backup.client.BackupSourceNode;
import com.ralnoro.svcs.backup.dao.BackupServerHelperDAO;
import com.ralnoro.svcs.backup.dao.BackupServiceUtils;
import com.ralnoro.svcs.backup.dao.OMRDeploymentBackupConfiguration;
import com.ralnoro.text.Message;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import org.apache.commons.lang.time.DateUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.User;

public class PurgeProcessor {

	@Autowired
	@Qualifier("BackupService")
	BackupService backupService;

	@Autowired
	private SessionManager sessionManager;
	
    @Autowired
    @Qualifier("DeploymentBackupConfiguration")
    private OMRDeploymentBackupConfiguration deploymentBackupConfig;
	

	/**
	 * @return the lock
	 */
	public Lock getLock() {
		return lock;
	}

	/**
	 * @param lock the lock to set
	 */
	public void setLock(Lock lock) {
		this.lock = lock;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * @param username the username to set
	 */
	public void setUsername(String username) {
		this.username = username;
	}
	
	/**
	 * @return the userService
	 */
	public UserServiceInterface getUserService() {
		return userService;
	}

	/**
	 * @param userService the userService to set
	 */
	public void setUserService(UserServiceInterface userService) {
		this.userService = userService;
	}
	
	/**
	 * @return the sessionService
	 */
	public SessionServiceInterface getSessionService() {
		return sessionService;
	}

	/**
	 * @param sessionService the sessionService to set
	 */
	public void setSessionService(SessionServiceInterface sessionService) {
		this.sessionService = sessionService;
	}

	UserServiceInterface userService;
	SessionServiceInterface sessionService;
	/**
	 * These credentials are placed on the current thread's security context at the start of each
	 * purge run.
	 */
	String username;
	String password;
	/**
	 * Optional; when it is null, purge runs with no mutual exclusion.
	 */
	Lock lock;

	@Autowired
	BackupServerHelperDAO backupServer;

	private static Logger logger = Logger.getLogger(PurgeProcessor.class);

	public void purge() {

		logger.info("Trying to aquire gemfire lock.");
		// tryLock does not wait, so a run that finds the lock held simply ends. This return comes
		// before the try block, so the finally block never unlocks a lock this run does not hold.
		if (lock != null && !lock.tryLock())
		{
			logger.info("Unable to aquire gemfire lock. Exiting.");  
			return;
		}

		logger.info("Aquired gemfire lock.");  

		logger.info("Purging old backups...");  
		BackupServiceSession session = null;
		try {
			// The principal has all four account flags set to true and no authorities.
			// SecurityContextHolder keeps it for the current thread, so the backup calls below run
			// as this user.
			SecurityContextHolder
			.getContext()
			.setAuthentication(
					new UsernamePasswordAuthenticationToken(new User(
							username, password, true, true, true, true,
							Arrays.asList(new GrantedAuthority[0])),
							"INTERNODE_TOKEN_PLACEHOLDER"));
			
			Set<BackupSourceNode> uniqueSourceNodes = deploymentBackupConfig.getUniquesSourceNodes();
			logger.info("starting purge session");
			session = sessionManager.startSession(uniqueSourceNodes,
					"Purge");
			
			int daysToRetainBackups = deploymentBackupConfig.getRetentionPeriod();
			logger.debug("Retention period: "+daysToRetainBackups);
			List<BackupDetails> availableBackups =  backupService.getAvailableBackups(session);
			if (!BackupServiceUtils.isEmpty(availableBackups))
			{
				Date currentDate = new Date();
				new SimpleDateFormat("yyyy-MM-dd'T'HH_mm_ss");
				// The cutoff is the current time minus the retention days. With 30, a backup
				// started 31 days ago is purged and one started 29 days ago is kept; with 0, the
				// cutoff is the current time.
				Date purgeBeforeDate = DateUtils.addDays(currentDate, -daysToRetainBackups);
				logger.info("Finding backups which were started before  "+BackupServiceConstants.iso8601format.format(purgeBeforeDate));
				boolean found = false;
				for (BackupDetails backup : availableBackups)
				{
					Date backupStartDate = backup.getStartTime();				
					// before is strict, so a backup started exactly at the cutoff is kept.
					if (backupStartDate.before(purgeBeforeDate))
					{
						found = true;
						String backupSessionId = backup.getName();
						logger.debug("Purging backup with name: "+backupSessionId);
						// Each backup is purged on the source nodes from its own configuration,
						// not on the session's node set.
						Set<BackupSourceNode> sourceNodes = BackupServiceUtils.getUniqueSourceNodes(backup.getConfig());
						boolean purgeResult = backupServer.purge(sourceNodes,backupSessionId,session);
						if (purgeResult)
						{
							// The expired date is the moment of purging, not the cutoff.
							backup.setExpiredDate(new Date());
							backupService.addToHistory(backup);
						}
						else
						{
							logger.warn(Message.format(RB.getStringResource("PurgeProcessor.unable.to.purge.backup.fmt"),backupSessionId));
						}
					}

				}
				if (found)
					logger.info(RB.getStringResource("PurgeProcessor.purge.operation.completed.txt"));
				else
					logger.info("None of the available backups meet purge criteria. Exiting.");
			}
			else
			{
				logger.info("No backups are available. Exiting.");
			}
		}
		catch (Throwable t)
		{
			// Catching Throwable means every failure, errors included, is only logged here, and
			// control still reaches the cleanup below.
			logger.error(t.getMessage(),t); 
		}
		finally{
			try {
				// endSession is called even when startSession failed and session is still null.
				// Its exceptions are swallowed so the lock is still released; false marks the
				// session as not cancelled.
				boolean cancelled = false;
				sessionManager.endSession(session,"Purge",cancelled);
			}
			catch (Exception ex)
			{

			}
			if (lock != null)
			{
				logger.info("Releasing gemfire lock.");  
				lock.unlock();
			}			
		}

	}
}
