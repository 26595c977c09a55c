/*
 * Runs scheduled report jobs inside this process for an in-process scheduler, and keeps each
 * flow's run history as files in the repository. instance() builds one provider and registers it
 * with an IPScheduler both as the execution provider and as the initialization callback.
 * executeJob hands each Job to a thread pool as a ScheduledExecution. That execution parses the
 * job's command line, looks up the run-as user name in metadata and logs that user on without a
 * password. It then runs a batch or a distribute report under that user's repository lock, while a
 * shared throttle bounds how many runs are registered at once. History reads, writes and deletes
 * use the admin session and one file per target user, and the inherited history operations are
 * serialized on a single lock.
 */
package com.ralnoro.apps.citation.model.scheduler.inprocess;

import com.ralnoro.apps.citation.controller.action.LogonAction;
import com.ralnoro.apps.citation.model.bursting.BurstException;
import com.ralnoro.apps.citation.model.pfs.PFSFactory;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.SecurityHelper;
import com.ralnoro.apps.citation.model.scheduler.LowLevelScheduleServices;
import com.ralnoro.apps.citation.model.scheduler.ScheduleManager;
import com.ralnoro.apps.citation.model.scheduler.SchedulingCredential;
import com.ralnoro.apps.citation.model.scheduler.WRSSchedulerException;
import com.ralnoro.apps.citation.model.user.CitationLogonCredential;
import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.CitationLogonManager;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.apps.citation.util.servlet.StubHttpServletRequest;
import com.ralnoro.apps.citation.util.servlet.StubHttpSession;
import com.ralnoro.apps.citation.util.thread.ThreadPool;
import com.ralnoro.apps.citation.util.thread.Throttle;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.report.services.WRSBatchJob;
import com.ralnoro.report.services.WRSCommandOptions;
import com.ralnoro.report.services.WRSCommandOptionsParser;
import com.ralnoro.scheduler.api.oma.DeployedFlow;
import com.ralnoro.scheduler.api.servers.ip.IPScheduler;
import com.ralnoro.scheduler.api.servers.ip.SchedulerInitializationCallback;
import com.ralnoro.scheduler.api.servers.ip.engine.ExecutionCallback;
import com.ralnoro.scheduler.api.servers.ip.engine.FlowHistory;
import com.ralnoro.scheduler.api.servers.ip.engine.InProcessExecutionProviderBase;
import com.ralnoro.scheduler.api.servers.ip.engine.Job;
import com.ralnoro.scheduler.api.servers.ip.engine.TopLevelFlow;
import com.ralnoro.scheduler.api.servers.ip.engine.UserInfo;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class WRSExecutionProvider extends InProcessExecutionProviderBase implements SchedulerInitializationCallback {

	private static final String UTF8 = "UTF-8";
	/**
	 * Most history entries kept per flow, returned by getMaxHistoriesPerFlow; read once at class
	 * load with default 3, and unlike the two throttle settings below it is not clamped.
	 */
	private static final int MAX_HISTORIES_PER_FLOW = PropertyHelper.getPropertyAsInt("wrs.scheduling.maxHistory", 3);
	/**
	 * Math.max turns a configured 0 or negative value into 1, so at least one job can run; the
	 * default is 5.
	 */
	private static final int THROTTLE_MAX_SIZE = Math.max(1, PropertyHelper.getPropertyAsInt("wrs.scheduling.inProcess.maxSimultaneousJobs", 5));
	/**
	 * Clamped to at least one minute; the constructor converts it to seconds, so the default 10
	 * becomes 600.
	 */
	private static final int THROTTLE_TIMEOUT_MINUTES = Math.max(1, PropertyHelper.getPropertyAsInt("wrs.scheduling.inProcess.maxSimultaneousJobsTimeoutMinutes", 10));

	public static final String TRUSTED_AUTHENTICATION_DOMAIN;
	static {  
		String trustedDomain = null;
		try {
			String defaultDomain = "MidtierInternal";
			trustedDomain = PropertyHelper.getProperty("wrs.scheduling.trustedAuthenticationDomain", defaultDomain);
		} catch (Exception e) {
			// this is never expected to occur.
			e.printStackTrace();
		}
		// Assigned once, after the try, so the final field is definitely assigned; if the property
		// lookup threw, the domain is null.
		TRUSTED_AUTHENTICATION_DOMAIN = trustedDomain;
	}
	
	/**
	 * Set only after initializeScheduler returns normally, and guarded by the synchronized
	 * instance().
	 */
	private static WRSExecutionProvider _instance;

	private Log _sessionlessLog;
	/**
	 * Localized summary built after scheduler initialization; toString falls back to an error text
	 * while this is null.
	 */
	private String _initStatus;

	/**
	 * One monitor shared by addFlowHistoryItem, getFlowHistory and removeFlowHistoryRecords, so
	 * the base class's history handling never runs concurrently on this provider.
	 */
	private Object __historyLock = new Object();

	
	/** cached reference to folder where schedule history files are saved. All of this provider's schedule history files reside in one folder */
	private CitationUrl __histFolderUrl;

	/**
	 * Shared by all ScheduledExecution runs; each run registers before generating and deregisters
	 * in its finally block.
	 */
	private Throttle _throttle;

	/**
	 * executeJob only queues work, so it always reports acceptance; the real outcome reaches the
	 * scheduler later through the ExecutionCallback.
	 */
	private static final boolean JOB_ACCEPTED = true;
	private static final String HIST_FOLDER_NAME = "IPScheduleHistory";


	public static boolean isInProcessSchedulingEnabled() {
		
		return LowLevelScheduleServices.useInProcessScheduler();
	}
	
	/**
	 * Lazily builds the singleton; synchronized so two first callers cannot initialize two
	 * schedulers. On any failure it logs a localized message with the stack trace and rethrows,
	 * and because _instance stays null the next call tries again.
	 */
	public static synchronized WRSExecutionProvider instance() throws Exception {
		if (_instance == null) {
			try {
				
				if ( ! isInProcessSchedulingEnabled()) {
					throw new IllegalStateException("** IN PROCESS SCHEDULING IS NOT ALLOWED **");
				}
				
				SessionScopeManager admin = getAdminSession();
				WRSExecutionProvider me = new WRSExecutionProvider();
				
				LowLevelScheduleServices lowLevel = new LowLevelScheduleServices(admin);
				ServerComponent serverComponent = lowLevel.getSchedulerComponent();
				IPScheduler scheduler = new IPScheduler();
				// The provider is passed twice, as execution provider and as initialization
				// callback, so schedulerInitializationCompleted is invoked on this same object.
				scheduler.initializeScheduler( serverComponent, me, me.getClientLog(), me );
				me._initStatus = admin.getL10N().processFormat("wrs.wrsexecutionprovider.initSummary.fmt.txt", serverComponent.getName(), TRUSTED_AUTHENTICATION_DOMAIN);
				
				_instance = me;
				
			} catch (Exception e) {
			
				String exceptionText = CitationException.generateStackTrace(e, null).toString();
				// Uses the session-less L10N because obtaining the admin session may be the step
				// that failed.
				String msg = L10N.getL10N((SessionScopeManager)null).processFormat("wrs.wrsexecutionprovider.errorStartingInProcessScheduling.txt", exceptionText);
				SessionScopeManager.getLogWOSession(WRSExecutionProvider.class).log(Log.ERROR, msg, e);
				throw e;
			}
		}
		return _instance;
	} 

	private WRSExecutionProvider() {
		// The base class receives a logger wrapping a log whose context is this class name plus
		// ".LowLevel", keeping scheduler-library messages apart from this class's own log.
		super(new WRSScheduleClientLogger(WRSExecutionProvider.getLogToSupplyToLowLevel()), null);
		_sessionlessLog = SessionScopeManager.getLogWOSession(WRSExecutionProvider.class);
		// Throttle timeout is given in seconds, hence the multiplication by 60.
		_throttle = new Throttle(THROTTLE_MAX_SIZE, "InProcess execution throttle", THROTTLE_TIMEOUT_MINUTES * 60);
	} 
	
	private static Log getLogToSupplyToLowLevel() {
		String context = new StringBuffer().append(WRSExecutionProvider.class.getName()).append(".LowLevel").toString();
		return SessionScopeManager.getLogWOSession(context);
	}


	public String toString() { 
		return (_initStatus != null) ? _initStatus : "WRSExecutionProvider - ERROR status";
	} 
	
	/**
	 * Scheduler initialization complete 
	 */
	public void schedulerInitializationCompleted() {
		// The willLog check skips building the localized message when INFO is off.
		if (_sessionlessLog.willLog(Log.INFO)) {
			L10N l10n = getL10N();
			String msg = l10n.getString("wrs.wrsexecutionprovider.initComplete.txt");
			_sessionlessLog.log(Log.INFO, msg);
		}
	}
	
	/**
	 * Start a scheduled job.  
	 */
	public boolean executeJob(Job job, ExecutionCallback callback, UserInfo userInfoUNUSED) {
		// Runs the job on a pool thread and returns at once; success or failure is reported later
		// by the ScheduledExecution through the callback.
		ThreadPool.instance().executeAsynchronously(new ScheduledExecution(job, callback));
		return JOB_ACCEPTED;
	}

	/** Not supported ! */
	public void killJob(String rendevousID)  {
		// we don't support kill-job operations.
	}
	
	/** 
	 * This is where all the real work takes place.  Each scheduled report runs in its own 
	 * instance, in a thread. 
	 */
	private class ScheduledExecution implements Runnable {
		
		/**
		 * Only RETURN_CODE_SUCCESS leads to markDone; every other code is passed to markExited as
		 * RETURN_CODE_BAD.
		 */
		private static final int RETURN_CODE_SUCCESS = 0;
		private static final int RETURN_CODE_BAD = -1;
		
		private WRSCommandOptions _wrsOptions;
		private String _targetUserName; // just the username
		private SessionScopeManager _targetUser; // the represented (scheduled run-as) user.
		
		private CitationUrl _reportUrl;
		private WRSInProcessBurstExecutionAssistant _burstExecutionAssistant;
		private WRSBatchExecutionHelper _batchHelper;
		/**
		 * Null until reportCompletion runs, then TRUE or FALSE; getSuccess maps these three states
		 * to localized text.
		 */
		private Boolean _success;

		private Job _job;
		private ExecutionCallback _callback;
		
		/** Constructor */
		ScheduledExecution(Job job, ExecutionCallback callback) {
			_job = job;
			_callback = callback;
		}

		/**
		 * Idempotent while _targetUser is set; run's finally clears it after logoff, so a later
		 * call would log the user on again. Options are parsed first because the user lookup needs
		 * the job's report ID from them.
		 */
		private void init() throws CitationRepositoryException, CitationLogonException {
			
			if (_targetUser != null) {
				return; // init already completed
			}
			
			SessionScopeManager admin = getAdminSession();
			_wrsOptions = extractCommandOptions(_job);
			_targetUserName = findTargetUserName(admin, _job, _wrsOptions);
			_targetUser = logonTargetUser(_targetUserName);
		}

		private boolean isBatch() throws CitationRepositoryException, CitationLogonException {
			init();
			return _wrsOptions.isBatch();
		}
		

		/**
		 * Caches the URL on first use; batch jobs take it from the batch helper and distribute
		 * jobs from the burst assistant, and either way init runs first through isBatch.
		 */
		private CitationUrl getReportUrl() throws CitationRepositoryException, CitationLogonException, BurstException {
			if (_reportUrl == null) {
				if (isBatch()) {
					_reportUrl = getBatchHelper().getCitationUrl();
				} else {
					_reportUrl = getBurstExecutionAssistant().getReportUrl();
				}
			}
			return _reportUrl;
		}
			
		/**
		 * ENTRY POINT FOR REPORT GENERATION 
		 */
		public void run() {
			
			Time time = new Time("SCHEDULING: scheduled operation completes");
			// Tracks whether the callback has already been told the outcome, so the finally block
			// can report failure when no path did.
			boolean completionMarked = false;
			try {
				
				// run cannot throw checked exceptions, so init's logon and repository exceptions
				// must fall under one of the two catch clauses below.
				init();

				_sessionlessLog.log(Log.DEBUG, "===> DEBUG - LOGGED ON TARGET USER !! ", _targetUser, ", Starting THREAD for: ", this);
				_throttle.register();

				// Holds the target user's repository lock for the whole generation, serializing it
				// with any other repository work done through that session's locks.
				synchronized (getRepositoryLock(_targetUser)) {
					completionMarked = workOnReport();
				}
				
			} catch (RuntimeException e) {
				reportCompletion(RETURN_CODE_BAD);
				_sessionlessLog.log(Log.WARN, this, e);
			} catch (CitationException e) {
				reportCompletion(RETURN_CODE_BAD);
				_sessionlessLog.log(Log.WARN, this, e);
			} finally {
				// The nested finally makes logoff run even if deregistering, ending the timer,
				// toString or logging throws.
				try {
					_throttle.deregister();
					
					time.end();
					Log log = getLog(_targetUser);
					// Ensures the scheduler still gets an exit status when neither workOnReport
					// nor a catch clause marked completion.
					if ( ! completionMarked) {
						reportCompletion(RETURN_CODE_BAD);
					}
		
					String timeInSec = time.timeInSec(false);
					// Summary and elapsed time are logged at WARN to the target user's log, or to
					// the session-less log when no user is logged on.
					log.log(Log.WARN, this.toString(), timeInSec);
				} finally {
					
					// must logoff the target user .. MUST execute this code no matter what !
					if (_targetUser != null) {
						_targetUser.logoff();
						_targetUser = null;
					}
				}
			}
		}

		/**
		 * Batch jobs return generateBatchReport's flag. Distribute jobs report success only after
		 * the burst returns, and any non-Citation exception is wrapped so run's CitationException
		 * handler takes it.
		 */
		private boolean workOnReport() throws CitationException {
			boolean completionMarked = false;
			if (_wrsOptions.isBatch()) {
				completionMarked = generateBatchReport();
			} else {
				try {
					generateBurstReport();
					reportCompletion(RETURN_CODE_SUCCESS);
					completionMarked = true;
				} catch (CitationException e) {
					throw e;
				} catch (Exception e) {
					throw new CitationException(e, "Error in 'Distribute report'");
				}
			}
			return completionMarked;
		}
		
		/**
		 * Besides notifying the callback, records the outcome in _success for toString.
		 */
		private void reportCompletion(int returnCode) {
			if (returnCode == RETURN_CODE_SUCCESS) {
				_callback.markDone();
				_success = Boolean.TRUE;
			} else {
				_callback.markExited(RETURN_CODE_BAD);
				_success = Boolean.FALSE;
			}
		}

		/**
		 * A WRSSchedulerException is absorbed here: failure is reported and logged to the target
		 * user's log. The method returns true in both outcomes, so run does not report a second
		 * time.
		 */
		private boolean generateBatchReport() {
			boolean completionMarked;
			try {
				getBatchHelper().startBatchGeneration();
				reportCompletion(RETURN_CODE_SUCCESS);
				completionMarked = true;
			} catch (WRSSchedulerException e) {
				reportCompletion(RETURN_CODE_BAD);
				completionMarked = true;
				L10N l10n = getL10N();
				String msg = l10n.getString("wrs.wrsexecutionprovider.batchFailed.txt");
				getLog(_targetUser).log(Log.WARN, msg, e);
			} 
			return completionMarked;
		}

		/**
		 * Created on first use from _targetUser and _wrsOptions, so it is only meaningful after
		 * init.
		 */
		private WRSBatchExecutionHelper getBatchHelper() {
			if (_batchHelper == null) {
				_batchHelper = new WRSBatchExecutionHelper(_targetUser, _wrsOptions);
			}
			return _batchHelper;
		}

		/**
		 * Returns null while no target user is logged on.
		 */
		private WRSInProcessBurstExecutionAssistant getBurstExecutionAssistant() {
			if (_burstExecutionAssistant == null  &&  _targetUser != null) {
				_burstExecutionAssistant = new WRSInProcessBurstExecutionAssistant(_targetUser, _wrsOptions);
			}
			return _burstExecutionAssistant;
		}

		/**
		 * Builds a fresh assistant and runs the burst synchronously on this pool thread.
		 */
		private void generateBurstReport() throws Exception {
			WRSInProcessBurstExecutionAssistant assistant = new WRSInProcessBurstExecutionAssistant(_targetUser, _wrsOptions);
			assistant.doBurstNow();
		}
		

		/** 
		 * returns a Log cache that writes to the scheduling history of the target user session,
		 * or to a log targeted for use by this class. (class-specific log only used if no target user is available)
		 */
		private Log getLog(SessionScopeManager session) {
			// A session log writes to that user's scheduling history; without a session the
			// class-level log is used.
			if (session != null) {
				return session.getLog(this);
			}
			return _sessionlessLog;
		}

		private String getSuccess() {
			L10N l10n = getL10N();
			String rval;
			if (_success == null) {
				rval = l10n.getString("wrs.wrsexecutionprovider.notcomplete.txt");
			} else if (_success) {
				rval = l10n.getString("wrs.wrsexecutionprovider.success.txt");
			} else {
				rval = l10n.getString("wrs.wrsexecutionprovider.failed.txt");
			}
			return rval;
		}
	
		/**
		 * Calls init, which can log the user on if that has not happened yet. Any exception is
		 * appended as a stack trace after a fixed prefix instead of being thrown.
		 */
		public String toString() {
			StringBuffer rval = new StringBuffer(200);
			try {
				init();
				L10N l10n = getL10N();
				String schedType = isBatch() ? l10n.getString("wrs.wrsexecutionprovider.batch.txt") : l10n.getString("wrs.wrsexecutionprovider.distribute.txt");
				CitationUrl reportUrl = getReportUrl();
				String userName = _targetUserName;
				String success = getSuccess();
				
				String msg = l10n.processFormat("wrs.wrsexecutionprovider.summary.fmt.txt", schedType, userName, reportUrl, success);
				rval.append(msg);
			} catch (Exception e) {
				// ignore in toString
				rval.append("WRSExecutionProvider: ");
				CitationException.generateStackTrace(e, rval);
			}
			return rval.toString();
		}
	}
	

	// === Utility methods ===
	
	private String findTargetUserName(SessionScopeManager admin, Job job, WRSCommandOptions cmdOptions) throws CitationRepositoryException {
		// Reads the metadata store and repository ID through a new LowLevelScheduleServices, then
		// resolves the user name from the job's report ID. Any failure is rethrown as a
		// CitationRepositoryException with OPERATION_FAILED.
		try {
			LowLevelScheduleServices lowLevel = new LowLevelScheduleServices(admin);
			MdObjectStore joma = lowLevel.getJomaStore();
			String reposId = lowLevel.getReposId();
			
			// A null argument is filled by parsing the job's command line again.
			if (cmdOptions == null) {
				cmdOptions = extractCommandOptions(job); 
			}
			
			
			// use repos lock to synchronize metadata access
			
			String targetUserName;
			// The metadata lookup runs under the admin session's repository lock.
			synchronized (getRepositoryLock(admin)) {
				targetUserName = WRSBatchJob.findTargetUserName(joma, reposId, cmdOptions.getJfjobFQID_reportID()); 
			}
			return targetUserName;
			
		} catch (Exception e) {
			throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "Unexpected Metadata Failure");
		}
	}

	private String calcEffectiveName(String userName) {
			
		return CitationLogonCredential.calcEffectiveName(userName);
			
	} 

	/** Deletes the schedule history file of the flow, if there is one */
	protected void deleteFlowHistoryStore(TopLevelFlow flow) {
		
		// With create false, a missing history file yields null, and there is then nothing to
		// delete.
		boolean create = false;
		CitationFileInterface historyFile = null;
		
		try {
			historyFile = getHistoryFile(flow, create);
			if (historyFile != null) {
				historyFile.delete();
			}
		} catch (Exception e) {
			// possible error, but cannot do anything about it here
			String msg = getL10N().processFormat("wrs.wrsexecutionprovider.errorDeletingFile.fmt.txt", String.valueOf(historyFile), e);
			_sessionlessLog.log(Log.WARN, msg);
		}
	}
	
	public void addFlowHistoryItem(TopLevelFlow flow, FlowHistory history) {
		synchronized (get_historyLock()) {
			super.addFlowHistoryItem(flow, history);
		} 
	} 
	
	public java.util.List getFlowHistory(Map historyRequestMap, UserInfo userInfo) {
		synchronized (get_historyLock()) {
			return super.getFlowHistory(historyRequestMap, userInfo);
		}
	}
	 
	protected void removeFlowHistoryRecords(TopLevelFlow flow) {
        synchronized (get_historyLock()) {           
            super.removeFlowHistoryRecords(flow);
        }   
    } 
	
	private Object get_historyLock() {
		return __historyLock;
	}


	/** Reads history from our own file name scheme, driven by target user */
	protected java.io.Reader getFlowHistoryReader(TopLevelFlow flow) {
		// Returns null when no history file exists or on any error; errors are logged only at
		// INFO, since a missing history is an expected case.
		boolean create = false;
		Reader rval;
		try {
			CitationFileInterface historyFile = getHistoryFile(flow, create);
			// Decodes as UTF-8 to match getFlowHistoryWriter.
			rval = (historyFile == null)  ?  null  :  new InputStreamReader(historyFile.getInputStream(), UTF8);
		} catch (Exception e) {
			if (_sessionlessLog.willLog(Log.INFO)) {
				String msg = getL10N().processFormat("wrs.general.ignoringUnexpectedException.fmt.txt", e);
				_sessionlessLog.log(Log.INFO, msg);
			}
			rval = null;
		}
		return rval;
	}

	/** Returns a writer to the Schedule History folder.  Not sure who is responsible for closing. */
	protected java.io.Writer getFlowHistoryWriter(TopLevelFlow flow) {
		// With create true, a missing history file, and its folder when needed, is created before
		// a writer is opened.
		boolean create = true;
		Writer rval;
		try {
			CitationFileInterface historyFile = getHistoryFile(flow, create);
			// If no file is obtained, the resulting exception is caught below and null is
			// returned.
			rval = new OutputStreamWriter(historyFile.getOutputStream(), UTF8);
		} catch (Exception e) {
			if (_sessionlessLog.willLog(Log.WARN)) {
				String msg = getL10N().processFormat("wrs.general.ignoringUnexpectedException.fmt.txt", e);
				_sessionlessLog.log(Log.WARN, msg);
			}
			rval = null;
		}
		return rval;
	}
	
	/**
	 * Resolves flow to command options, then to the target user name from metadata, its effective
	 * name, the URL hist_<name> in the history folder, and finally the file through the admin
	 * repository. Every call repeats the metadata lookup.
	 */
	private CitationFileInterface getHistoryFile(TopLevelFlow flow, boolean create) throws CitationLogonException, CitationRepositoryException {
		SessionScopeManager admin = getAdminSession();
		
		WRSCommandOptions cmdOptions = extractCommandOptions(flow);
		String targetUserName = calcEffectiveName(findTargetUserName(admin, toJob(flow), cmdOptions));
		CitationUrl historyFileUrl = calcHistoryFileUrl(targetUserName);
		return getFile(admin, historyFileUrl, create);
	}
	
	protected int getMaxHistoriesPerFlow() {
		return MAX_HISTORIES_PER_FLOW;
	}
	
	
	// UTILITIES
	
	private static L10N getL10N() {
		// Prefers the admin session's L10N; if the admin session cannot be obtained, falls back to
		// the session-less one.
		L10N rval;
		try {
			SessionScopeManager admin = getAdminSession();
			rval = admin.getL10N();
		} catch (Exception e) {
			rval = L10N.getL10N((SessionScopeManager)null);
		}
		return rval;
	}

	
	/**
	 * Tries to open the file first. On a CitationRepositoryException it returns null unless create
	 * is set, in which case it gets the parent directory (with create) and creates the file.
	 * Errors raised while creating propagate to the caller.
	 */
	private CitationFileInterface getFile(SessionScopeManager session, CitationUrl url, boolean create) throws CitationRepositoryException {
		CitationFileInterface rval = null;
		
		CitationRepositoryInterface repos = AdapterFactory.getRepository(session);
		try {
			rval = repos.getFile(url);
		} catch (CitationRepositoryException e) {
			if (create) {
				CitationDirectoryInterface dir = repos.getDirectory(url.getParent(), create);
				rval = dir.createFile(url.getFileName());
			}
		}
		
		return rval;
	}

	
	/**
	 * Synchronized so the folder is checked or created once per provider. If the directory lookup
	 * throws, the folder is created and secured with SECURE_TO_USER. The cached URL is then reused
	 * without checking again.
	 */
	private synchronized CitationUrl calcHistoryFolder() throws CitationLogonException, CitationRepositoryException {
		if (__histFolderUrl == null) {
			SessionScopeManager admin = getAdminSession();
			CitationUrl scheduleFolder = admin.getPathHelper().getWRSSchedulingDir();
			CitationUrl histFolder = new CitationUrl(scheduleFolder, HIST_FOLDER_NAME);
			try {
				AdapterFactory.getDirectory(histFolder, admin);
			} catch (CitationRepositoryException e) {
				CitationDirectoryInterface dir = AdapterFactory.createDirectory(histFolder, admin);
				SecurityHelper sHelper = new SecurityHelper(admin, dir);
				sHelper.applySecurityDirective(SecurityHelper.SECURE_TO_USER, null);
			}
			__histFolderUrl = histFolder;
		}
		return __histFolderUrl;
	}

	/**
	 * A target user named "reports" maps to "hist_reports" in the history folder. All flows whose
	 * run-as user has the same effective name therefore share one history file.
	 */
	private CitationUrl calcHistoryFileUrl(String targetUserName) throws CitationLogonException, CitationRepositoryException {
		CitationUrl histFolder = calcHistoryFolder();
		
		StringBuffer historyName = new StringBuffer(50);
		historyName.append("hist_").append(targetUserName);
		// TODO - maybe strip slashes

		return new CitationUrl(histFolder, historyName.toString());
	}

	private static SessionScopeManager logonTargetUser(String targetUserName) throws CitationLogonException {
		// The credential has an empty password and the configured domain, and is marked with
		// setAllowTrustedLogon(true).
		CitationLogonCredential userCredential = new CitationLogonCredential(targetUserName, "", TRUSTED_AUTHENTICATION_DOMAIN);
		userCredential.setAllowTrustedLogon(true);
		
		// A stub session and request stand in for HTTP objects on the scheduler thread; the
		// component manager is initialized from the same stub session before the logon call.
		HttpSession session = new StubHttpSession();
		CitationLogonManager logonMgr = new CitationLogonManager(session);
		LogonAction.initializeTbeanComponentManager(new StubHttpServletRequest(session));
		SessionScopeManager targetUser = logonMgr.logonUserAndReturnSession(userCredential);
		return targetUser;
	}

	/**
	 * Cache for verifyTrustedLogonConfig: null means untested, then TRUE or FALSE.
	 */
	private static Boolean TRUSTED_LOGON_IS_WORKING;

	/**
	 * check whether trusted logon is configured properly.  This method logs a message about the result
	 * of trusted logon validation. Subsequent calls hit a static cache and return a cached result.
	 * @return true iff trusted logon has been tested and is OK
	 */
	public static boolean verifyTrustedLogonConfig() {
		if (TRUSTED_LOGON_IS_WORKING == null) {
			try {
				// Platform services are initialized before the test logon is attempted.
				PFSFactory.getHelper().initPlatformServicesIfNecessary();
				
				
				String adminName = MultiSessionManager.instance().getSessionForMetadataWriteUserName();
				// Tests the configuration by logging on the metadata-write user through the same
				// path scheduled runs use, then logs that session off.
				SessionScopeManager tempAdmin = logonTargetUser(adminName);
				String msg = tempAdmin.getL10N().getString("wrs.wrsexecutionprovider.testLogonSuccess.txt");
				tempAdmin.getLog(WRSExecutionProvider.class).log(Log.WARN, msg);
				tempAdmin.logoff();
				
				TRUSTED_LOGON_IS_WORKING = true;
			}
			catch (Exception e) {
				// A failure is cached too, so later calls return false without testing again.
				TRUSTED_LOGON_IS_WORKING = false;
				String msg = getL10N().processFormat("wrs.wrsexecutionprovider.testLogonFailed.fmt.txt", e);
				Log log = SessionScopeManager.getLogWOSession(WRSExecutionProvider.class);
				log.log(Log.WARN, msg);
			}
		}
		return TRUSTED_LOGON_IS_WORKING;
	}
	
	/**
	 * The lock object comes from the given session's lock holder; run and findTargetUserName
	 * synchronize on it.
	 */
	private static Object getRepositoryLock(SessionScopeManager user) {
		return user.getLocks().getRepositoryLock();
	}

	/**
	 * The admin session is the metadata-write session from MultiSessionManager.
	 */
	private static SessionScopeManager getAdminSession() throws CitationLogonException {
		return MultiSessionManager.instance().getSessionForMetadataWrite();
	}

	/** Required by callback for swapping out the ID of the Flow added by generic code in the super-class.  
	 * This is used with Schedule History.
	 *  
	 * @param flow "Flow" - we store a single "Job" object underneath a Flow.
	 * @return the report's job ID taken from the job's command line options, or null if there are no options
	 */
	public String getNewFlowID(TopLevelFlow flow) {
		
		// The flow's ID becomes the report ID from the job's options. A flow without a Job throws
		// IllegalStateException from extractCommandOptions rather than yielding null.
		String fqid;
		WRSCommandOptions options = extractCommandOptions(flow);
		if (options == null) {
			fqid = null;
		} else {
			fqid = options.getJfjobFQID_reportID();
		}
		return fqid;
	}


	private WRSCommandOptions extractCommandOptions(Job job) {
		
		// The job's command string is the only source of WRS options; the parser turns it into a
		// WRSCommandOptions.
		String commandLine = job.getCommand();
		WRSCommandOptionsParser parser = new WRSCommandOptionsParser(commandLine);
		return parser.getOptions();
	}

	private WRSCommandOptions extractCommandOptions(TopLevelFlow flow) {
		
		Job job = toJob(flow);
		// A missing job is logged at ERROR and turned into an IllegalStateException, so callers
		// never parse a null job.
		if (job == null) { 
			_sessionlessLog.log(Log.ERROR, "ERROR - NO Job in this flow! [", flow, "]");
			throw new IllegalStateException("no job in this flow");
		}
		return extractCommandOptions(job);
	}

	/**
	 * Only the first sub-item is used and any further items are ignored. An empty list or a
	 * non-Job first item is logged and yields null.
	 */
	private Job toJob(TopLevelFlow flow) { 
		java.util.List subItems = flow.getSubItems();
		
		Job rval;
		if (subItems.size() < 1) {			
			_sessionlessLog.log(Log.WARN, "Unexpect scheduling job flow, contains ", _sessionlessLog.toString(subItems.size()), " item(s), expected 1");
			rval = null;
		} else {
			Object candidateJob = subItems.get(0);
			if ( ! (candidateJob instanceof Job)) { 
				_sessionlessLog.log(Log.ERROR, "Schedule expects object of class Job, it is ", candidateJob.getClass().getName());
				rval = null;
			} else {
				rval = (Job)candidateJob;
			}
		}
		return rval;
	}
	
	/**
	 * @param flow user Flow details for which a run-as user is used to retrieve credentials
	 * @return a String array containing the user name and password of the scheduling credential,
	 * or null if they could not be retrieved
	 */
	public String[] getSchedulerCredentials(DeployedFlow flow) {
		// If getting the admin session, the schedule manager or the LSF credential throws, the
		// exception is logged at ERROR and null is returned.
		String[] rval = null;
		try {
			SessionScopeManager admin = getAdminSession();
			ScheduleManager schedulingManager = admin.getScheduleManager();
			SchedulingCredential credential = schedulingManager.getLSFCredential();
			
			rval = new String[2];
			rval[0] = credential.getUserName();
			rval[1] = credential.getPw();
		} catch (Exception e) {
			// Just log the exception (it does help admins to trouble shoot).
			SessionScopeManager.getLogWOSession(this).log(Log.ERROR, e);
		}
		return rval;
	}  
}
