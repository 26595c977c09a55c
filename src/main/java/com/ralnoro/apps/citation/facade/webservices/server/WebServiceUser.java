/*
 * Keeps one web service client's state between its calls. The credential is fixed at construction.
 * The session id, the current report's details, the open input stream and the last failure are
 * plain fields that any caller may set. Downloads are kept in a map by task id, and only the three
 * download methods lock this object.
 */
package com.ralnoro.apps.citation.facade.webservices.server;

import com.ralnoro.apps.citation.facade.webservices.Download;
import com.ralnoro.apps.citation.facade.webservices.UserCredential;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A client of the report repository web service across calls: its credential and session, the
 * report it works on (url, description, keywords, read-only flag, association name), the stream
 * being read, its downloads by task id, and the last failure.
 */
public class WebServiceUser {

    /**
     * Set only by the constructor; there is no setter.
     */
    private final UserCredential _credential;
    private String _sessionId;
    private CitationUrl _url;
    private String _description;
    private String _keywords;
    private boolean _readOnly;
    private String _associationName;
    /**
     * Only holds the stream; no method here opens or closes it.
     */
    private InputStream _stream;
    /**
     * Holds the last failure a caller recorded until it is replaced by another one or by null.
     */
    private Throwable _exception;
    /**
     * A HashMap keyed by task id, so a null key or value is accepted; it is read and written only
     * under this object's lock.
     */
    private final Map _downloads = new HashMap();

    public WebServiceUser(UserCredential credential) {
        _credential = credential;
    }

    public UserCredential getUserCredential() { return _credential; }
    public String getSessionId() { return _sessionId; }
    public void setSessionId(String sessionId) { _sessionId = sessionId; }
    public CitationUrl getUrl() { return _url; }
    public void setUrl(CitationUrl url) { _url = url; }
    public String getDescription() { return _description; }
    public void setDescription(String description) { _description = description; }
    public String getKeywords() { return _keywords; }
    public void setKeywords(String keywords) { _keywords = keywords; }
    public boolean isReadOnly() { return _readOnly; }
    public void setReadOnly(boolean readOnly) { _readOnly = readOnly; }
    public String getAssociationName() { return _associationName; }
    public void setAssociationName(String associationName) { _associationName = associationName; }
    public InputStream getStream() { return _stream; }
    public void setStream(InputStream stream) { _stream = stream; }
    public Throwable getException() { return _exception; }
    public void setException(Throwable exception) { _exception = exception; }

    /**
     * Replaces any download already held under the same task id.
     */
    public synchronized void addDownload(String taskId, Download download) {
        _downloads.put(taskId, download);
    }

    /**
     * Null when no download is held for the task id, which includes after cleanupDownloads has run
     * for it.
     */
    public synchronized Download getDownload(String taskId) {
        return (Download) _downloads.get(taskId);
    }

    /** Forgets the download of the task. */
    public synchronized void cleanupDownloads(String taskId) {
        _downloads.remove(taskId);
    }
}
