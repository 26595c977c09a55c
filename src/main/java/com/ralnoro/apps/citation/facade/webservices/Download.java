/*
 * Holds the outcome of one download: an optional file that may be a temporary resource, an
 * optional failure, optional prompt XML for EG, and the task that produced it. Callers must check
 * containsResult before getStream or getSize, which otherwise throw IllegalStateException.
 * disposeTempResources deletes the file only when it is flagged as temporary. It then asks the
 * task to release its own resources.
 */
package com.ralnoro.apps.citation.facade.webservices;

import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Download
{
    private File _downloadFile = null;
    /**
     * When true, disposeTempResources deletes the file. It is false for files that something else
     * owns.
     */
    private boolean _downloadFileIsTempResource = false;
    private DownloadMgr.DownloadTask _downloadTask = null;
    private CitationException _failure = null;
    private String _promptDataToEGXml = null;
    
    /**
     * Package-private, so only the download managers in this package build instances. They fill
     * them in through the setters.
     */
    Download()
    {
    }
    public boolean containsResult()
    {
        // A file that was set but has since been deleted or become unreadable counts as no result.
        return (_downloadFile!=null) && _downloadFile.canRead();
    }
    public InputStream getStream() throws IOException, IllegalStateException
    {
        if (!containsResult())
            throw new IllegalStateException("Code error, getStream() called without checking containsResult()");
        // Each call opens a new stream, and the caller must close it.
        InputStream rval = new FileInputStream(_downloadFile);
        rval = new BufferedInputStream(rval);
        return rval;
    }
    /**
     * Ask the size of the data that can be retrieved.
     * @throws IllegalStateException if containsResult()==false
     */
    public long getSize() throws IllegalStateException
    {
        if (!containsResult())
            throw new IllegalStateException("Code error, getSize() called without checking containsResult()");
        return _downloadFile.length();
    }
    void setJavaFile(File downloadFile, boolean isTempFile)
    {
        _downloadFile = downloadFile;
        _downloadFileIsTempResource = isTempFile;
    }
    // deletes the file if it is a temp resource and releases the task's resources
    public void disposeTempResources()
    {
        // The file is deleted only while it is still readable. Clearing the reference afterwards
        // makes containsResult return false, so the file cannot be deleted twice.
        if (_downloadFileIsTempResource && containsResult())
        {
            _downloadFile.delete();
            _downloadFile = null;
        }
        if (_downloadTask != null)
        {
            _downloadTask.disposeTempResources();
        }
    } 
    public String toString()
    {
        StringBuffer rval = new StringBuffer(200);
        rval.append("Download, file(").append(_downloadFile).append("), is temp resource (").append(_downloadFileIsTempResource);
        // Reports only whether prompt XML is present, never its content.
        rval.append("), contains prompt info (").append(CommonUtils.isEmpty(_promptDataToEGXml)?Boolean.FALSE:Boolean.TRUE);
        rval.append(")");
        return rval.toString();
    }
    public void setTask(DownloadMgr.DownloadTask downloadTask)
    {
        _downloadTask = downloadTask;
    }
    public void setFailure(CitationException failure)
    {
        _failure = failure;
    }
    public CitationException getFailure()
    {
        return _failure;
    }
    String debugGetFName()
    {
        if (_downloadFile == null)
        {
            return null;
        }
        return _downloadFile.getName();
    }
    public String getPromptDataToEGXml()
    {
        return _promptDataToEGXml;
    }
    void setPromptDataToEGXml(String promptDataToEGXml)
    {
        this._promptDataToEGXml = promptDataToEGXml;
    }
}
