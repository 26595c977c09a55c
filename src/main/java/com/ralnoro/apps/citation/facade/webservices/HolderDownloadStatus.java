/*
 * Pairs a Status with an optional Download and a task id, and is returned by the download
 * manager's calls.
 */
package com.ralnoro.apps.citation.facade.webservices;

public class HolderDownloadStatus
{
	private Status        _status;
	private Download      _download;
	private String        _taskId;
	
	
	public HolderDownloadStatus(Status status, Download download)
	{
		_status = status;
		_download = download;
	}
	public Status getStatus()
	{
		return _status;
	}
	public Download getDownload()
	{
		return _download;
	}
	
	public String toString()
	{
		StringBuffer rval = new StringBuffer(300);
		rval.append("HolderDownloadStatus: Status(").append(_status).append("), Download(").
			append(_download).append(")");
		return rval.toString();
	}
	void setTaskId(String taskId)
	{
		_taskId = taskId;
	}
	public String getTaskId()
	{
		// An id that was never set, as on failures and simple downloads, reads as "" rather than
		// null.
		return nonNull(_taskId);
	}
    private static String nonNull(String s)
    {
        return (s==null ? "" : s);
    }

	
}
