/*
 * Coordinates one download at a time per session. beginDownload builds a DownloadTask, makes it
 * the current task and hands the URL to an assistant. The assistant is created on first use: the
 * prototype one if the property flag is set, otherwise the real one. Assistants read the current
 * task back through getCurrentTask, so the task must be current before the assistant is called.
 * waitForResult delegates only when the claim ticket equals the current task's id. DownloadTask
 * keeps the result and a completion flag whose synchronized setter wakes any thread waiting on the
 * task.
 */
package com.ralnoro.apps.citation.facade.webservices;

import com.ralnoro.apps.citation.model.report.ReportHolderForEG;
import com.ralnoro.apps.citation.model.report.WRSEmbeddedDataDownloader;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.io.IOException;

class DownloadMgr
{
	/**
	 * Static, so the flag applies to every manager, and debug_setPrototypeExecution can change it
	 * at run time.
	 */
	private static boolean _debugUsePrototypeMode = PropertyHelper.getPropertyAsBool("wrs.webservices.downloadMgr.usePrototypeMode", false);
	
	/**
	 * Created lazily by getAssistant, which fixes the mode for the life of this manager.
	 */
	private DownloadMgrAssistantInterface __assistant;
	private SessionScopeManager _session; // not owned by this object
	private DownloadTask _currentTask;
    
    static void debug_setPrototypeExecution(boolean usePrototypeMode, 
            String fnameToUse, int numOpsToTimeOut, SessionScopeManager session)
    {
        // An existing manager has already cached an assistant for the old mode, so the session's
        // reference to it is cleared first.
        session.setWebServicesDownloadMgr(null);
        
        _debugUsePrototypeMode = usePrototypeMode;
        if (usePrototypeMode)
        {
            // These settings are static in the test assistant, so they apply to every test
            // assistant from then on.
            DownloadMgrAssistantTest.updateProps(fnameToUse, numOpsToTimeOut);
        }
    }

	DownloadMgr(SessionScopeManager session)
	{
		_session = session;
	}
	/**
	 * Starts a new download task for the given report and hands it to the assistant.
	 */
	public HolderDownloadStatus beginDownload(UserCredential credential, String reportUrlStr, String promptData)
	{
        HolderDownloadStatus rval = null;
    	Log log = getLog();
    	log.log(Log.INFO, "Entered beginDownload(", credential, ", ", reportUrlStr, ", ", promptData, ")");
    	
    	try
		{
			if (getCurrentTask() != null)
			{ // only noted in the logs; the new task replaces the old one
				log.log(Log.WARN, "WARN - NEW DOWNLOAD while current download is underway. OLD (",
						getCurrentTask(), "), NEW URL (", reportUrlStr, ")");
			}
	    	CitationUrl reportUrl = new CitationUrl(_session, reportUrlStr);
	    	// The full URL string becomes the tail of the task id. For example, user "u1", session
	    	// 3 and URL "/a/b.srx" give the id "u1_3_/a/b.srx".
	    	String taskIdFragment = reportUrlStr;
	    	DownloadTask currentTask = new DownloadTask(reportUrl, taskIdFragment);

	    	// Prompt answers go into the task's report holder before the assistant starts, because
	    	// the background downloader reads that holder.
	    	currentTask.setPromptAnswersFromEG(promptData);
	    	setCurrentTask(currentTask);
			// The assistant finds its task through this manager, so setCurrentTask must come
			// before this call.
			getAssistant().beginDownload(reportUrlStr);
			int statusCode;
            Download download;
            // The task is complete here only if the assistant finished synchronously. With the
            // real assistant, a report completes later on a pool thread, and a simple download
            // completes only inside waitForResult.
            if (currentTask.isComplete())
            {
                download = getCurrentTask().getResult();
                statusCode = Status.STATUS_OK; // success
            }
            else
            {
            	download = null;
            	statusCode = Status.STATUS_WARN_TASK_NOT_COMPLETE; // pending
            }
            Status status = new Status(credential.getSessionId(), statusCode, null);
	    	rval = new HolderDownloadStatus(status, download);
	    	rval.setTaskId(currentTask.getTaskId());
		}
		catch(Exception e)
		{
			// Any exception from URL parsing, task creation or the assistant becomes an
			// unexpected-error status. That status has no download and no task id, so getTaskId
			// returns "".
			Status failStatus = WebServiceRepos.instance().toStatusUnexpected(credential, "", e);
			rval = new HolderDownloadStatus(failStatus, null);
		}
    	return rval;
	}
	public HolderDownloadStatus waitForResult(UserCredential credential,
			String claimTicket, int maxWaitSec)
			throws IOException, CitationRepositoryException
	{
        HolderDownloadStatus rval = null;
		Log log = getLog();
    	{
    		log.log(Log.INFO, "Entered waitForResult(", credential, ", ", claimTicket, ", ", log.toString(maxWaitSec), ")");
    	}

		// A missing task is checked first, so the ticket is compared only against an existing
		// task.
		if (getCurrentTask() == null)
		{
			Status status = new Status(credential.getSessionId(), Status.STATUS_ERROR_MISSING, "No download currently running");
			rval = new HolderDownloadStatus(status, null);
		}
		else if (!claimTicket.equals(getCurrentTask().getTaskId()))
		{
			// A ticket from an earlier task that a new beginDownload replaced is rejected here.
			Status status = new Status(credential.getSessionId(), Status.STATUS_ERROR_MISSING, "Invalid download claim ID");
			rval = new HolderDownloadStatus(status, null);
		}
		else
		{
			rval = getAssistant().waitForResult(credential, claimTicket, maxWaitSec);
		}
		
		return rval;
	}
	
	private DownloadMgrAssistantInterface getAssistant()
	{
		if (__assistant == null)
		{
			// The flag is read only when the assistant is first created. Later changes need a new
			// manager.
			if (_debugUsePrototypeMode)
			{
				__assistant = new DownloadMgrAssistantTest(_session, this);
			}
			else
			{
				__assistant = new DownloadMgrAssistantImpl(_session, this);
			}
				
		}
		return __assistant;
	}
	
	
    
    private Log getLog()
    {
        return _session.getLog(this);
    }
	void setCurrentTask(DownloadTask currentTask)
	{
		this._currentTask = currentTask;
	}
	DownloadTask getCurrentTask()
	{
		return _currentTask;
	}
	
	/**
	 * An inner class, because computeTaskId uses the enclosing manager's session.
	 */
	class DownloadTask
	{
		private String     _taskId;
		private Download   _downloadResult;
		private boolean    _isComplete;
	    private CitationUrl _reportUrl;
		private WRSEmbeddedDataDownloader _embeddedDataDownloader; // closes temp file when we dispose
		private ReportHolderForEG _reportHolderForEG; // what we receive from EG, what we pass up to EG

	    public DownloadTask(CitationUrl reportUrl, String taskIdFragment)
	    {
	    	_reportUrl = reportUrl;
	    	computeTaskId(taskIdFragment);
	    	_reportHolderForEG = new ReportHolderForEG();
	    	_reportHolderForEG.setReportUrl(reportUrl);
	    }
	    public String getPromptAnswersFromEG()
	    {
	    	return getReportHolderForEG().getAnswersFromEG();
	    }
	    public void setPromptAnswersFromEG(String promptData)
	    {
	    	getReportHolderForEG().setAnswersFromEG(promptData);
	    }
	    // task id: <user name>_<session number>_<fragment>
	    private void computeTaskId(String taskIdFragment)
	    {
	    	String uname = _session.getEffectiveName();
	    	int sessionNum = _session.getSessionNum();
	    	// The capacity of name plus fragment plus 10, for two separators and the session
	    	// digits, is only an initial size. The buffer grows if it needs to.
	    	StringBuffer buf = new StringBuffer(uname.length()+taskIdFragment.length()+10);
	    	buf.append(uname).append('_').append(sessionNum).append('_').append(taskIdFragment);
	    	
	    	_taskId = buf.toString();
	    }
		public CitationUrl getReportUrl()
		{
			return _reportUrl;
		}
		public String getTaskId()
		{
			return _taskId;
		}
	    void setResult(Download download)
	    {
	    	_downloadResult = download;
	    }
	    public Download getResult()
	    {
	    	// Lazily creates an empty Download, so callers never get null. Before completion that
	    	// Download holds no file.
	    	if (_downloadResult == null)
	    		_downloadResult = new Download();
	    	return _downloadResult;
	    }
		/**
		 * Synchronized on the task, the same monitor that waiters use. setComplete must hold that
		 * monitor to call notifyAll.
		 */
		public synchronized boolean isComplete()
		{
			return _isComplete;
		}
		public synchronized void setComplete(boolean complete)
		{
			_isComplete = complete;
			// Only true wakes waiters. Setting false leaves them waiting.
			if (complete)
				this.notifyAll();
		}
		public void setWRSEmbeddedDataDownloader(WRSEmbeddedDataDownloader embeddedDataDownloader)
		{
			_embeddedDataDownloader = embeddedDataDownloader;
		}
		public void disposeTempResources()
		{
			if (_embeddedDataDownloader != null)
				_embeddedDataDownloader.close();
		}
		public ReportHolderForEG getReportHolderForEG()
		{
			return _reportHolderForEG;
		}
		public void setReportHolderForEG(ReportHolderForEG reportHolderForEG)
		{
			this._reportHolderForEG = reportHolderForEG;
		}
	}
	
}
