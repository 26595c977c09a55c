package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.util.Iterator;
import java.util.List;

/**
 * This is a representation of a data exploration (a saved exploration) from IS's point of view, built from its
 * browse metadata.
 */
public class WRSDataExploration {
    /** Constant for the "StoredText" metadata element on notes/bookmarks. */
    static final String METADATA_KEY_STOREDTEXT = "StoredText";

    /** Constant for the "Id" metadata element. */
    static final String METADATA_KEY_ID = "Id";

    /** constant for the notes (Bookmark) object list */
    static final String METADATA_KEY_NOTES = "Notes";

    /** The URL of this data exploration. */
    private CitationUrl _url;

    /** The session-specfic repository to use when connecting, etc. */
    private CitationRepositoryInterface _repos;

    /** Cached name and browse metadata of this exploration. */
    private NameAndInfo _info;

    /** Local copy of the <code>Bookmarks</code> metadata collection. */
    private WRSDataExplorationBookmark[] _bookmarks;

    /**
     * Construct using the repository of the given session.
     * 
     * @param session
     *            The SessionScopeManager whose repository is used.
     * @param url
     *            The URL that this is pointed to.
     */
    public WRSDataExploration(SessionScopeManager session, CitationUrl url) throws NullPointerException,
            IllegalArgumentException, CitationRepositoryException {
        // The session is used only to find its repository; all later lookups use that repository's
        // session.
        this(AdapterFactory.getRepository(session), url);
    }

    /**
     * Construct using the given repository.
     * 
     * @param repos
     *            The repository used to look up this exploration.
     * @param url
     *            The URL that this is pointed to.
     */
    public WRSDataExploration(CitationRepositoryInterface repos, CitationUrl url) throws NullPointerException,
            IllegalArgumentException {
        super();
        // Throws NullPointerException on a null url before the type check.
        if (!url.isDataExploration()) {
            throw new IllegalArgumentException("not a Data Exploration: " + url);
        }

        _url = url;
        _repos = repos;
        // Logging passes this object, whose toString fetches metadata and bookmarks from IS, so
        // construction may already trigger the lookup.
        getLog().log(Log.INFO, "loaded: ", this);
    }

    //
    // Metadata constructor/methods
    //
    public BrowseMetadataInterface getBrowseMetadata() throws CitationRepositoryException {
        return getInfo().getBrowseMetadata();
    }

    /**
     * Return the DataExploration <code>name</code> value.
     */
    public String getName() throws CitationRepositoryException {
        return (getInfo().getName());
    }

    /**
     * Return the DataExploration <code>description</code> value.
     */
    public String getDescription() throws CitationRepositoryException {
        return getInfo().getDescription();
    }

    /**
     * Return the "Id" metadata value of this exploration.
     */
    public String getMetadataId() throws CitationRepositoryException {
        // The cast assumes the "Id" element holds a String; another type throws
        // ClassCastException.
        String result = (String) getBrowseMetadata().get(METADATA_KEY_ID);
        return result;
    }

    /**
     * Return the DataExploration <code>notes</code> (aka bookmarks) collection.
     * 
     * @return One <code>WRSDataExplorationBookmark</code> per note; empty if there are none.
     */
    public synchronized WRSDataExplorationBookmark[] getBookmarks() throws CitationRepositoryException {
        // Bookmarks are built once from the cached info and kept; a later setInfo does not rebuild
        // them.
        if (_bookmarks == null) {
            NameAndInfo info = getInfo();
            // The cast assumes the notes element is a List whose items are
            // BrowseMetadataInterface.
            List notes = (List) info.getBrowseMetadata().get(METADATA_KEY_NOTES);
            if (CommonUtils.isEmpty(notes)) {
                // Missing or empty notes give a zero-length array, never null.
                _bookmarks = new WRSDataExplorationBookmark[0];
            } else {
                _bookmarks = new WRSDataExplorationBookmark[notes.size()];
                int i = 0;
                for (Iterator iter = notes.iterator(); iter.hasNext();) {
                    BrowseMetadataInterface browseBookmark = (BrowseMetadataInterface) iter.next();
                    _bookmarks[i] = new WRSDataExplorationBookmark(browseBookmark);
                    i++;
                }
            }
        }
        return _bookmarks;
    }

    //
    // Internal methods
    //

    /**
     * Returns the name and browse metadata of this exploration. If the local copy has already been fetched from IS
     * then it is reused.
     * 
     * @return this object is used for future requests to the same <code>DataExploration</code>
     */
    public synchronized NameAndInfo getInfo() throws CitationRepositoryException {
        if (_info == null) {
            // Only a RuntimeException is kept; a checked exception from a lookup still ends the
            // method at once.
            RuntimeException caughtException = null;
            SessionScopeManager session = getSession();
            // Try each possible URL.
            CitationUrl[] urlsToTry = getUrlsForBrowseFetch();
            for (int i = 0; i < urlsToTry.length; i++) {
                try {
                    CitationUrl url = urlsToTry[i];
                    BrowseMetadataInterface browse = BrowseMetadataHelper.getSingleEntry(url, session);
                    // A null entry means this URL gave no result, so the next one is tried.
                    if (browse != null) {
                        _info = new NameAndInfo(session, browse, url);
                        break; // The first one that returns an entry is used.
                    }
                } catch (RuntimeException e) {
                    if (caughtException == null) {
                        caughtException = e; // Keep the first one thrown to throw later.
                    }
                }
            }
            // If every URL returned null or threw, _info stays null and an exception is thrown;
            // the next call tries again.
            if (_info == null) {
                // The first failure is wrapped so callers see one checked exception type.
                throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, caughtException, "");
            }
        }
        return _info;
    }

    /**
     * Set the cached value returned by <code>getInfo()</code>.
     */
    public void setInfo(NameAndInfo nameAndInfo) {
        // Not synchronized, unlike getInfo; the bookmark array already built is kept.
        _info = nameAndInfo;
    }

    /**
     * Return the URLs to try when fetching the browse metadata.
     */
    private CitationUrl[] getUrlsForBrowseFetch() {
        // Only this exploration's own URL is tried at present, so the retry loop in getInfo runs
        // once.
        CitationUrl[] result = new CitationUrl[1];
        result[0] = _url;
        return result;
    }

    /**
     * Get the <code>SessionScopeManager</code> of the repository used when this object was constructed.
     */
    private final SessionScopeManager getSession() {
        return _repos.getSessionManager();
    }

    /** Get the appropriate Log for this object's session. */
    private final Log getLog() {
        return getSession().getLog(this);
    }

    //
    // Object methods
    //
    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer result = new StringBuffer(300);

        try {
            result.append("DataExploration: url(").append(_url);
            result.append("), description(").append(getDescription());
            WRSDataExplorationBookmark[] bookmarks = getBookmarks();
            result.append("), ").append(bookmarks.length).append(" bookmarks [");
            for (int i = 0; i < bookmarks.length; i++) {
                result.append(bookmarks[i].getName()).append(", ");
            }
            if (bookmarks.length > 0) {
                // Removes the final two characters, the ", " after the last name; skipped when
                // empty so "[" is not cut.
                result.setLength(result.length() - 2); // Chomp off trailing ", ".
            }
            result.append("]");
        } catch (Exception e) {
            // Any lookup failure is appended instead of thrown, so toString is usable in logging
            // even when IS is unreachable.
            result.append(e);
        }
        return result.toString();
    }
}
