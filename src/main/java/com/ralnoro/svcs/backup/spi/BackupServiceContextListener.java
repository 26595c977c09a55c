/*
 * On each Spring context refresh, configures the backup scheduler if it is not yet marked running
 * and then clears operation nodes left in progress. The first phase is guarded by the static
 * schedulerRunning flag on BackupSchedulingServiceImpl. It puts the configured user into the
 * security context, opens a user and session context, reads the schedules through the backup
 * service and passes them back to setBackupSchedule. The flag is set only when schedules were
 * returned. The second phase runs only when the configured-hosts property is non-empty: it opens a
 * session over the unique source nodes, clears in-progress nodes through the XML operation DAO,
 * and ends the session in a finally block. Any failure in the first phase returns before the
 * second phase runs.
 */
package com.ralnoro.svcs.backup.spi;

import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserServiceInterface;
import com.ralnoro.svcs.backup.client.BackupSchedule;
import com.ralnoro.svcs.backup.client.BackupService;
import com.ralnoro.svcs.backup.client.BackupServiceResult;
import com.ralnoro.svcs.backup.client.BackupServiceSession;
import com.ralnoro.svcs.backup.client.BackupSourceNode;
import com.ralnoro.svcs.backup.common.definitions.BackupException;
import com.ralnoro.svcs.backup.dao.OMRDeploymentBackupConfiguration;
import com.ralnoro.svcs.backup.dao.XMLOperationDAO;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.User;

/**
 * This class sets up the backup scheduler upon webapp start up and clears the in progress nodes
 * of the configured hosts.
 *
 */
public class BackupServiceContextListener implements ApplicationListener<ContextRefreshedEvent> {

    private static final Logger logger = Logger.getLogger(BackupServiceContextListener.class);

    /**
     * Injected through the setters, not by autowiring; both services must be set before a refresh
     * event arrives or the getters below return null inside the try.
     */
    UserServiceInterface userService;
    SessionServiceInterface sessionService;
    String username;
    String password;

    @Autowired
    @Qualifier("BackupService")
    BackupService backupService;

    @Autowired
    @Qualifier("BackupSchedulingService")
    BackupSchedulingServiceImpl backupSchedulingService;

    @Autowired
    @Qualifier("XMLOperationDAO")
    private XMLOperationDAO xmlOperationDAO;

    @Autowired
    private SessionManager sessionManager;

    @Autowired
    private OMRDeploymentBackupConfiguration omrDeploymentConf;

    /**
     * Filled from the session's user context during scheduler setup; it is only logged here.
     */
    ServerInterface server;

    public BackupServiceContextListener() {
        logger.trace(RB.getStringResource("BackupServiceContextListener.app.context.listener.created.txt"));
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public UserServiceInterface getUserService() {
        return userService;
    }

    public void setUserService(UserServiceInterface userService) {
        this.userService = userService;
    }

    public SessionServiceInterface getSessionService() {
        return sessionService;
    }

    public void setSessionService(SessionServiceInterface sessionService) {
        this.sessionService = sessionService;
    }

    /**
     * Starts the backup scheduler with the schedules from the metadata server if it is not running yet,
     * then clears the in progress nodes
     * @param event ContextRefreshedEvent
     *              webapp context refreshed event. This event is fired when the context is first completely loaded during
     *              the initial bootstrap of the root context and when a context is manually refreshed.
     *              
     */
    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {

        logger.debug("Received ContextRefreshedEvent.");
        // Because the flag is static and set only after schedules are applied, a refresh that
        // failed or found no schedules tries again on the next event.
        if (!BackupSchedulingServiceImpl.isSchedulerRunning()) {
            try {
                // The authentication is set on the current thread's security context before any
                // backup or metadata service call in this method.
                SecurityContextHolder.getContext().setAuthentication(
                        new UsernamePasswordAuthenticationToken(new User(username, password, true, true, true, true, Arrays.asList(new GrantedAuthority[0])), "aBigSecret"));

                logger.info("the user sasadm has been added to security context");

                UserContextInterface userContext = getUserService().getUser(username);
                SessionContextInterface sessionContext = getSessionService().newSessionContext(userContext);

                logger.info("user and session context interfaces obtained");
                server = sessionContext.getUserContext().getAuthServer();

                logger.info("The auth server = " + server);

                logger.debug("Scheduler is not running. Trying to start it with schedule(s) from the metadata server.");
                // Reading the schedule back and handing it to setBackupSchedule is what starts the
                // scheduler; a null list leaves the flag false.
                BackupServiceResult<List<BackupSchedule>> result = backupService.getBackupSchedule();
                List<BackupSchedule> schedules = result.getActualResult();
                if (schedules != null) {
                    backupService.setBackupSchedule(schedules);
                    logger.info("Scheduler started successfully");
                    BackupSchedulingServiceImpl.setSchedulerRunning(true);
                } else {
                    logger.warn(RB.getStringResource("BackupServiceContextListener.warning.while.configure.scheduler.txt"));
                }

            } catch (Throwable t) {
                // Any failure in the setup returns at once, so the in-progress clearing below is
                // skipped for this event.
                logger.warn(RB.getStringResource("BackupServiceContextListener.warning.while.configure.scheduler.txt"));
                return;
            }
        } else {
            logger.trace("Skipped scheduler configuration as scheduler is already running.");
        }

        // Stays null when the configured-hosts property is empty or startSession fails, and
        // endSession is then called with null.
        BackupServiceSession<?> session = null;
        try {
            String lstConfiguredHosts = omrDeploymentConf.getConfigurationProperties().get("svrbakupevm.configured.hosts");
            // Clearing happens only when at least one configured host is listed.
            if (lstConfiguredHosts != null && lstConfiguredHosts.length() != 0) {
                Set<BackupSourceNode> uniqueNodes = omrDeploymentConf.getUniquesSourceNodes();
                logger.debug("Starting the Session");
                // The session is opened over all unique source nodes before the DAO clears the
                // INPROGRESS nodes.
                session = sessionManager.startSession(uniqueNodes, "clearProgressNode", true);
                logger.debug("Clearing the INPROGRESS Nodes");
                xmlOperationDAO.clearInprogressNodes();
            }
        } catch (Throwable t) {
            logger.error("Failed to clear the INPROGRESS Nodes.", t);
        } finally {
            try {
                // Runs on every path through this block, including when no session was started; a
                // BackupException from ending the session is caught and ignored.
                sessionManager.endSession(session, "clearProgressNode", false);
            } catch (BackupException e) {
            }
        }
    }

}
