package com.ralnoro.apps.citation.model.repository.adapter;

import java.util.Locale;

/**
 * How well the repository's folders are mapped to content storage: whether the user's home
 * folder has a content location, and which top-level folders have none. A fatal problem found at
 * start-up is remembered for the whole application, so that logons can be refused.
 */
public class RepositoryHealthInfo {

    private static final String FATAL_ERROR_MSG_KEY = "wrs.model.repository.adapter.fatalReposContentError.txt";

    /**
     * Static and volatile: it is set at start-up and read on every logon, from any thread.
     */
    private static volatile boolean _fatalReposConfigProblemExists = false;

    private final boolean _homeFolderHasContent;
    /** The top-level folders without content; null when they could not be read. */
    private final CitationUrl[] _unmappedTopFolders;

    public RepositoryHealthInfo(boolean homeFolderHasContent, CitationUrl[] unmappedTopFolders) {
        _homeFolderHasContent = homeFolderHasContent;
        _unmappedTopFolders = unmappedTopFolders;
    }

    public static boolean fatalReposConfigProblemExists() {
        return _fatalReposConfigProblemExists;
    }

    public static void setFatalReposConfigProblemExists(boolean exists) {
        _fatalReposConfigProblemExists = exists;
    }

    /** The resource key of the message shown when logons are refused for a fatal repository problem. */
    public static String getPreI18NErrorMsgKey() {
        return FATAL_ERROR_MSG_KEY;
    }

    public boolean reposHasConfigProblems() {
        // Any problem counts: no home folder content, unreadable top folders (null), or at least
        // one unmapped top folder. An empty array means none are unmapped.
        return !_homeFolderHasContent || _unmappedTopFolders == null || _unmappedTopFolders.length > 0;
    }

    /** Reports cannot be kept when the home folder has no content, or the folders cannot be read. */
    public boolean reposHasFatalContentMappingIssues() {
        // Unmapped top folders on their own are not fatal; only the other two cases are.
        return !_homeFolderHasContent || _unmappedTopFolders == null;
    }

    /** A description of the problems, for the log. */
    public String getReposErrorInfo(Locale locale) {
        StringBuilder sb = new StringBuilder("Repository content mapping problems:");
        if (!_homeFolderHasContent) {
            sb.append("\n  the user's home folder has no content location");
        }
        if (_unmappedTopFolders == null) {
            sb.append("\n  the top-level folders could not be read");
        } else {
            // One line per unmapped folder, and none when the array is empty.
            for (int i = 0; i < _unmappedTopFolders.length; i++) {
                sb.append("\n  no content location for top-level folder ").append(_unmappedTopFolders[i].toUrlStr());
            }
        }
        return sb.toString();
    }
}
