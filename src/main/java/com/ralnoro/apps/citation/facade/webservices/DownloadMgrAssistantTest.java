/*
 * Prototype assistant that substitutes a local file for the real download. The file name and the
 * number of simulated timeouts come from properties, and updateProps can override them. Each
 * beginDownload copies the default count into this instance. While the count is positive,
 * beginDownload sleeps two seconds, and each waitForResult decrements the count, sleeps maxWaitSec
 * and reports the task as pending. Once the count is zero, the local file becomes the task's
 * result and the task is marked complete. waitForResult then returns OK and clears the manager's
 * current task.
 */
package com.ralnoro.apps.citation.facade.webservices;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.io.File;
import java.io.IOException;

class DownloadMgrAssistantTest implements DownloadMgrAssistantInterface
{
    // Local file substituted for the download in prototype mode
    public static String  DEBUG_PROTOTYPE_DOWNLOAD_FILENAME = PropertyHelper.getProperty("wrs.webservices.downloadMgr.prototypeDownloadFileName");
    private static int _debugDefaultNumNextPrototypeDownloadsTimingOut = PropertyHelper.getPropertyAsInt("wrs.webservices.downloadMgr.numTimeouts", 0);
    private static String _debugFNameToUse = DEBUG_PROTOTYPE_DOWNLOAD_FILENAME;
    
    private int _debugNumNextPrototypeDownloadsTimingOut = _debugDefaultNumNextPrototypeDownloadsTimingOut;
    private SessionScopeManager _session; // not owned by this object
	private DownloadMgr _downloadMgr; // not owned by this object
	
	public DownloadMgrAssistantTest(SessionScopeManager session, DownloadMgr downloadMgr)
	{
		_session = session;
		_downloadMgr = downloadMgr;
	}
	
	static void updateProps(String fnameToUse, int numOpsToTimeOut)
	{
		// A null or empty name falls back to the property value.
		_debugFNameToUse = CommonUtils.isEmpty(fnameToUse) ? DEBUG_PROTOTYPE_DOWNLOAD_FILENAME : fnameToUse;
        _debugDefaultNumNextPrototypeDownloadsTimingOut = numOpsToTimeOut;
	}
	public void beginDownload(String origUrl) throws CitationException
	{
    	// For example, with a default of 2, beginDownload sleeps. The first wait drops the count
    	// to 1 and the second to 0, and both report pending. The third wait fills in the result
    	// and returns OK.
    	_debugNumNextPrototypeDownloadsTimingOut = _debugDefaultNumNextPrototypeDownloadsTimingOut;
    	try
    	{
    		{
    			getLog().log(Log.WARN, "DEBUG: DownloadMgr requested URL (", origUrl, ") ** BUT ** substituting LOCAL FILE: (",
    					_debugFNameToUse, ") for 'download'");
    			if (_debugNumNextPrototypeDownloadsTimingOut > 0)
    			{
    				getLog().log(Log.WARN, "** SETTING SPECIFIED TO SIMULATE TIMEOUT **");
    				sleep(2);
    			}
    			else
    			{
    				doPrototypeFillInResultNow();
    			}
    		}
    	}
    	catch (Exception e)
    	{
    		// This covers the IOException thrown when the local file is unreadable.
    		throw new CitationException(e, "download could not begin");
    	}
	}
	public HolderDownloadStatus waitForResult(UserCredential credential, String claimTicket, int maxWaitSec) 
                throws IOException
	{
    	if (_debugNumNextPrototypeDownloadsTimingOut > 0)
    	{
    		_debugNumNextPrototypeDownloadsTimingOut--;
    	}
    	else
    	{
    		doPrototypeFillInResultNow();
    	}
    	HolderDownloadStatus rval;
    	if (getCurrentTask().isComplete())
    	{
	    	Status status = new Status(credential.getSessionId(), Status.STATUS_OK, "download complete");
	    	rval = new HolderDownloadStatus(status, getCurrentTask().getResult());
	    	// Clearing the task makes any further waitForResult on the manager report "No download
	    	// currently running".
	    	_downloadMgr.setCurrentTask(null);
    	}
    	else
    	{
    		sleep(maxWaitSec);
	    	Status status = new Status(credential.getSessionId(), Status.STATUS_WARN_TASK_NOT_COMPLETE, "Task not yet complete");
	    	rval = new HolderDownloadStatus(status, null);
    	}
    	// The ticket is echoed back as given. The manager has already matched it against the task
    	// id.
    	rval.setTaskId(claimTicket);
    	return rval;
	}
	DownloadMgr.DownloadTask getCurrentTask()
	{
		return _downloadMgr.getCurrentTask();
	}

    private void doPrototypeFillInResultNow() throws IOException
    {
        File prototypeDownloadFile = new File(_debugFNameToUse);
        if (!prototypeDownloadFile.canRead())
            throw new IOException("ERROR: Cannot read/does not exist: " + prototypeDownloadFile);
        Download download = new Download();
        // Passing false means the shared local file is never deleted on dispose.
        download.setJavaFile(prototypeDownloadFile, false);
        getCurrentTask().setResult(download);
        getCurrentTask().setComplete(true);
    }
    
    private void sleep(int maxWaitSec)
    {
        try
        {
            // An interrupt simply ends the sleep early.
            Thread.sleep(maxWaitSec * 1000L);
        }
        catch (InterruptedException e)
        {
        }
    }
    
	private Log getLog()
	{
		return _session.getLog(this);
	}
}
