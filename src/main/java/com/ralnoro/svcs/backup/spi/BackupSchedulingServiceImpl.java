package com.ralnoro.svcs.backup.spi;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserServiceInterface;
import com.ralnoro.svcs.backup.client.BackupConfiguration;
import com.ralnoro.svcs.backup.client.BackupOptions;
import com.ralnoro.svcs.backup.client.BackupSchedule;
import com.ralnoro.svcs.backup.client.BackupService;
import com.ralnoro.text.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.locks.Lock;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.support.CronTrigger;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.User;

/**
 * Turns the weekly backup schedule into cron-triggered tasks on the shared task scheduler. Each
 * task runs a scheduled backup while holding the optional lock.
 */
public class BackupSchedulingServiceImpl {

    private static final Logger logger = Logger.getLogger(BackupSchedulingServiceImpl.class);

    @Autowired
    @Qualifier("BackupService")
    BackupService backupService;

    Lock lock;

    @Autowired
    BackupConfigurationService configurationService;

    @Autowired
    ThreadPoolTaskScheduler scheduler;

    UserServiceInterface userService;
    SessionServiceInterface sessionService;
    String username;
    String password;

    /**
     * Password for authentication against host
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * host user name
     * 
     * @return
     */

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * User Service Interface for the metadata server
     * 
     * @return
     */

    public UserServiceInterface getUserService() {
        return userService;
    }

    
    public void setUserService(UserServiceInterface userService) {
        this.userService = userService;
    }

    /**
     * Session Interface for the metadata server
     * 
     * @return
     */
    public SessionServiceInterface getSessionService() {
        return sessionService;
    }

    public void setSessionService(SessionServiceInterface sessionService) {
        this.sessionService = sessionService;
    }
    
    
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
     * Static, so every instance shares the same list of pending tasks.
     */
    private static final List<ScheduledFuture> scheduledTasks = new ArrayList<ScheduledFuture>();

    private final static String ZERO = "0";
    private final static String SPACE = " ";
    private final static String STAR = "*";
    private final static String QUESTIONMARK = "?";
    private final static String COMMA = ",";

    /**
	 * @return the schedulerRunning
	 */
	public static boolean isSchedulerRunning() {
		return schedulerRunning;
	}

	/**
	 * @param schedulerRunning the schedulerRunning to set
	 */
	@SASScope()
	public static void setSchedulerRunning(boolean schedulerRunning) {
		BackupSchedulingServiceImpl.schedulerRunning = schedulerRunning;
	}

	/**
	 * Set only by the context listener after a successful start, so a context refresh does not
	 * schedule twice.
	 */
	private static boolean schedulerRunning = false;

    private Map<String, List<BackupSchedule>> eventMap = new HashMap<String, List<BackupSchedule>>();
    private List<String> cronExpressions = new ArrayList<String>();

    /**
     * Update Backup Schedule
     * @param schedule List<BackupSchedule>
     *            list of backup schedules
     * @return boolean
     *         true if schedule can be applied successfully
     */
    boolean updateBackupSchedule(List<BackupSchedule> schedule) {

        // Each update replaces the whole schedule; the old groups and expressions are discarded
        // first.
        eventMap.clear();
        cronExpressions.clear();
        for (BackupSchedule event : schedule) {
            int hour = event.getHour();
            int minute = event.getMinute();
            String strHour = Integer.toString(hour);
            // Key is HHMM with zero padding, e.g. hour 7 and minute 5 give "0705". Entries with
            // the same time share one cron expression.
            StringBuffer key = new StringBuffer(4);
            if (hour < 10) key.append(ZERO);
            
            key.append(strHour);
            
            String strMinute = Integer.toString(minute);
            if(minute < 10) key.append(ZERO);
            key.append(strMinute);
            
            List<BackupSchedule> eventSchedule = eventMap.get(key.toString());
            if (eventSchedule == null) {
                eventSchedule = new ArrayList<BackupSchedule>();
                eventMap.put(key.toString(), eventSchedule);
            }
            eventSchedule.add(event);
        }
        for (String eventKey : eventMap.keySet()) {
            cronExpressions.add(getCRONExpression(eventKey));
        }
        return reschedule();

    }

    /**
     * Reschedule backup tasks<p> This method will cancel all previous backup
     * tasks and schedule new tasks based on the new cron expression
     * 
     * @return boolean if rescheduling of tasks was successful
     */
    private boolean reschedule() {
        // New tasks are added only if cancelling the old ones is reported as successful.
        if (cancelPreviousSchedules()) {
            // clear list of scheduled tasks
            scheduledTasks.clear();
            for (String cronExpression : cronExpressions) {
                logger.debug("Scheduling backup with CRON Expression: " + cronExpression);
                addSchedule(cronExpression);
            }
            return true;
        } else {
            logger.error(RB.getStringResource("BackupSchedulingServiceImpl.new.schedules.cannot.be.applied.txt"));
            return false;
        }
    }

    /**
     * create cron expression from a schedule time key<p> The key is the
     * four digit hour and minute (HHMM) of the grouped schedule entries.
     * @param eventKey String
     *            hour and minute key of the schedule entries
     * @return String cronExpression
     *         returns a cron expression for the key
     */
    private String getCRONExpression(String eventKey) {
        logger.debug("Key:" + eventKey);
        StringBuffer cronExpression = new StringBuffer();

        // Builds Spring's six-field cron: seconds minutes hours day-of-month month day-of-week.
        // Key "0705" with Sunday and Monday gives "0 05 07 ? * 1,7".
        cronExpression.append("0 ");
        cronExpression.append(eventKey.substring(2, 4) + " ");
        cronExpression.append(eventKey.substring(0, 2) + " ");
        cronExpression.append("? * ");
        cronExpression.append(createDayofWeekExpression(eventMap.get(eventKey)));

        return cronExpression.toString();
    }

    private String createDayofWeekExpression(List<BackupSchedule> schedule) {
        StringBuffer dayofWeek = new StringBuffer();
        Set<Integer> daysSet = new HashSet<Integer>();

        for (BackupSchedule event : schedule) {
            int ord = event.getDayOfweek().ordinal();
            // ordinal 0 maps to day 7 in the cron expression
            int dayIndex = 7;
            // The cron day is the enum ordinal, except ordinal 0 becomes 7. Duplicates collapse,
            // and the days are sorted ascending.
            if (ord != 0) {
                dayIndex = ord;
            }
            daysSet.add(new Integer(dayIndex));
        }

        List<Integer> daysList = new ArrayList<Integer>(daysSet);
        Collections.sort(daysList);

        for (Integer integer : daysList) {
            if (dayofWeek.length() != 0) dayofWeek.append(COMMA);
            dayofWeek.append(integer.toString());
        }
        return dayofWeek.toString();
    }

    final String expression = "";

    /**
     * Add backup schedule cron expression as a Runnable job to
     * the task scheduler
     * @param cronExpression String
     *            cron expression of schedule
     */
    public void addSchedule(final String cronExpression) {
        Runnable task = new Runnable() {
            String expression = cronExpression;
            public void run() {
            	logger.info("Trying to aquire gemfire lock." );
            	
            	// With a lock, only the holder runs the backup and other holders skip this firing.
            	// Without a lock, every firing runs.
            	if(lock!= null && !lock.tryLock())
            	{
            		logger.info("Unable to aquire gemfire lock. Exiting." );
            		return;
            	}
            	
            	logger.info("Aquired gemfire lock." );

            	
            	try
            	{
            		// The scheduler thread has no security context, so the configured service user
            		// is set before calling the backup service.
            		SecurityContextHolder.getContext().setAuthentication(
                            new UsernamePasswordAuthenticationToken(new User(username, password, true, true, true, true, Arrays.asList(new GrantedAuthority[0])), "aBigSecret"));

                    BackupConfiguration config;
                    config = configurationService.getBaseConfiguration();
                    
                    // Config is re-read on each firing, so disabling scheduled backups takes
                    // effect without rescheduling.
                    if(config.isScheduledBackupsAllowed()){
                    	BackupOptions options = BackupOptions.getInstance("Scheduled backup");
                        options.setScheduled(true);
                        backupService.startBackup(null, options);
                    }
                    else
                    {
                    	logger.warn("Schedule has been set for backups however scheduled backups are not allowed. Exiting.");
                    }
            	}
            	catch(Exception e)
            	{
            		logger.error("Unable to perform scheduled backup. Invalid authentication");
            		e.printStackTrace();
            	}
            	finally
            	{
            		
            		// Reached only after tryLock succeeded or no lock exists, so unlock matches a
            		// held lock.
            		if(lock != null){
            			logger.info("Releasing gemfire lock." );
            			lock.unlock();
            		}
            	}
            }

            @Override
            public String toString() {
                return Message.format(RB.getStringResource("BackupSchedulingServiceImpl.schedules.task.with.cron.exp.fmt"), expression);
            }
        };

        logger.debug("Adding new " + task.toString());
        ScheduledFuture scheduleFuture = scheduler.schedule(task, new CronTrigger(cronExpression));
        scheduledTasks.add(scheduleFuture);
    }

    /**
     * Method to cancel previous schedules<p> This method cancels all the
     * future backup based on the previous schedules.<p> This will not cancel
     * any currently running task instances. Tasks that could not be cancelled
     * are logged and kept in the list.
     * 
     * @return boolean result of the cancellation
     */
    private boolean cancelPreviousSchedules() {
        // Starts true and is combined with OR, so the result stays true even when a task cannot be
        // cancelled. Failed tasks remain in the list and are cleared by reschedule anyway.
        boolean result = true;
        Iterator<ScheduledFuture> itr = scheduledTasks.iterator();
        while (itr.hasNext()) {
            ScheduledFuture task = itr.next();
            boolean localresult;
            // False lets a running backup finish; only future firings are stopped.
            localresult = task.cancel(false);
            if (localresult) {
                logger.info(Message.format(RB.getStringResource("BackupSchedulingServiceImpl.task.cancelled.fmt"), task.toString()));
                itr.remove();
            } else {
                logger.warn(Message.format(RB.getStringResource("BackupSchedulingServiceImpl.unable.to.cancel.task.fmt"), task.toString()));
            }
            result = result || localresult;
        }
        return result;
    }
}
