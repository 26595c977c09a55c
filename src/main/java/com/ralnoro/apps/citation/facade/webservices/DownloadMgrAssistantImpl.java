/*
 * Performs real downloads for the manager. beginDownload fetches the current task's repository
 * file. An "srx" report is handed to a ThreadedDownloader on the thread pool, which generates the
 * embedded data and passes its result or failure to its task through rendezvousResultsWithManager.
 * Any other file is a simple download, copied synchronously to a temporary file inside
 * waitForResult. For reports, waitForResult waits on the task's monitor for at most ten seconds,
 * then builds a status from completion, failure and prompt needs. The use-case flag links
 * beginDownload to the following waitForResult, so the two must be called in that order on the
 * same assistant.
 */
package com.ralnoro.apps.citation.facade.webservices;

import com.ralnoro.apps.citation.model.report.RenderingFactory;
import com.ralnoro.apps.citation.model.report.WRSEmbeddedDataDownloader;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FileCleanup;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.thread.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class DownloadMgrAssistantImpl implements DownloadMgrAssistantInterface
{
	private SessionScopeManager _session; // not owned by this object
	private DownloadMgr _downloadMgr; // not owned by this object
	/**
	 * Written by beginDownload and read by waitForResult. Its default of false sends a wait that
	 * comes before any begin down the report path.
	 */
	private boolean _useCaseIsSimpleDownload;
    
    public DownloadMgrAssistantImpl(SessionScopeManager session, DownloadMgr mgr)
    {
    	_session = session;
    	_downloadMgr = mgr;
    }
	public void beginDownload(String origUrl) throws CitationException
	{
    	CitationFileInterface reportFile = getReport(getCurrentTask());
    	CitationUrl reportUrl = reportFile.getCitationUrl();
    	// The comparison is case-sensitive, so an "SRX" extension takes the simple path.
    	String urlExtension = reportUrl.getFileNameExtensionOnly();
		if ((urlExtension != null) && urlExtension.equals("srx"))
		{ // report: generate the embedded data in the background
			_useCaseIsSimpleDownload = false;
		    // The downloader captures the current task when it is constructed, so it must be built
		    // after the manager has set that task.
		    ThreadedDownloader threadedDownloader = new ThreadedDownloader(reportFile);
		    
		    ThreadPool.instance().executeAsynchronously(threadedDownloader);
		}
		else
		{ // simple download
			_useCaseIsSimpleDownload = true;
		}
	}
	private WRSEmbeddedDataDownloader downloadNow(CitationFileInterface report, DownloadMgr.DownloadTask task) throws CitationException
	{
		// throws on error, otherwise returns holder of results
		WRSEmbeddedDataDownloader embeddedDataDownloader = RenderingFactory.getWRSEmbeddedDataDownloader(_session, report);
    	embeddedDataDownloader.setReportHolderForEG(task.getReportHolderForEG());
    	try
    	{
		    // Any exception, checked or unchecked, is wrapped, so the background thread always
		    // gets a CitationException to report.
		    embeddedDataDownloader.generateEmbeddedData();
	    	return embeddedDataDownloader;
    	}
    	catch (Exception e)
    	{
    		throw new CitationException(e, "Error downloading report");
    	}
    }
    private void rendezvousResultsWithManager(WRSEmbeddedDataDownloader embeddedDataDownloader, CitationException failure)    
	{
		rendezvousResultsWithManager(embeddedDataDownloader, failure, getCurrentTask());
	}
    private void rendezvousResultsWithManager(WRSEmbeddedDataDownloader embeddedDataDownloader, CitationException failure,
            DownloadMgr.DownloadTask downloadTask)    
	{
		// Uses the task that was current when the download began, so a newer request started
		// meanwhile does not receive this result.

    	try
		{
	    	downloadTask.setWRSEmbeddedDataDownloader(embeddedDataDownloader);
	    	Download download = new Download();
	    	download.setTask(downloadTask);
	    	if (embeddedDataDownloader != null)
	    	{
	    		// Passing false means the Download does not delete this file. The task's
	    		// disposeTempResources closes the downloader instead.
	    		download.setJavaFile(embeddedDataDownloader.getEmbeddedDataSPK(), false);
	    	}
	    	if (failure != null)
	    	{
	    		download.setFailure(failure);
	    	}
	    	downloadTask.setResult(download);
		}
		finally
		{
	    	// In finally, so waiters wake and see completion even if building the result throws.
	    	downloadTask.setComplete(true); // notifies all waiting threads
		}
    }
	
	
	/**
	 * Repository files are copied directly; reports are waited on until complete or timed out.
	 */
	public HolderDownloadStatus waitForResult(UserCredential credential,
            String claimTicket, int maxWaitSec) throws IOException, CitationRepositoryException
	{
    	HolderDownloadStatus rval = null;
    	
    	if (_useCaseIsSimpleDownload)
		{
			rval = simpleDownloadOfReposFile(credential);
		}
		else
    	{
    		// The returned flag is ignored, because createStatus reads the completion state again.
    		waitUntilCompleteOrTimeout(getCurrentTask(), maxWaitSec);
    		rval = createStatus(credential);
    	}
		
		return rval;
	}

	private HolderDownloadStatus createStatus(UserCredential credential)
	{
		int statusCode;
		DownloadMgr.DownloadTask currentTask = getCurrentTask();
		// A failure outranks a need for prompt answers, and that need outranks success.
		if (currentTask.isComplete())
		{
			if (currentTask.getResult().getFailure() != null)
			{
				statusCode = Status.STATUS_ERROR_UNEXPECTED; // unexpected error
			}
			else if (currentTask.getReportHolderForEG().needPromptAnswers())
			{
				statusCode = Status.STATUS_WARN_NEED_PROMPT_ANSWERS; // prompt answers required
			}
			else
			{
				statusCode = Status.STATUS_OK; // success
			}
		}
		else
		{
			statusCode = Status.STATUS_WARN_TASK_NOT_COMPLETE; // pending
		}
    	Status status = new Status(credential.getSessionId(), statusCode, null);
    	// For a pending task, getResult creates an empty Download, so even a pending status
    	// carries a non-null Download with no file.
    	Download download = currentTask.getResult();
    	if (statusCode == Status.STATUS_ERROR_UNEXPECTED) status.setException(download.getFailure()); // a failed status carries its exception
    	String promptDataToEGXml = currentTask.getReportHolderForEG().getOutboundPromptString();
    	// Prompt XML for EG is attached in every case, including pending and failed ones.
    	download.setPromptDataToEGXml(promptDataToEGXml);
    	HolderDownloadStatus rval = new HolderDownloadStatus(status, download);
    	rval.setTaskId(currentTask.getTaskId());
		return rval;
	}
    /**
     * @return whether the download ended up being complete
     */
    private boolean waitUntilCompleteOrTimeout(DownloadMgr.DownloadTask currentTask, int maxSeconds)
    {
        // wait releases this monitor, which lets the synchronized setComplete on another thread
        // run and call notifyAll.
        synchronized(currentTask)
        {
        	boolean rval = currentTask.isComplete();
        	if (rval)
        	{
        		return rval;
        	}
        	// The wait is capped at ten seconds. A request for 30 waits 10, and 0 or a negative
        	// value makes expire no later than now, so the loop is skipped and the current state
        	// is returned at once.
        	maxSeconds = Math.min(maxSeconds, 10);
        	long now = CommonUtils.now();
        	long expire = now + maxSeconds * 1000L;
        	// The try block is the loop body. After each wake-up, whether from notifyAll or a
        	// spurious wake-up, completion and the clock are checked again.
        	while(!rval && (now < expire))
        	try
        	{
        		long remaining = expire-now;
        		if (remaining > 0)
        		{
        			currentTask.wait(remaining);
        			rval = currentTask.isComplete();
        			now = CommonUtils.now();
        		}
        		else
        		{
        			break; // no need to then recheck, just break
        		}
        	}
        	catch (InterruptedException e)
        	{
        		break; // stop waiting and report the current state
        	}
        	
        	return rval;
        }
    }
    /**
     * SIMPLE DOWNLOAD
     */
    private HolderDownloadStatus simpleDownloadOfReposFile(UserCredential credential) throws IOException, CitationRepositoryException
    {
		CitationFileInterface report = getReport(getCurrentTask());
		File   tempFileWResult = FileCleanup.getInstance().newTemporaryFile(1);
		InputStream in = report.getInputStream();
		try
		{
			OutputStream out = new FileOutputStream(tempFileWResult);
			CommonUtils.copyAndCloseOutput(in, out); // copies and closes the output
		}
		finally
		{
			// The input is closed here even if the copy fails. The output is closed by
			// copyAndCloseOutput.
			in.close();
		}
        Download download = new Download();
        // Passing true means disposeTempResources deletes this copy.
        download.setJavaFile(tempFileWResult, true /*is temp resource*/);
        getCurrentTask().setResult(download);
        getCurrentTask().setComplete(true);

        // Unlike createStatus, this holder gets no task id, so getTaskId returns "".
        Status status = new Status(credential.getSessionId(), Status.STATUS_OK, "Complete");
        return new HolderDownloadStatus(status, download);
    }
    
	private CitationFileInterface getReport(DownloadMgr.DownloadTask task) throws CitationRepositoryException
	{
		return AdapterFactory.getFile(task.getReportUrl(), _session);
	}
    
	DownloadMgr.DownloadTask getCurrentTask()
	{
		return _downloadMgr.getCurrentTask();
	}
    private class ThreadedDownloader implements Runnable
    {
    	private CitationFileInterface _report;
    	/**
    	 * Captured on the caller's thread at construction, so a task started later does not
    	 * receive this result.
    	 */
    	private DownloadMgr.DownloadTask _task = getCurrentTask();

	    public ThreadedDownloader(CitationFileInterface report)
	    {
	    	_report = report;
	    }
	    public void run()
	    {
	    	CitationException failure = null;
	    	WRSEmbeddedDataDownloader downloader = null;
	    	try
    		{
	    		downloader = downloadNow(_report, _task);
	    	}
	        catch (CitationException e)
	        {
	        	{
	        		getLog().log(Log.WARN, e);
	        	}
	        	failure = e;
	        }
	    	finally
	    	{
	    		rendezvousResultsWithManager(downloader, failure, _task); // whether we succeeded or not
	    	}
	    }
    }
	private Log getLog()
	{
		return _session.getLog(this);
	}

}
