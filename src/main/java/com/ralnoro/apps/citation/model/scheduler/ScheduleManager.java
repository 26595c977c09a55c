/*
 * Acts as the per-session front end to the scheduling server for reports, folders and burst
 * definitions. It checks the session's capabilities, finds existing batch jobs, and creates, edits
 * or deletes them. It also lists each job's future schedule together with its recent run history.
 * getScheduledReportEntries reads the ScheduleCache first. On a miss it calls
 * _lookupScheduledReportEntries, either directly or on a pool thread with a timeout; that timed
 * path uses static failure counters shared by every instance. Scheduling runs in this order:
 * verify rights, find any existing job, possibly delete it, create a job if none is left, then
 * scheduleCommit. Server calls use the shared LSF credential, or fall back to the OMR credential
 * copied from the session logon.
 */
package com.ralnoro.apps.citation.model.scheduler;

import com.ralnoro.apps.citation.model.bursting.BurstException;
import com.ralnoro.apps.citation.model.bursting.WRSBurstDefInterface;
import com.ralnoro.apps.citation.model.bursting.WRSBurstHelper;
import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationEntryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.PathHelper;
import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.model.security.InformationMapSecurity;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.CitationLogonCredential;
import com.ralnoro.apps.citation.model.user.KeyUserActionLog;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.apps.citation.util.thread.ThreadPool;
import com.ralnoro.apps.citation.util.thread.WorkerThreadInterface;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdUtilImpl;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.services.BurstBatchJob;
import com.ralnoro.report.services.ReportBatchJob;
import com.ralnoro.report.services.WRSBatchJob;
import com.ralnoro.scheduler.api.oma.BatchJob;
import com.ralnoro.scheduler.api.oma.DeployedFlow;
import com.ralnoro.scheduler.api.oma.DeployedJob;
import com.ralnoro.scheduler.api.oma.MetaUtilities;
import com.ralnoro.scheduler.api.oma.TimeEvent;
import com.ralnoro.scheduler.api.servers.FlowHistory;
import com.ralnoro.scheduler.model.IRecurrenceInfo;
import com.ralnoro.scheduler.model.SchedulerException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class ScheduleManager
{

	/**
	 * When true, the constructor seeds the OMR credential from the session logon, so
	 * needUserCredentials is false from the start. When false, the OMR credential stays null until
	 * setOMRCredentials is called.
	 */
	private static final boolean COPY_CREDENTIALS_FROM_SESSION = PropertyHelper.getPropertyAsBool("wrs.schedulemanager.useSessionCredentials", true);
	/**
	 * Passed as the last argument to setTimeEvent in scheduleCommit for every recurring schedule;
	 * defaults to 2.
	 */
	private static final int TRIGGER_DURATION_MINUTES = PropertyHelper.getPropertyAsInt("wrs.schedulemanager.triggerDurationMinutes",2);
	/**
	 * Upper bound handed to getJobHistoryList for each job; with the default of 3, a report
	 * contributes at most three past entries to the listing.
	 */
	private static final int HISTORY_SIZE_PER_REPORT = PropertyHelper.getPropertyAsInt("wrs.schedulemanager.numHistoryPerReport", 3);
	/**
	 * Chooses between running the lookup on a pool thread with a timeout and calling it directly
	 * on the caller's thread with no time limit.
	 */
	private static final boolean LOOKUP_SHOULD_BE_THREADED = PropertyHelper.getPropertyAsBool("wrs.schedulemanager.lookupInSeparateThread", true);
	/**
	 * Converted to milliseconds when waiting on the worker thread; the default 120 becomes a
	 * 120000 ms wait.
	 */
	private static final int LOOKUP_TIMEOUT_SECONDS = PropertyHelper.getPropertyAsInt("wrs.schedulemanager.timeoutSeconds", 120);
	
	/** number of minutes to 'wait' for to fail */
	private static final int LOOKUP_TIMEOUT_RETRY_MINUTES = PropertyHelper.getPropertyAsInt("wrs.schedulemanager.timeoutRetryMinutes",30);
	
	/** number of milliseconds to 'wait' and not even attempt if fail */
	private static final long LOOKUP_TIMEOUT_RETRY_MSEC = 60000L * LOOKUP_TIMEOUT_RETRY_MINUTES;
	
	/** 
	 * if lookup times out, fail immediately upon next attempt if the number of previous failures is
	 * more than this amount
	 */
	private static final int LOOKUP_TIMEOUT_FAILURES_ALLOWED = PropertyHelper.getPropertyAsInt("wrs.schedulemanager.timeoutFailuresAllowed",0);
	/**
	 * When false, filterJobs hands back the found list unchanged, so jobs on other scheduler
	 * components and flows marked deleted are listed too.
	 */
	private static final boolean FILTER_JOBS_SHOWN = PropertyHelper.getPropertyAsBool("wrs.schedulemanager.filterJobsShown", true);
    /**
     * Gates upgradeReportVersionIfNeeded; when false, reports are scheduled in whatever version
     * they are stored in.
     */
    private static final boolean SHOULD_UPGRADE_OLD_REPORTS = PropertyHelper.getPropertyAsBool("wrs.schedulemanager.upgradeOldReports", true);

    private SessionScopeManager _session;
	private Log _log;
	/**
	 * Created lazily by getLowLevelServices and reused for every scheduler and batch-server
	 * component lookup.
	 */
	private LowLevelScheduleServices _lowLevelServices;
	private ScheduleCache _scheduleCache;
	/**
	 * Shared credential used for all scheduler calls; it stays null if the helper failed in the
	 * constructor, and getLSFCredential then replaces it with the OMR credential.
	 */
	private SchedulingCredential _schedulingCredential;
	/**
	 * Null means no user credential is known; needUserCredentials and invalidateCredentials both
	 * work only on this field.
	 */
	private SchedulingCredential _omrCredential;
	/**
	 * This and the calendar, time format and time-zone fields below are built on first use;
	 * timeZoneChanged clears all of them except the system zone.
	 */
	private DateFormat _dateTimeFormat;
    private Calendar _utilCalendar;
	private DateFormat _timeFormat;
	private TimeZone _systemDefaultTZ;
    /**
     * Built on first use by getBurstHelper and reused for every burst lookup and delete.
     */
    private WRSBurstHelper _burstHelper;
    /**
     * Tree of the user's scheduling directory, resolved once and then used as the folder for every
     * newly created report or burst job.
     */
    private Tree _usersScheduleFolder;
	
	/**
	 * Only way to obtain an instance; the constructor is private.
	 */
	public static ScheduleManager createScheduleManager(SessionScopeManager session)
	{
		return new ScheduleManager(session);
	}

	/**
	 * Order matters: the OMR credential is set first so getLSFCredential has a fallback. The
	 * shared credential comes next, and the cache is created last because it receives this
	 * manager. A failure to get the shared credential is only logged and leaves that field null.
	 */
	private ScheduleManager(SessionScopeManager session)
	{
		_session = session;
		if (COPY_CREDENTIALS_FROM_SESSION)
		{
			CitationLogonCredential logonCredential = session.getLogonCredential();
			this.setOMRCredentials(logonCredential.getName(), logonCredential.getPassword());
		}
		try
		{
			_schedulingCredential = SchedulingCredentialHelper.instance().getSharedSchedulingCredential();
		}
		catch(WRSSchedulerException e)
		{
			session.getLog(this).log(Log.WARN, "Failure obtaining Scheduling Credential", e);
		}
		_scheduleCache = new ScheduleCache(this);
	}
	
	/**
	 * Entries that are directories are checked only against the folder capability. For everything
	 * else, the any-report capability passes at once. Without it, the own-report capability must
	 * be held and the entry must be a file the user owns. A null entry therefore passes only for
	 * users allowed to schedule any report. Otherwise it fails with the own-reports-only message.
	 */
	public synchronized void verifyAuthorization(CitationEntryInterface reportOrFolder) throws WRSSchedulerCapabilityException, CitationRepositoryException
	{
        // folders are governed by the folder scheduling capability only
        if (reportOrFolder != null && reportOrFolder.isDirectory())
        {
            verifyAuthorizationScheduleFolder();
            return;
        }

		Capabilities capabilities = _session.getCapabilities();
		// The empty branch is deliberate: holding this capability ends the check with no ownership
		// test.
		if (capabilities.isScheduleAnyReportAllowed())
		{
			// Assume user can Schedule their own Reports, plus all others.
		}						
		else
		if (! capabilities.isScheduleOwnReportAllowed())
		{
			String resourceBundleKey = "wrs.schedulemanager.errorNotAuthorizedToSchedule.txt";			
			String msg = getL10N().getString(resourceBundleKey);
			throw new WRSSchedulerCapabilityException(msg, resourceBundleKey);				
		}
		else
		{
			// Verify that it is THEIR report
			CitationFileInterface report = (CitationFileInterface) reportOrFolder;
			// A null report reaches the same own-reports-only error as a report owned by someone
			// else.
			if (report != null && report.iAmTheOwner())
			{
				// ok
			}
			else
			{
				String resourceBundleKey = "wrs.schedulemanager.errorOnlyAuthorizedToScheduleOwnReports.txt";
				String msg = getL10N().getString(resourceBundleKey);
				throw new WRSSchedulerCapabilityException(msg, resourceBundleKey);
			}

		}
	}

    /**
     * Folders pass without a check. A report is rejected when InformationMapSecurity says its
     * information maps are not secure, and the message names the report file without its
     * extension.
     */
    private void verifyRowLevelPermissions(SessionScopeManager session, CitationEntryInterface reportOrFolder) throws WRSSchedulerException, CitationRepositoryException
    {
        if (reportOrFolder != null && reportOrFolder.isDirectory())
            return;

        boolean isSecure = InformationMapSecurity.getInstance(session).areReportInformationMapsSecure((CitationFileInterface) reportOrFolder, session);

        if (!isSecure)
        {
            String msg = getL10N().processFormat("wrs.model.security.report.using.unsecured.map.fmt.txt",reportOrFolder.getCitationUrl().getFileNameWOExtension() ); 
            WRSSchedulerException e = new WRSSchedulerException(msg);
			// Code 4 separates this rejection from the timeout failures, which use code 2.
			e.setExceptionCode(4);
			throw e;
        }
    }
    
    /**
     * The bursting capability is checked first. The burst's report is then passed through
     * verifyAuthorization, so the own-report ownership rules apply to the report underneath the
     * burst.
     */
    public synchronized void verifyAuthorizationScheduleBurst(WRSBurstDefInterface burstDef) throws WRSSchedulerCapabilityException, CitationRepositoryException, BurstException
    {
        boolean allowed = _session.getCapabilities().isBurstingAllowed();
        if (! allowed)
        {
            String resourceBundleKey = "wrs.schedulemanager.errorNotAuthorizedToDistribute.txt";            
            String msg = getL10N().getString("wrs.schedulemanager.errorNotAuthorizedToDistribute.txt");
            throw new WRSSchedulerCapabilityException(msg, "wrs.schedulemanager.errorNotAuthorizedToDistribute.txt");
        }
        else
        {
            CitationFileInterface report = burstDef.getReport();
            verifyAuthorization(report);
        }
    }
    
	/**
	 * Baseline check used by the listing and delete paths. It tests only the general scheduling
	 * capability, not any particular report.
	 */
	private void verifyAuthorizationMinimumSchedulingRights() throws WRSSchedulerCapabilityException
	{
		Capabilities capabilities = this.getSession().getCapabilities();
		if (capabilities.isSchedulingGenerallyAllowed())
		{
			// ok
		}
		else
		{
			String resourceBundleKey = "wrs.schedulemanager.errorNotAuthorizedToSchedule.txt";			
			String msg = getL10N().getString(resourceBundleKey);
			throw new WRSSchedulerCapabilityException(msg, resourceBundleKey);
		}
	}

    /**
     * Called by verifyAuthorization for directory entries; the folder capability is the only test
     * applied to folders.
     */
    private void verifyAuthorizationScheduleFolder() throws WRSSchedulerCapabilityException
    {
        Capabilities capabilities = this.getSession().getCapabilities();
        if (capabilities.isSchedulingFolderAllowed())
        {
            // ok
        }
        else
        {
            String resourceBundleKey = "wrs.schedulemanager.errorNotAuthorizedToScheduleFolders.txt";            
            String msg = getL10N().getString(resourceBundleKey);
            throw new WRSSchedulerCapabilityException(msg, resourceBundleKey);
        }
    }

	/**
	 * The cache read and the holder creation each run under the manager's lock. The possibly slow
	 * server lookup runs between them, outside the lock, so other synchronized methods of this
	 * manager are not blocked while it waits.
	 */
	public ScheduledReportEntriesHolder getScheduledReportEntries() throws WRSSchedulerException
	{
		ScheduledReportEntryInterface[] jobsAndHistory;

		// -------- PREP - see if we currently have a cache of jobsAndHistory		
		ScheduleCache cache;
		synchronized(this)
		{	
			verifyAuthorizationMinimumSchedulingRights();
			
			cache = getScheduleCache();
			// A null result means nothing is cached yet or the entries were invalidated, which
			// triggers a server lookup.
			jobsAndHistory = cache.getEntries();
		}
		
		// -------- IF no jobsAndHistory cached, reach out and lookup to see what should be cached
		if (jobsAndHistory == null)
		{
			jobsAndHistory = lookupScheduledReportEntriesThreaded();
			// note: do NOT set it into the cache here, too complicated, setting from within lookupScheduledReportEntries()
		} 
		
		// -------- CREATE HOLDER to return
		ScheduledReportEntriesHolder rval;
		synchronized (this)
		{
			// The fill date is read after any lookup, so it reflects the refill that
			// _lookupScheduledReportEntries stored through setEntriesCache.
			rval = new ScheduledReportEntriesHolder(jobsAndHistory, cache.getDateScheduledReportEntriesFilled());
		}
		return rval;
	}
	
	/**
	 * Without threading there is no timeout, and the shared failure counters are neither checked
	 * nor raised.
	 */
	private ScheduledReportEntryInterface[] lookupScheduledReportEntriesThreaded() throws WRSSchedulerException
	{
		ScheduledReportEntryInterface[] rval;
		if (LOOKUP_SHOULD_BE_THREADED)
		{
			rval = lookupScheduledReportEntriesThreaded(LOOKUP_TIMEOUT_SECONDS);		
		}
		else
		{
			rval = _lookupScheduledReportEntries();
		}
		return rval;
	}
	
	/**
	 * Acts as a circuit breaker shared by all managers. Example with the defaults: one timeout
	 * raises the count to 1, which exceeds the allowed 0. For the next 30 minutes, every call
	 * fails at once without contacting the server. With 750000 ms left, the message says
	 * 750000/60000 + 1 = 13 minutes. Once the window passes, the count resets and a real lookup is
	 * tried.
	 */
	private ScheduledReportEntryInterface[] lookupScheduledReportEntriesThreaded(int timeoutSec) throws WRSSchedulerException
	{
		// quick and dirty - we're not about to have multiple threads attempting to 
		// control this, so synchronize & forget about it - keeps track so we won't
		// keep trying & timing out
		synchronized(_sharedTimeoutLock)
		{
			// have we timed out more often than allowed within the retry window?
			if (_numRecentTimeoutFailures > LOOKUP_TIMEOUT_FAILURES_ALLOWED)
			{
				if (CommonUtils.now() <= _lastTimeoutTime + LOOKUP_TIMEOUT_RETRY_MSEC)
				{
					// The +1 at the next line rounds up, so a wait of under one minute is reported
					// as 1 minute rather than 0.
					long msecUntilRetry = (_lastTimeoutTime + LOOKUP_TIMEOUT_RETRY_MSEC) - CommonUtils.now();
					int minutesUntilRetry = (int)(msecUntilRetry / 60000L) + 1;
					String msg = getL10N().processFormat("wrs.schedulemanager.errorServerTimeout.fmt.txt", new Integer(minutesUntilRetry));
					WRSSchedulerException timeout = new WRSSchedulerException(msg);
					timeout.setExceptionCode(2);
					throw timeout;
				}
				// the retry window has passed since the last timeout - reset & try again
				_numRecentTimeoutFailures = 0;
			}
		}
		
		ThreadedLookup lookupEngine = new ThreadedLookup();
		// The wait ends either when the worker finishes or after timeoutSec seconds, whichever
		// comes first.
		WorkerThreadInterface workerThread = ThreadPool.instance().executeAsynchronously(lookupEngine);
		workerThread.waitForWorkToComplete(lookupEngine, ((long)timeoutSec) * 1000L);
		// A timed-out worker is not stopped and may still finish later. If it does, it fills the
		// cache and its finally block clears the shared failure count.
		if (! lookupEngine._operationComplete)
		{
			synchronized(_sharedTimeoutLock)
			{
				_numRecentTimeoutFailures++;
				_lastTimeoutTime = CommonUtils.now();
				String msg = getL10N().getString("wrs.schedulemanager.errorServerTimeout.txt");
				WRSSchedulerException timeout = new WRSSchedulerException(msg);
				timeout.setExceptionCode(2);
				throw timeout;
			}			
		}
		else
		{
			// Checked in this order: the scheduler exception is rethrown unchanged, other runtime
			// failures and Errors are wrapped with a localized message, and only then is the
			// response returned.
			if (lookupEngine._caughtException != null)
			{
				throw lookupEngine._caughtException;
			}
			else
			if (lookupEngine._unexpectedRuntimeOrError != null)
			{
				String unexpected = getL10N().getString("wrs.generalException.unexpectedFailure.txt");			
				throw new WRSSchedulerException(lookupEngine._unexpectedRuntimeOrError, unexpected);
			}
			else 
			if (lookupEngine._response != null)
			{
				return lookupEngine._response;
			}					
			else
			{
				throw new WRSSchedulerException("CODE BUG - lookup neither returned a response, nor an exception");
			}
		}
	}
	
	/**
	 * Carries one lookup's outcome from the pool thread back to the waiting caller. Exactly one of
	 * _caughtException, _unexpectedRuntimeOrError or _response is set, and _operationComplete
	 * becomes true in every case.
	 */
	private class ThreadedLookup implements Runnable
	{
		private boolean _operationComplete;
		private WRSSchedulerException _caughtException;
		private Throwable _unexpectedRuntimeOrError;
		private ScheduledReportEntryInterface[] _response;
		/**
		 * @see java.lang.Runnable#run()
		 */
		public void run()
		{
			try
			{
				// Runs the real lookup against the outer manager, which also stores the result in
				// the schedule cache.
				this._response = ScheduleManager.this._lookupScheduledReportEntries();
			}
			catch (WRSSchedulerException e)
			{
				_caughtException = e;
				return;
			}
			catch (RuntimeException e)
			{
				_unexpectedRuntimeOrError = e;
				return;
			}
			catch (Error e)
			{
				_unexpectedRuntimeOrError = e;
				return;
			}
			finally
			{
				// Any completed lookup clears the shared failure count, even one that threw. A
				// single completion therefore reopens lookups for every manager.
				_numRecentTimeoutFailures = 0;
				_operationComplete = true;
			}
		}
	}
	
	/**
	 * Static, so the timeout count and time of the last timeout are shared by every
	 * ScheduleManager in the JVM, not kept per session.
	 */
	private static Object _sharedTimeoutLock = new Object();
	private static int _numRecentTimeoutFailures = 0;
	private static long _lastTimeoutTime = 0;
	
	/**
	 * Finds the user's report jobs. If the find status is 0, it keeps only jobs on this scheduler
	 * component that are not deleted. Each history record matched to a job by flow name becomes a
	 * past entry, and each job becomes a future entry. A failure on one job or record is logged
	 * and skipped. With a nonzero find status, an empty array is returned and still cached.
	 */
	private ScheduledReportEntryInterface[] _lookupScheduledReportEntries() throws WRSSchedulerException
	{
		SessionScopeManager session = this.getSession();
		Log log = this.getLog();
		List jobs = new ArrayList();
		List scheduledReportEntries = new ArrayList();
		
		Time timeFutureFlow = null;
		
		Time time = new Time("lookupScheduledReportEntries()");
		try
		{
			// -------- Find Report Jobs
			Time findReportJobsTime = new Time("findReportJobs()");
			// Fills jobs in place and returns a batch status, where 0 means success; any other
			// value skips the history and future-entry steps.
			int status = WRSBatchJob.findReportJobs(session.getUserContext(), true, jobs);
			findReportJobsTime.end();
			
			String statusStr = ScheduleUtils.interpretBatchStatus(status);
			String message = getMessageFromStatus(statusStr, status);
			
			log.log(Log.DEBUG, time, " (", message, "), RESULTS: (", jobs, ")");
							
			// -------- Get list of histories &
			Time getJobHistoryListTime = new Time("getJobHistoryList()");
			if (status == 0)
			{
				// filter to items on the correct server...
				String scheduleServerName = this.getLowLevelServices().getSchedulerComponentName();				
				// Filtering must happen before the history lookup, because history is requested
				// only for the jobs that remain.
				jobs = filterJobs(scheduleServerName, jobs);
				
				FlowHistory[] rawHistory = lookupHistoryForJobs(jobs);					
				
				// -------- and add each to the history array
				for (int i=0; i < rawHistory.length; i++)
				{
					FlowHistory flowHist = rawHistory[i];
					
					// A history record whose flow name matches no remaining job is dropped
					// silently.
					WRSBatchJob job = locateJobForHist(flowHist, jobs);
					if (job != null)
					{
						try
						{
							ScheduledReportEntryInterface reportEntry = ScheduledReportEntry.createPastScheduledReportEntry(this, job, flowHist);
							scheduledReportEntries.add(reportEntry);
						}
						catch (WRSSchedulerException e)
						{
							String msg = getL10N().getString("wrs.generalException.ignoringUnexpectedException.txt");
							log.log(Log.INFO, msg, e);
						}
					}
				}
				getJobHistoryListTime.end();
				
				
				// -------- Get IRecurrenceInfo (includes start & stop dates) for each job
				timeFutureFlow = new Time("get IRecurrenceInfo for each job");
				Iterator iter = jobs.iterator();
				while(iter.hasNext())
				{
					WRSBatchJob job = (WRSBatchJob) iter.next();
					try
					{						
						authenticate(job);					
						ScheduleData scheduleData = getIRecurrenceInfoBasedScheduleData(job);
						// Throws CitationRepositoryException when the report's URL cannot be
						// resolved. The catch below logs that and skips the job, so its schedule
						// is left out of the listing.
						CitationUrl url = ScheduleUtils.determineReportUrl(session, job);
						 
						ScheduledReportEntry reportEntry = ScheduledReportEntry.createFutureScheduledReportEntry(this, scheduleData, url);
                        reportEntry.setOwnerIdIfNotMe(determineOwnerIfNotMe(_session, job));

						scheduledReportEntries.add(reportEntry);
					}
					catch (CitationRepositoryException e)
					{
						// likely this report has been deleted
						log.log(Log.INFO, "Could not get URL for schedule, likely the file has been deleted.  IGNORING", e);
					}
					catch (WRSSchedulerException e)
					{
						String msg = getL10N().getString("wrs.generalException.ignoringUnexpectedException.txt");
						log.log(Log.INFO, msg, e);
					}
				}
			}
			log.log(Log.DEBUG, "lookupScheduledReportEntries().  3 times are\n\t", findReportJobsTime, "\n\t", getJobHistoryListTime, "\n\t", timeFutureFlow);
		
            // convert list into a regular array, sort it, and save this information for later in the cache
            ScheduledReportEntryInterface[] rval = new ScheduledReportEntryInterface[scheduledReportEntries.size()];
            rval = (ScheduledReportEntryInterface[]) scheduledReportEntries.toArray(rval);
            // Sorted by the entries' natural ordering, which both the past and future entries must
            // provide; a ClassCastException would be wrapped by the catch below.
            Arrays.sort(rval);
            this.setEntriesCache(rval);
            log.log(Log.DEBUG, "Scheduled Reports: ", rval);
            
            return rval;
		}
		catch (WRSSchedulerException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			// Everything except WRSSchedulerException, including repository and remote failures,
			// is wrapped with the operation name as its message.
			throw new WRSSchedulerException(e, "lookupScheduledReportEntries");
		}
	}
	
	/**
	 * Builds a new list holding each job whose flow's scheduler component name equals
	 * scheduleServerName and whose flow is not marked deleted. For example, jobs on components A
	 * and B with current component A keep only the A jobs. A job whose flow or component cannot be
	 * read is dropped.
	 */
	private List filterJobs(String scheduleServerName, List jobs) 
	{
		if (! FILTER_JOBS_SHOWN)
			return jobs;

		List rval = new ArrayList(jobs.size());
		
		// filter to items on the correct server...
		Iterator iter = jobs.iterator();
		while(iter.hasNext())
		{
			try
			{
				WRSBatchJob job = (WRSBatchJob) iter.next();
				DeployedFlow flow = job.getFlow();
				String jobsServerName = flow.getSchedulerComponent().getName();
				if (scheduleServerName.equals(jobsServerName))
				{
					// only retain the current one.
					if (! isDeletedFlow(flow))
						rval.add(job);
				}
			}
			catch(Exception e)
			{
				// if something goes wrong filtering, this one is left off the list
			}
		}
		
		return rval;
	}
	
	/**
	 * A flow counts as deleted when its transform role is SCHEDULER_FLOW_DELETE. A role that
	 * cannot be read also counts as deleted, including a null role that throws here, so such flows
	 * are hidden from the listing.
	 */
	private boolean isDeletedFlow(DeployedFlow flow)
	{
		boolean rval;
		try
		{
			 String transformRole = flow.getMetadataObject().getTransformRole();
			 rval = transformRole.equals("SCHEDULER_FLOW_DELETE");
		}
		catch(RuntimeException e)
		{
			rval = true;
		}
		catch(RemoteException e)
		{
			rval = true;
		}
		return rval;
	}
	
	/**
	 * Linear search that returns the first job whose flow name equals the history's flow name, or
	 * null. A job whose flow name cannot be read is logged and the search continues.
	 */
	private WRSBatchJob locateJobForHist(FlowHistory flowHist, List jobs)
	{
		WRSBatchJob rval = null;
		
		String nameToLookFor = flowHist.getFlowName();
		Iterator iter = jobs.iterator();
		while(iter.hasNext())
		{
			try
			{
				WRSBatchJob job = (WRSBatchJob) iter.next();
				String jobFlowName = job.getFlow().getName();
				if (nameToLookFor.equals(jobFlowName))
				{
					rval = job;
					break;
				}
			}
			catch(Exception e)
			{
				String msg = getL10N().getString("wrs.generalException.ignoringUnexpectedException.txt");
				getLog().log(Log.INFO, msg, e);
			}			
		}
		
		return rval;
	}
	
	private FlowHistory[] lookupHistoryForJobs(List jobs) throws Exception, WRSSchedulerException
	{
		// Requests history for all jobs in one call using the LSF credential, limited to
		// HISTORY_SIZE_PER_REPORT records per job.
		List rawHistory = 
			BatchJob.getJobHistoryList(
					jobs, 
					this.getLowLevelServices().getSchedulerComponent(),
					this.getLSFCredential().getUserName(),
					this.getLSFCredential().getPw(),
					HISTORY_SIZE_PER_REPORT);		
		FlowHistory[] rval = new FlowHistory[rawHistory.size()];
		rval = (FlowHistory[])rawHistory.toArray(rval);
		return rval;		
	}
	
	/**
	 * Returns null when the find status is nonzero or no job exists for the entry. Otherwise only
	 * the first job found is used. A nonzero authentication status throws with the report URL.
	 * Repository and scheduler exceptions pass through unchanged, and anything else is logged and
	 * wrapped.
	 */
	public synchronized ScheduledReportEntryInterface getScheduledReportEntry(CitationUrl url) throws WRSSchedulerException, CitationRepositoryException
	{
		try
		{						
			List results = new ArrayList(1);

			CitationEntryInterface entry = this.getEntryInterface(url);
			
			this.verifyAuthorization(entry);

			int status = this.findReportJobs(entry.getImpl(), results);

			ScheduledReportEntry rval;
			
			if (status == 0 && ! results.isEmpty())
			{
				WRSBatchJob job = (WRSBatchJob) results.get(0);
				status = authenticate(job);
				throwOnError(status, this.getL10N().getString("schedule.manager.status.operation.authenticate.txt"), url, null);					
				
				// -------- Collaborate with IRecurrenceInfo to determine the start and stop dates
				ScheduleData scheduleData = getIRecurrenceInfoBasedScheduleData(job);
						
				// -------- CREATE IT
				rval = ScheduledReportEntry.createFutureScheduledReportEntry(this, scheduleData, url);
                rval.setOwnerIdIfNotMe(determineOwnerIfNotMe(_session, job));

				// The job dump is built only when INFO logging is on, because producing the string
				// takes extra work.
				if (getLog().willLog(Log.INFO))
				{
					String s = ScheduleUtils.dumpReportBatchJob(job, true);
					getLog().log(Log.INFO, "getScheduledReportEntry() finds: ", s, "\n\tDate/Time summary: ", scheduleData);
				}
			}
			else
			{
				rval = null;
			}
			return rval;
		}
		catch (CitationRepositoryException e)
		{
			throw e;
		}
		catch(WRSSchedulerException e)
		{
			throw e;
		}
		catch(Exception e)
		{		
			String msg = this.getL10N().getString("wrs.generalException.unexpectedFailure.txt");			
			WRSSchedulerException se = new WRSSchedulerException(e, msg);
			this.getLog().log(Log.WARN, e, "getScheduledReport");
			throw se;
		}
	}
	
	/**
	 * Same shape as getScheduledReportEntry, but jobs are found through the Transformation fetched
	 * by the burst definition's entity key. The burst URL is used for the entry and for error
	 * messages.
	 */
	public synchronized ScheduledReportEntryInterface getScheduledBurstEntry(WRSBurstDefInterface burstDef) throws WRSSchedulerException
	{
		try
		{
		    verifyAuthorizationScheduleBurst(burstDef);
		    
            List results = new ArrayList(1);
            
            Transformation burstTransform = this.getTransformation(burstDef.getEntityKey());
            
            int status = this.findBurstJobs(burstTransform, results);

            ScheduledReportEntry rval;
            
            if (status == 0 && ! results.isEmpty())
            {
                BurstBatchJob job = (BurstBatchJob) results.get(0);
                status = authenticate(job);
                throwOnError(status, this.getL10N().getString("schedule.manager.status.operation.authenticate.txt"), burstDef.getUrl(), null); 
               
                
                // -------- Collaborate with IRecurrenceInfo to determine the start and stop dates
                ScheduleData scheduleData = getIRecurrenceInfoBasedScheduleData(job);
               
                
                // -------- CREATE IT
                rval = ScheduledReportEntry.createFutureScheduledReportEntry(this, scheduleData, burstDef.getUrl());
                rval.setOwnerIdIfNotMe(determineOwnerIfNotMe(_session, job));

            }
            else
            {
                rval = null;
            }
            return rval;
		}
        catch(WRSSchedulerException e)
        {
            throw e;
        }
		catch(Exception e)
		{		
			String msg = this.getL10N().getString("wrs.generalException.unexpectedFailure.txt");			
			WRSSchedulerException se = new WRSSchedulerException(e, msg);
			this.getLog().log(Log.WARN, e, "getScheduleBurstEntry");
			throw se;
		}
	}
	
    /**
     * Returns a user name only for result code 1012 with at least one name in the list. Any other
     * code, an empty list or any exception gives null, and callers treat null as a job owned by
     * the current user.
     */
    private String determineOwnerIfNotMe(SessionScopeManager session, WRSBatchJob job)
    {
        String jobOwner = null;
        try
        {
            List names = new ArrayList(1);
            int result = job.getUserNameIfNotCurrentOwner(session.getUserContext(), names);
            switch(result)
            {
                // another user's job
                case 1012:
                    if (!names.isEmpty())
                        jobOwner = names.get(0).toString();
                    break;
                
                default:
                    // nothing to do
            }
        }
        catch(Exception e)
        {
            // ignore it, just assume not owned by me	            
        }
        return jobOwner;
    }
    
	/**
	 * Builds a ScheduleData from the job's time-event calendar, or with empty dates when the job
	 * has no time event. Channels, channel age, batch and burst flags and the prompt set are then
	 * copied in. Any exception is logged at WARN and ends the copying. The result is then only
	 * partly filled, or null if the failure came before the ScheduleData was created.
	 */
	ScheduleData getIRecurrenceInfoBasedScheduleData(WRSBatchJob job)
	{
		// -------- Collaborate with IRecurrenceInfo to determine the start and stop dates
		ScheduleData rval = null;		
		try
		{
			authenticate(job);
			TimeEvent timeEvent = job.getTimeEvent();
			if (timeEvent != null)
			{
				com.ralnoro.scheduler.api.servers.Calendar calendar = timeEvent.getCalendar();
				IRecurrenceInfo recurrence = calendar.getDays();
				rval = createScheduleData(recurrence, timeEvent);
			}
			else
			{
				// can't determine dates - show empty dates
				rval = createScheduleData(null, null);
			}
			String[] publishChannels = job.getPublishChannels();
			rval.setChannelNames(publishChannels);
			int days = job.getPublishChannelAgeInDays();
			rval.setChannelContentAgeInDays(days);
            rval.setBatch(job.isBatch());
            rval.setBurst(job.isBurst());
            rval.setPromptSetName(job.getPromptSet());
		}
		catch(Exception e)
		{
			String msg = this.getL10N().getString("wrs.generalException.ignoringUnexpectedException.txt");
			this.getLog().log(Log.WARN, msg, e);
			
		}
		return rval;
	}	
	
	/**
	 * Both the recurrence and the time event are needed for the dated constructor; if either is
	 * missing, the result has no dates.
	 */
	private ScheduleData createScheduleData(IRecurrenceInfo recurrence, TimeEvent timeEvent)
	{
		ScheduleData rval;
		if (recurrence != null && timeEvent != null)
		{					
			rval = new ScheduleData(this, recurrence, timeEvent);
		}
		else
		{		
			rval = new ScheduleData(this);
		}
		return rval;
	}
	
    /**
     * Checks rights in two stages: the baseline right first, then the burst or report
     * authorization that matches the URL. Cached entries for the URL are removed only when the
     * delete returns true. Scheduler, repository and SchedulerException failures pass through, and
     * any other failure is wrapped with the URL in its message.
     */
    public synchronized boolean deleteSchedule(CitationUrl url) throws WRSSchedulerException, CitationRepositoryException, SchedulerException
    {
    	verifyAuthorizationMinimumSchedulingRights();
    	
        getLog().log(Log.INFO, "enter deleteSchedule(", url, ").");
        
        boolean rval = false;
        
        try
        {
            if (url.isBurst())
            {
                verifyAuthorizationScheduleBurst(getBurstHelper().getBurst(url));
                rval = deleteBurstSchedule(url);
            }
            else
            {
                verifyAuthorization(getEntryInterface(url));
                rval = deleteBatchSchedule(url);
            }
        }
        catch(WRSSchedulerException e)
        {
            throw e; // pass along
        }
        catch(CitationRepositoryException e)
        {
        	throw e;
        }
        catch (SchedulerException e)
        {
        	throw e;
        }
        catch (Exception e)
        {
            throw new WRSSchedulerException(e, new StringBuffer().append("deleteSchedule(").append(url).append(")").toString());
        }
        if (rval)
        {
       		ScheduleCache cache = getScheduleCache();
        	cache.removeEntries(url);
        }
        getLog().log(Log.DEBUG, "exit  deleteSchedule()");
        return rval;
    }

	/**
	 * Deletes every job found for the entry, not just the first. The first nonzero delete status
	 * is logged and then thrown, leaving any later jobs in place. Returns true once a delete
	 * succeeds, and false with an INFO message when no job exists.
	 */
	private boolean deleteBatchSchedule(CitationUrl url) throws CitationRepositoryException, RemoteException, MdException, WRSSchedulerException, SchedulerException
	{
		boolean rval = false;
		
		List results = new ArrayList(1);

		CitationEntryInterface entry = this.getEntryInterface(url);
				
		int status = this.findReportJobs(entry.getImpl(), results);

		if (status == 0 && ! results.isEmpty())
		{
			Iterator iter = results.iterator();
			while (iter.hasNext())
			{
				WRSBatchJob job = (WRSBatchJob) iter.next();
				status = authenticate(job);
				status = job.deleteJob();
				if (status != 0)
				{
					String statusStr = ScheduleUtils.interpretBatchStatus(status);
					String message = getMessageFromStatus(statusStr, status);
					
					String msg = getL10N().processFormat("wrs.schedulemanager.errorDeleteScheduleFailed.fmt.txt", url, message);
					getLog().log(Log.WARN, msg);
					
					String operation = this.getL10N().getString("schedule.manager.status.operation.deleteSchedule.txt");
					throwOnError(status, operation, url, null);  
				}					
				rval = true;
			}
		}
		else
		if (getLog().willLog(Log.INFO))
		{
			getLog().log(Log.INFO, this.getL10N().processFormat("wrs.schedulemanager.infoNoScheduleToDelete.fmt.txt", url));
		}

		return rval;
	}

	/**
	 * Scheduler jobs are deleted before the burst definition, and a failed job delete throws
	 * first, leaving the definition in the repository. The return value comes from the repository
	 * delete, so it can be true even when no job existed.
	 */
	private boolean deleteBurstSchedule(CitationUrl url) throws BurstException, WRSSchedulerException, RemoteException, MdException, SchedulerException
	{
	    // -------- DELETE FROM SCHEDULING EVENT
	    WRSBurstHelper helper = getBurstHelper(); 
	    WRSBurstDefInterface burstDef = helper.getBurst(url);
        List results = new ArrayList(1);
        
        Transformation burstTransform = getTransformation(burstDef.getEntityKey());
        
        int status = this.findBurstJobs(burstTransform, results);

        if (status == 0 && ! results.isEmpty())
        {
            Iterator iter = results.iterator();
            while (iter.hasNext())
            {
                BurstBatchJob job = (BurstBatchJob) iter.next();
                status = authenticate(job);
                status = job.deleteJob();
                if (status != 0)
                {
                    String statusStr = ScheduleUtils.interpretBatchStatus(status);
                    String message = getMessageFromStatus(statusStr, status);
                    
                    String msg = getL10N().processFormat("wrs.schedulemanager.errorDeleteScheduleFailed.fmt.txt", url, message);
                    getLog().log(Log.WARN, msg);
                    
                    String operation = this.getL10N().getString("schedule.manager.status.operation.deleteSchedule.txt");
                    throwOnError(status, operation, url, null);  
                }                   
            }
        }

	    // -------- DELETE FROM REPOSITORY
		boolean rval = helper.deleteBurst(url);
		
		return rval;
	}

	private WRSBurstHelper getBurstHelper() throws BurstException
	{
		if (_burstHelper == null)
		{
		    _burstHelper = new WRSBurstHelper(this.getSession());
		}
		return _burstHelper;
	}	
	
	/**
	 * Resolves the URL through the session's repository adapter; a missing entry surfaces as a
	 * CitationRepositoryException.
	 */
	private CitationEntryInterface getEntryInterface(CitationUrl url) throws CitationRepositoryException
	{
	    CitationRepositoryInterface repos = AdapterFactory.getRepository(this.getSession());
		return repos.getEntry(url);
	}
	
	/**
	 * Returns 0 when the job is already authenticated. Otherwise it sets the LSF credentials. Only
	 * if that returns nonzero does it try setSchedulerInfo with the scheduler component, and the
	 * status of that second call is returned. Failures other than WRSSchedulerException are logged
	 * and wrapped.
	 */
	private int authenticate(WRSBatchJob job) throws WRSSchedulerException
	{
		int status = 0;
		try
		{
			// attempt to optimize out some calls...
			if (! job.isAuthenticated())
			{
				SchedulingCredential credential = this.getLSFCredential();
				status = job.setSchedulerCredentials( credential.getUserName(), credential.getPw() );
				if (status != 0)
					status = job.setSchedulerInfo(this.getSchedulerComponent(), credential.getUserName(), credential.getPw());				
			}
			return status;
		}
		catch(WRSSchedulerException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			String msg = getL10N().getString("wrs.generalException.unexpectedFailure.txt");
			WRSSchedulerException se = new WRSSchedulerException(e, msg);
			this.getLog().log(Log.WARN, e, "authentication");
			throw se;
		}
	}	
	
	private LowLevelScheduleServices getLowLevelServices()
	{
		if (_lowLevelServices == null)
		{
			_lowLevelServices = new LowLevelScheduleServices(this.getSession());
		}
		return _lowLevelServices;
	}
	
	private ScheduleCache getScheduleCache()
	{
		return _scheduleCache;
	}
	
	private ServerComponent getSchedulerComponent() throws Exception
	{
		return getLowLevelServices().getSchedulerComponent();
	}
	
	private ServerComponent getBatchServerComponent() throws Exception
	{
		return getLowLevelServices().getBatchServerComponent();
	}
	
	/**
	 * Returns the job's current batch server, or null when the job or its deployed job is missing
	 * or a runtime failure is logged.
	 */
	private ServerComponent getBatchServerComponent(WRSBatchJob reportJob)
	{
		ServerComponent rval = null;
		try
		{
			if (reportJob != null)
			{ 
				DeployedJob deployedJob = reportJob.getDeployedJob();
				if (deployedJob != null)
				{
					rval = deployedJob.getBatchServer();			
				}
			}
		}
		catch(RuntimeException e)
		{
			getLog().log(Log.WARN, e);
		}
		return rval;
	}

    /**
     * Marks the data as batch and checks authorization, row-level security and write permission,
     * then upgrades old report files. It then looks for an existing job, which may be deleted for
     * another owner or a changed run-now state. The job is moved to the desired batch server, or a
     * new job is created if none remains. Finally channels and prompt set are applied,
     * scheduleCommit is called, and the action is logged.
     */
    public synchronized void scheduleReport(CitationEntryInterface reportOrFolder, ScheduleData scheduleData) throws WRSSchedulerException
	{
	    // Set before anything else so the batch flag is already in the ScheduleData that
	    // scheduleCommit places in the cache.
	    scheduleData.setBatch(true);
	    
		Log log = this.getLog();
		log.log(Log.INFO, "Enter scheduleReport(", reportOrFolder, "), ", scheduleData);
		Time timing = new Time("scheduleReport");
		// Starts true and is cleared only when a new job is created here; an existing job that the
		// helpers deleted is therefore treated as a new schedule.
		boolean isEdit = true;
		try
		{
			verifyAuthorization(reportOrFolder);
            verifyRowLevelPermissions(this.getSession(), reportOrFolder);

            if (! reportOrFolder.canWrite())
			{
				// Thrown inside the try, so the generic catch below rewraps this repository
				// exception as a WRSSchedulerException.
				throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION, reportOrFolder.getUrl());
			}
            
            upgradeReportVersionIfNeeded(reportOrFolder);
			SchedulingCredential lsfCredential = this.getLSFCredential();
			
			EntryInterface entry = reportOrFolder.getImpl();			
			CitationUrl citationUrl = reportOrFolder.getCitationUrl();
			
			boolean generatePDF = true;
			ReportBatchJob reportJob = null;
			int status;

			// of two cases - editing an existing job, or creating a new one. 
			// ask the server to check to determine which apply.
			List results = new ArrayList(1);
			status = findReportJobs(entry, results);
			if (status == 0 && ! results.isEmpty())
			{
				// EDIT existing schedule
				log.log(Log.INFO, "  FOUND existing schedule for this report, changing its schedule (", citationUrl, ") - ", timing);
				reportJob = (ReportBatchJob) results.get(0);
				// Each helper returns null after a successful delete, so the code below creates a
				// fresh job; if the delete fails or is not needed, the existing job is edited in
				// place.
				reportJob = (ReportBatchJob) deleteJobIfNotOwnedByMe(reportJob, citationUrl);
				reportJob = (ReportBatchJob) deleteIfChangeOfRunsNowState(reportJob, scheduleData, citationUrl);
			}
			
			// get desired batch server into focus...
			updateBatchServerComponentIfNecessary(reportJob, this.getBatchServerComponent());
			
			if (reportJob == null)
			{
				// CREATE NEW schedule
				isEdit = false;
				reportJob = new ReportBatchJob();
				reportJob.setFolder(this.getUsersScheduleFolder());
								
				// generatePDF is always true here, so every report job is created with that flag
				// set.
				status = reportJob.createReportJob(entry, this.getBatchServerComponent(), generatePDF, this.getSession().getUserContext());
				
				throwOnError(status, "createReportJob", citationUrl, scheduleData);
				String statusStr = ScheduleUtils.interpretBatchStatus(status);
				String message = this.getMessageFromStatus(statusStr, status);
				log.log(Log.DEBUG, "  3. createReportJob(", message, ") -", timing, " - ", citationUrl);
			} 
			    
			// an edited job is reset to run manually before its schedule is re-applied
			if (isEdit)
			{				
				reportJob.runManually();
			}
						
			String[] channels = scheduleData.getChannelFQIDsQuoted();
            // A new job with no channels chosen leaves publish channels unset. An edit always
            // writes them, even when the selection is null or empty.
            if (isEdit || (channels != null && channels.length > 0))
            {
    			reportJob.setPublishChannels(channels);
                // A positive age is applied to the job and also saved as the user's preference for
                // later schedules; zero or less changes neither.
                int channelAgeInDays = scheduleData.getChannelContentAgeInDaysOrDefault(_session);
                if (channelAgeInDays > 0)
                {
                    reportJob.setPublishChannelAgeInDays(channelAgeInDays);
                    _session.getUserPreferences().setChannelContentAgeDays(channelAgeInDays);
                }
            }
			// A null or empty prompt-set name is sent as an empty string, so the job always
			// receives a non-null prompt set.
			String promptSetName = CommonUtils.isEmpty(scheduleData.getPromptSetName()) ? "" : scheduleData.getPromptSetName();          
            reportJob.setPromptSet(promptSetName);
            
			if (isEdit)
			{
			    reportJob.runManually();
			}
			
			scheduleCommit(scheduleData, timing, lsfCredential, citationUrl, reportJob);
            
            // Report scheduling is logged with operation code 10; scheduleBurstDefinition logs 11
            // for the same kind of action.
            KeyUserActionLog.instance().logReportOperation(_session, citationUrl, 10);

		}
		catch (WRSSchedulerException e)
		{
			log.log(Log.WARN, e);
			throw e;
		}
		catch (Exception e)
		{			
			String msg = this.getL10N().getString("wrs.generalException.unexpectedFailure.txt");			
			WRSSchedulerException se = new WRSSchedulerException(e, msg);
			log.log(Log.WARN, e);
			throw se;
		}
		log.log(Log.DEBUG, "Exit ScheduleReport() ", timing);		
	}

    /**
     * A file is converted in place, keeping its timestamp. Any entry that is not a file is cast to
     * a directory, and its files are upgraded one by one through this same method.
     */
    private void upgradeReportVersionIfNeeded(CitationEntryInterface reportOrFolder) throws CitationRepositoryException
    {
        if (!SHOULD_UPGRADE_OLD_REPORTS)
            return;

        if (reportOrFolder instanceof CitationFileInterface)
        {
            boolean upgraded = ReportUtil.convertReportInPlaceWithoutChangingTimestamp((CitationFileInterface) reportOrFolder, this.getSession());
            if (upgraded)
                getLog().log(Log.INFO, "Upgraded report to current version (", reportOrFolder.getCitationUrl() , ")");
        }        
        else 
        {
            CitationDirectoryInterface dir = (CitationDirectoryInterface) reportOrFolder;
            CitationFileInterface[] files = dir.getFiles();
            for (int i = 0; i < files.length; i++)
            {
                upgradeReportVersionIfNeeded(files[i]);
            }
        }
    }
    
    /**
     * Follows scheduleReport with these differences. The burst must have a report entity key. Jobs
     * are found through the burst's Transformation. The prompt set is written to both the
     * definition and the job, but only when editing or when a name is given. The channel age
     * applies whenever it is positive. The definition is saved with update() before the commit.
     */
    public synchronized void scheduleBurstDefinition(WRSBurstDefInterface burstDef, ScheduleData scheduleData) throws WRSSchedulerException
    {
        scheduleData.setBurst(true);
        
        Log log = this.getLog();
        log.log(Log.INFO, "Enter scheduleBurstDefinition(", burstDef, "), ", scheduleData);
        Time timing = new Time("scheduleBurstDefinition");
        boolean isEdit = true;
        try
        {
            CitationUrl burstUrl = burstDef.getUrl();
            BurstBatchJob burstBatchJob = null;
            CitationFileInterface report = burstDef.getReport();
            CitationUrl reportUrl = report.getCitationUrl();
            
            verifyAuthorizationScheduleBurst(burstDef);
            verifyRowLevelPermissions(this.getSession(), report);            
            upgradeReportVersionIfNeeded(report);
            
            String reportEntityKey = burstDef.getReportEntityKey();
            if (CommonUtils.isEmpty(reportEntityKey))
            {
                // An empty report entity key stops scheduling before any scheduler call is made.
                throw new WRSSchedulerException("CODE BUG - Attempt to schedule Burst w/o a report associated");
            }

            String burstEntityKey = burstDef.getEntityKey();
            Transformation burstTransform = getTransformation(burstEntityKey);
            
            // of two cases - editing an existing job, or creating a new one. 
            // ask the server to check to determine which apply.
            List results = new ArrayList(1);
            int status = this.findBurstJobs(burstTransform, results);
            if (status == 0 && ! results.isEmpty())
            {
                // EDIT existing schedule
                log.log(Log.INFO, " FOUND existing schedule for this Burst Definition, changing its schedule (", burstUrl, ") - ", timing);
                burstBatchJob = (BurstBatchJob) results.get(0);
                // The ownership and run-now helpers are given the report's URL, not the burst URL,
                // so their log messages name the report.
                CitationUrl citationUrl = burstDef.getReport().getCitationUrl();
                burstBatchJob = (BurstBatchJob) deleteJobIfNotOwnedByMe(burstBatchJob, citationUrl);
                burstBatchJob = (BurstBatchJob) deleteIfChangeOfRunsNowState(burstBatchJob, scheduleData, citationUrl);
            }

            // get desired batch server into focus...
            updateBatchServerComponentIfNecessary(burstBatchJob, this.getBatchServerComponent());

            if (burstBatchJob == null)
            {
                // CREATE NEW schedule
                isEdit = false;
                burstBatchJob = new BurstBatchJob();
                burstBatchJob.setFolder(this.getUsersScheduleFolder());
                                
                // Created from the burst Transformation and entity key on the session's batch
                // server, in the user's scheduling folder set just above.
                status = burstBatchJob.createBurstJob(burstTransform, burstEntityKey, this.getBatchServerComponent(), this.getSession().getUserContext());
                
                throwOnError(status, "createBurstJob", burstUrl, scheduleData);
                String statusStr = ScheduleUtils.interpretBatchStatus(status);
                String message = this.getMessageFromStatus(statusStr, status);
                log.log(Log.DEBUG, "  3. createReportJob(", message, ") -", timing, " - ", burstUrl);
            }
                
            // an edited job is reset to run manually before its schedule is re-applied
            if (isEdit)
            {               
                burstBatchJob.runManually();
            }
                        
            if (isEdit || CommonUtils.isNotEmpty(scheduleData.getPromptSetName()))
            {
                burstDef.setPromptSetName(scheduleData.getPromptSetName());
                burstBatchJob.setPromptSet(scheduleData.getPromptSetName());
            }
            
            int channelAgeInDays = scheduleData.getChannelContentAgeInDaysOrDefault(_session);
            if (channelAgeInDays > 0)
            {
                burstBatchJob.setPublishChannelAgeInDays(channelAgeInDays);
                _session.getUserPreferences().setChannelContentAgeDays(channelAgeInDays);
            }

            // Saves the prompt-set change to the burst definition before the scheduler commit, so
            // a commit failure still leaves the definition updated.
            burstDef.update();
            
            // The burst's own URL is passed, so the cache entry and any commit error messages
            // refer to the burst rather than its report.
            scheduleCommit(scheduleData, timing, this.getLSFCredential(), burstDef.getUrl(), burstBatchJob);            
            KeyUserActionLog.instance().logReportOperation(_session, reportUrl, 11);
        }
        catch (WRSSchedulerException e)
        {
            log.log(Log.WARN, e);
            throw e;
        }
        catch (Exception e)
        {           
            String msg = this.getL10N().getString("wrs.generalException.unexpectedFailure.txt");            
            WRSSchedulerException se = new WRSSchedulerException(e, msg);
            log.log(Log.WARN, e);
            throw se;
        }
        log.log(Log.DEBUG, "Exit scheduleBurstDefinition() ", timing);      
    }
    
    /**
     * Every step checks its status with throwOnError, so the first nonzero status stops the
     * commit. Scheduler info is set with the LSF credential first. Then either runNow is called,
     * or setTimeEvent (with hours and minutes already converted to the system time zone) is
     * followed by runRecurring. A new future entry is added to the cache only when the cache is
     * valid.
     */
    private void scheduleCommit(ScheduleData scheduleData, Time timing, SchedulingCredential lsfCredential, CitationUrl scheduledItemUrl, WRSBatchJob wrsBatchJob) throws RemoteException, MdException, Exception, WRSSchedulerException
    {
        Log log = getLog();
        int status;
        String statusStr;
        String message;
        
        status = wrsBatchJob.setSchedulerInfo(getSchedulerComponent(), lsfCredential.getUserName(), lsfCredential.getPw());
        throwOnError(status, "setSchedulerInfo", scheduledItemUrl, scheduleData);
        statusStr = ScheduleUtils.interpretBatchStatus(status);
        message = this.getMessageFromStatus(statusStr, status);
        log.log(Log.DEBUG, "  4. setSchedulerInfo(", message, ") -", timing);

        // -------- Provide trigger time and dates to server
        if (scheduleData.isRunNow())
        {
            log.log(Log.INFO, "Request is for **RUN NOW**");
            
            status = wrsBatchJob.runNow();
            throwOnError(status, "runNow", scheduledItemUrl, scheduleData);
            statusStr = ScheduleUtils.interpretBatchStatus(status);
            message = this.getMessageFromStatus(statusStr, status);
            log.log(Log.DEBUG, "  6. runNow(", message, ") -", timing);
        }
        else
        {
            status = wrsBatchJob.setTimeEvent(scheduleData.getRecurrence(), scheduleData.getHoursSystemTZ(), scheduleData.getMinutesSystemTZ(), TRIGGER_DURATION_MINUTES);
            throwOnError(status, "setTimeEvent", scheduledItemUrl, scheduleData);
            statusStr = ScheduleUtils.interpretBatchStatus(status);
            message = this.getMessageFromStatus(statusStr, status);
            log.log(Log.DEBUG, "  5. setTimeEvent(", message, ") -", timing);

            status = wrsBatchJob.runRecurring();
            throwOnError(status, "runRecurring", scheduledItemUrl, scheduleData);
            statusStr = ScheduleUtils.interpretBatchStatus(status);
            message = this.getMessageFromStatus(statusStr, status);
            log.log(Log.DEBUG, "  6. runRecurring(", message, ") -", timing);
        }

        // When the cache is not valid nothing is added here; the entry appears once a full lookup
        // refills the cache.
        if (getScheduleCache().cacheIsValid())
        {
            // make it visible immediately in the cached entries
            ScheduledReportEntry scheduleEntry = ScheduledReportEntry.createFutureScheduledReportEntry(this, scheduleData, scheduledItemUrl);
            getScheduleCache().addToCache(scheduleEntry);
        }
    }

    /**
     * Fetches the metadata for the entity key and unwraps it. Any failure is logged and wrapped,
     * and an entity that is not a Transformation gives null.
     */
    private Transformation getTransformation(String entityKey) throws WRSSchedulerException
	{
		try
		{
			return getTransformation(this.getMetadataInterfaceFromEntityKey(entityKey));
		}
		catch(Exception e)
		{
			String msg = this.getL10N().getString("wrs.generalException.unexpectedFailure.txt");			
			WRSSchedulerException se = new WRSSchedulerException(e, msg);
			this.getLog().log(Log.WARN, e, "getTransformation");
			throw se;			
		}
	}
	
	private Transformation getTransformation(MetadataInterface metadataInterface) throws RemoteException
	{
		Transformation rval = null;
		Object candidate = metadataInterface.getRepositoryEntity();
		if (candidate instanceof Transformation)
		{
			rval = (Transformation) candidate;
		}
		return rval;
	}
	
	/**
	 * Fetches the metadata directly from the platform server of the session's server.
	 */
	MetadataInterface getMetadataInterfaceFromEntityKey(String entityKey) throws ServiceException, RemoteException
	{
		MetadataInterface rval;		
		rval = Server.getServer(getSession()).getPlatformServerInterface().fetch(entityKey);
		return rval;
	}
	
	/**
	 * Resolved once per manager from the session's path helper; a repository failure leaves the
	 * field null, so the next call tries again.
	 */
	private synchronized Tree getUsersScheduleFolder() throws CitationRepositoryException
	{
		if (_usersScheduleFolder == null)
		{
		    SessionScopeManager session = getSession();
		    PathHelper pHelper = session.getPathHelper();
		    CitationUrl url = pHelper.getWRSSchedulingDirForUser(session);
		    CitationDirectoryInterface dir = AdapterFactory.createDirectory(url, session);
			_usersScheduleFolder = dir.getTree();
		}
		return _usersScheduleFolder;
	}
	
	/**
	 * When determineOwnerIfNotMe finds another owner, the job is logged and deleted. Null is
	 * returned only when deleteJob reports 0, so the caller creates a new job owned by this user.
	 * A failed or throwing delete keeps the original job, which is then edited in place.
	 */
	private WRSBatchJob  deleteJobIfNotOwnedByMe(WRSBatchJob reportJob, CitationUrl url)
	{
		WRSBatchJob rval = reportJob;
		// a job owned by someone else is deleted so that it can be created again
		String otherOwner = determineOwnerIfNotMe(getSession(), reportJob);
		if (CommonUtils.isNotEmpty(otherOwner))
		{
		      try
			  {
		          String jobOwner = reportJob.getOMRUserName();
		          String msg = getL10N().processFormat("wrs.schedulemanager.editingAnothersSchedule.fmt.txt", jobOwner, url);
				  getLog().log(Log.WARN, msg);

				  
				  // -------- try as best we can to delete it from the scheduling server...
	 			  authenticate(reportJob);
		          int success = reportJob.deleteJob();
		          if (success == 0)
		          	rval = null;
			  }
			  catch(Exception e)
			  {
		         String msg = getL10N().getString("wrs.generalException.ignoringUnexpectedException.txt");
		         getLog().log(Log.WARN, msg, e);
			  }			  
		}
		
		return rval;
	}
	
	/**
	 * Compares the requested run-now state with the one stored on the server, treating an
	 * unreadable stored schedule as run-now. Example: the stored job is recurring (false) and the
	 * request is run-now (true). The states differ, so the job is deleted and null is returned,
	 * and the caller creates a new job. Matching states keep the job.
	 */
	private WRSBatchJob deleteIfChangeOfRunsNowState(WRSBatchJob reportJob, ScheduleData scheduleData, CitationUrl url)
	{
		WRSBatchJob rval = reportJob;

		// -------- At this point, we know the schedule is being edited, but see if that is really true or not.
		//          it could impact the job runs nows setting.
		if (reportJob != null && scheduleData != null)
		{
			// look for the case of a mismatch between isRunNow and recurrence
			boolean newIsRunsNow = scheduleData.isRunNow();
			ScheduleData origScheduleData = this.getIRecurrenceInfoBasedScheduleData(reportJob);
			boolean origIsRunsNow = origScheduleData == null || origScheduleData.isRunNow();
			
			if (origIsRunsNow != newIsRunsNow)
			{
				// -------- the run-now state changed, so perform a delete and then proceed
				// as though we're creating rather than editing.
				try
				{
					authenticate(reportJob);
					int success = reportJob.deleteJob();
					if (success == 0)
						rval = null;
					// Logged whenever a mismatch was acted on, even if deleteJob returned nonzero
					// and the job was kept.
					getLog().log(Log.INFO, "promoting 'runs now' schedule to having a schedule; converting edit to 'delete and add' ", url);
				}
				catch(Exception e)
				{
					String msg = getL10N().getString("wrs.generalException.ignoringUnexpectedException.txt");
					getLog().log(Log.WARN, msg, e);
				}
			}
		}
		
		return rval;		
	}
		
	/**
	 * A change is needed when the job has no batch server or its FQID differs from the desired
	 * one; equal FQIDs, including both null, need no change. The new server is set on the job's
	 * deployed job after authentication. Any failure is logged, and the job keeps its current
	 * server.
	 */
	private boolean updateBatchServerComponentIfNecessary(WRSBatchJob reportJob, ServerComponent batchServerComponent)
	{
		if (reportJob == null)
			return false;
		
		boolean needChange = false;
		try
		{
			ServerComponent currentServerComponent = this.getBatchServerComponent(reportJob);
			if (currentServerComponent == null)
			{
				needChange = true;
			}
			else
			{
				// compare them
				String currentServerComponentFQID = currentServerComponent.getFQID();				
				String desiredServerComponentFQID = batchServerComponent.getFQID();
				if (! CommonUtils.equalsConsiderNull(currentServerComponentFQID, desiredServerComponentFQID))
				{
					needChange = true;
				}
			}
			
			if (needChange)
			{
				authenticate(reportJob);
				DeployedJob deployedJob = reportJob.getDeployedJob();
				if (deployedJob != null)
				{				
					deployedJob.setBatchServer(batchServerComponent);
				}
			}
		}
		catch(Exception e)
		{
			String msg = getL10N().getString("wrs.generalException.ignoringUnexpectedException.txt");
			getLog().log(Log.WARN, msg, e);
		}
		
		return needChange;
	}

	/**
	 * Fills results with the jobs tied to the repository entry and returns the batch status, where
	 * 0 means the find succeeded.
	 */
	private int findReportJobs(EntryInterface entry, List results) throws RemoteException, MdException, SchedulerException
	{
		int status = WRSBatchJob.findReportJobs(entry, null, null, true, results);
		return status;
	}
	
	/**
	 * Uses the same finder as report jobs but keyed by the burst Transformation.
	 */
	private int findBurstJobs(Transformation burstTransform, List results) throws RemoteException, MdException, SchedulerException
	{
	    int status = WRSBatchJob.findReportJobs(burstTransform, null, null, true, results);
	    return status;
	}
	
	/**
	 * Status 0 passes. Any other status s becomes an exception whose message holds the operation
	 * name, the localized status text followed by "(s)", the URL and the schedule data.
	 */
	private void throwOnError(int status, String operation, CitationUrl citationUrl, ScheduleData scheduleData) throws WRSSchedulerException
	{
		if (status != 0)
		{
			String statusStr = ScheduleUtils.interpretBatchStatus(status);
			String message = new StringBuffer().append(getMessageFromStatus(statusStr, status)).append('(').append(status).append(')').toString();
			String msg = getL10N().processFormat("wrs.schedulemanager.errorSchedulingReport.fmt.txt", operation, message, citationUrl, scheduleData);
			throw new WRSSchedulerException(msg);
		}
	}

	// ============================== CREDENTIAL SUPPORT ===========================================
	
	public boolean needUserCredentials()
	{
		// True until setOMRCredentials is called, or again after invalidateCredentials.
		return _omrCredential == null;
	}
	
	void invalidateCredentials()
	{
		// Clears only the OMR credential; a shared credential that earlier fell back to the OMR
		// one keeps that value.
		_omrCredential = null;
	}
	
	public final synchronized void setOMRCredentials(String uid, String pw)
	{
		// Replaces any earlier credential; also called from the constructor when credentials are
		// copied from the session.
		_omrCredential = new SchedulingCredential(uid, pw);		
	}		
	
	SchedulingCredential getOMRCredential()
	{
		return _omrCredential;
	}
	
	/**
	 * If the shared credential is missing, the OMR credential is stored in its place and an error
	 * naming the property and properties file is logged. Later calls return the stored credential
	 * without logging. If the OMR credential is null as well, null is returned and the error is
	 * logged on every call.
	 */
	public SchedulingCredential getLSFCredential()
	{
		if (_schedulingCredential == null)
		{
			_schedulingCredential = _omrCredential;
			String msg = getL10N().processFormat("wrs.schedulemanager.errorNoLSFCredential.fmt.txt",
				"wrs.scheduling.LSFSchedulingServerUID", 
				"WebReportStudioProperties.xml",
                _omrCredential);
			getLog().log(Log.ERROR, msg);
		}
		return _schedulingCredential;
	}

	public void invalidateEntriesCache()
	{
		// Drops the cached entries, so the next getScheduledReportEntries goes back to the server.
		getScheduleCache().invalidateEntries();
	}
	
	private void setEntriesCache(ScheduledReportEntryInterface[] entriesCache)
	{
		getScheduleCache().setEntries(entriesCache);
	}
	
	// ==================================== SPECIAL DATA HOLDER CLASS =================================
	public final class ScheduledReportEntriesHolder
	{
		/**
		 * History and scheduled entries each keep the sorted order of the combined array they are
		 * split from.
		 */
		private ScheduledReportEntryInterface[] _history;
		private ScheduledReportEntryInterface[] _scheduled;
		private Date _dateScheduledReportEntriesFilled;
		
		/**
		 * Splits by status code. For example, codes [1, 3, 1] give two scheduled entries and one
		 * history entry. An empty input gives two empty arrays.
		 */
		private ScheduledReportEntriesHolder(ScheduledReportEntryInterface[] scheduledAndHistory, Date dateDataFilled)
		{
			_dateScheduledReportEntriesFilled = dateDataFilled;
			
			List scheduled = new ArrayList();
			List history = new ArrayList();
			for(int i=0; i<scheduledAndHistory.length; i++)
			{
				ScheduledReportEntryInterface entry = scheduledAndHistory[i];
				// status code 1 marks a scheduled entry
				if (entry.getStatusCode() == 1)				
				{
					scheduled.add(entry);
				}
				else // treat all others as simply history
				{
					history.add(entry);	
				}				
			}
			
			_history = (ScheduledReportEntryInterface[])history.toArray(new ScheduledReportEntryInterface[history.size()]);
			_scheduled = (ScheduledReportEntryInterface[])scheduled.toArray(new ScheduledReportEntryInterface[scheduled.size()]);
		}

		public Date getDateScheduledReportEntriesFilled()
		{
			return _dateScheduledReportEntriesFilled;
		}
		
		public ScheduledReportEntryInterface[] getHistory()
		{
			return _history;
		}

		public ScheduledReportEntryInterface[] getScheduled()
		{
			return _scheduled;
		}
	}	
	
	// =================================== UTILITY ===========================================		
	DateFormat getDateTimeFormat()
	{
		// Uses a short date style and the time style chosen by getTimeTrackingFormat, in the
		// session's locale and time zone; the result is kept until timeZoneChanged.
		if (_dateTimeFormat == null)
		{
			SessionScopeManager session = getSession();
			int timeFormat = getTimeTrackingFormat();
			_dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, timeFormat, session.getLocale());
			_dateTimeFormat.setTimeZone(session.getTimeZone());
		}
		return _dateTimeFormat;
	}

	private int getTimeTrackingFormat()
	{
		int rval;
		// LONG is chosen only when the user's zone rules differ from the server's; users in the
		// server's zone get SHORT.
		if (USE_LONG_TIME_FORMAT && ! userIsInSystemTZ())
		{
			rval = DateFormat.LONG;
		}
		else
		{
			rval = DateFormat.SHORT; // better for the users if they are in the same time zone
		}
		return rval;
	}
	
	/**
	 * Not reassigned anywhere in this class, so the time style depends only on the time-zone test.
	 */
	private static boolean USE_LONG_TIME_FORMAT = true;

	DateFormat getTimeFormat()
	{
		// Built with the same locale, zone and style rules as getDateTimeFormat, and likewise
		// reset by timeZoneChanged.
		if (_timeFormat == null)
		{
			SessionScopeManager session = getSession();
			int timeFormat = getTimeTrackingFormat();
			_timeFormat = DateFormat.getTimeInstance(timeFormat, session.getLocale());
			_timeFormat.setTimeZone(session.getTimeZone());
		}
		return _timeFormat;
	}

	TimeZone getSystemTZ()
	{
		if (_systemDefaultTZ == null)
		{
			// Captured on first use; later changes to the JVM default zone are not seen by this
			// manager.
			_systemDefaultTZ = TimeZone.getDefault();
		}
		return _systemDefaultTZ;
	}
	
	TimeZone getUsersTZ()
	{
		return getSession().getTimeZone();
	}
	
	boolean userIsInSystemTZ()
	{
		// better than testing just the ids (test rules first)
		boolean rval = getUsersTZ().hasSameRules(getSystemTZ());
		return rval;
	}
	
	SessionScopeManager getSession()
	{
		return _session;
	}
	
	L10N getL10N()
	{
		return this.getSession().getL10N();
	}
	
	private Log getLog()
	{
		if (_log == null)
		{
			_log = this.getSession().getLog(this);
		}
		return _log;
	}
	
	Calendar getUtilCalendar()
	{
		if (_utilCalendar == null)
		{
			// One mutable calendar per manager in the session's zone and locale; toLocalizedTime
			// is synchronized because it changes this shared instance.
			_utilCalendar = Calendar.getInstance(getSession().getTimeZone(), getSession().getLocale());			
		}
		return _utilCalendar;
	}
	
	/**
	 * An empty status string becomes the unknown-status message with the number filled in; any
	 * other string is treated as a resource key and looked up.
	 */
	private String getMessageFromStatus(String statusStr, int status)
	{
		String message = "";
		if (statusStr.length() == 0)
		{
			Integer integerStatus = status; 
			message = this.getL10N().processFormat("schedule.manager.status.job.unknownStatus.fmt.txt", integerStatus);
		}
		else
		{
			message = this.getL10N().getString(statusStr);
		}
		return message;
	}
	
	/**
	 * Example: hours "14" and minutes "5" set today's date to 14:05:00 in the user's zone and
	 * format it with getTimeFormat. A value that will not parse falls back to the raw join "14:5"
	 * with no zero padding.
	 */
	public synchronized String toLocalizedTime(String hours, String minutes)
	{
		String rval;
		try
		{
			Calendar cal = getUtilCalendar();
			cal.setTimeInMillis(CommonUtils.now());
			cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hours));
			cal.set(Calendar.MINUTE, Integer.parseInt(minutes));
			cal.set(Calendar.SECOND, 0);
			Date dateToWorkWith = cal.getTime();
	
			DateFormat formatter = getTimeFormat();
			rval = formatter.format(dateToWorkWith);
		}
		catch(RuntimeException e)
		{
			rval = new StringBuffer().append(hours).append(':').append(minutes).toString();
		}
		return rval;
	}

	//====================== Clean-up / maintenance

	public static void doDailyMaintenanceNow(SessionScopeManager sessionForMetadataWrite) throws SchedulerException
	{
		// Does nothing when scheduling is disabled product-wide; otherwise it runs on the manager
		// belonging to the given session.
		if (Capabilities.getDisableSchedulingProductWide())
			return;
		ScheduleManager me = sessionForMetadataWrite.getScheduleManager();
		me.doDailyMaintenanceNow();
	}

	/**
	 * For each information-service repository that has an object store, destroys jobs marked for
	 * deletion using the LSF credential, with a null server component. The first failure stops the
	 * loop and is rethrown as a SchedulerException carrying the cause.
	 */
	private void doDailyMaintenanceNow() throws SchedulerException
	{
		try
		{
			SchedulingCredential lsfCredential = getLSFCredential();
			OMIRepositoryInterface[] infoServiceRepositories = Server.getServer(getSession()).getAllInfoServiceRepositories();
			for (int i = 0; i < infoServiceRepositories.length; i++)
			{
				OMIRepositoryInterface infoServiceRepos = infoServiceRepositories[i];
				String reposId = infoServiceRepos.getDefaultRepositoryId();
				MdObjectStore jomaStore = LowLevelScheduleServices.getJomaStore(infoServiceRepos);
				if (jomaStore != null)
				{
					ServerComponent serverComponent = null;
					MetaUtilities.DestroyJFJobsMarkedForDeletion(serverComponent, lsfCredential.getUserName(), lsfCredential.getPw(), jomaStore, reposId);
				}
			}
		}
		catch (Exception e)
		{
			SchedulerException se = new SchedulerException(new StringBuffer().append("Daily maintenance failed(").append(e).append(")").toString());
			se.initCause(e);
			throw se;
		}
	}
	
	/**
	 * Static setter that forwards the flag unchanged to MdUtilImpl.
	 */
	public static void setEncryptionTo913Technique(boolean oldEncryption)
	{
		MdUtilImpl.setEncryptionTo913Technique(oldEncryption);
	}
	
	/**
	 * Clears the cached calendar and formats so they are rebuilt with the session's current zone
	 * and locale on next use; the cached system zone is kept.
	 */
	public synchronized void timeZoneChanged()
	{
		_utilCalendar = null;
		_timeFormat = null;
		_dateTimeFormat = null;	
	}

}
